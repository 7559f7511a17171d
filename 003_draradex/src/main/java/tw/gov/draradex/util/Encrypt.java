package tw.gov.draradex.util;

import java.util.Random;

import org.apache.axis.encoding.Base64;

/**
 * 編碼/解碼 類別
 * 
 */
public class Encrypt {
	
	/**
	 * 輸入字串加密：將輸入字串加入等量之隨機文字在Base64編碼文字中
     *
	 * <pre><b>Example</b> 
     *      String test = "sample test string", 
     *             encode_test = Encrypt.encode(test);
     *
     *      System.out.println("encode_test = " + encode_test);
     *</pre>
	 * 
	 * <p>
	 * Note:
	 * <li>輸出字串中每4個字元的第1個字元為隨機大寫英文字母</li>
	 * </p>
	 * 
	 * 
	 * @param str  輸入字串
	 * @return 編碼後輸出字串
	 */
	public static String encode(String str) {
		if (str.length() == 0)
			return "";
		String tmpString = Base64.encode(str.getBytes());
		int randomCount = tmpString.length() / 3;
		if (tmpString.length() % 3 != 0)
			randomCount++;
		//產生隨機文字
		Random rand = new Random(System.currentTimeMillis());
		StringBuffer sb = new StringBuffer(tmpString);
		for (int i = 0; i < randomCount; i++) {
			sb.insert((i * 4), (char) (rand.nextInt(26) + 65));
		}
		return sb.toString();
	}

	
	/**
	 * 輸入文字解密：將輸入字串移除隨機文字並在Base64解碼輸出字串
     *
	 * <pre><b>Example</b> 
     *      String test = "sample test string", 
     *             encode_test = Encrypt.encode(test),
     *             decode_test = Encrypt.decode(encode_test);
     *
     *      // decode_test = "sample test string"
     *      System.out.println("decode_test = " + decode_test);
     *</pre>
     * 
	 * @param str 輸入字串
	 * @return 解碼後輸出字串
	 */
	public static String decode(String str) {
		if (str.length() == 0)
			return "";
		int randomCount = str.length() / 4;
		if (str.length() % 4 != 0)
			randomCount++;
		StringBuffer sb = new StringBuffer(str);
		for (int i = randomCount - 1; i >= 0; i--) {
			sb = sb.deleteCharAt(i * 4);
		}
		return new String(Base64.decode(sb.toString()));
	}

}
