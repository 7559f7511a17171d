package tw.gov.draradex.util;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash類別
 * 
 */
public class Hash {

	/**
	 * 指定雜湊演算並轉為16進制大寫
     * 
     * <pre><b>Example</b> 
     *      String input = "0123456789abc", 
     *             md5 = Hash.Digest(input, "md5");
     *
     *      System.out.println("md5 = " + md5);
     *</pre>
	 * <p>
	 * Note:
	 * <li>依雜湊演算法運算內容</li>
	 * <li>輸入字串以系統預設編碼轉為位元組後進行雜湊運算</li>
	 * </p>
     * 
     * @param in 輸入字串
     * @param algorithm 雜湊演算法
     * @return 16進制大寫雜湊字串
     * @throws DigestException 雜湊演算法錯誤
	 */
	public static String Digest(String in, String algorithm)
			throws DigestException {
		MessageDigest md = null;
		byte[] mdbin = null;
		try {
			md = MessageDigest.getInstance(algorithm);
			md.update(in.getBytes());
			mdbin = md.digest();
		} catch (NoSuchAlgorithmException nsae) {
			throw new DigestException("No Such Hash Algorithm : " + algorithm);
		}
		return byte2hex(mdbin);
	}

	/**
     * 將位元組陣列轉為16進制大寫字串
	 * @param in 雜湊結果位元組
	 * @return 16進制字串
	 */
	private static String byte2hex(byte[] in) {
		String hex = "";
		String result = "";
		for (int i = 0; i < in.length; i++) {
			hex = Integer.toHexString(in[i] & 0xFF);
			if (hex.length() == 1) {
				result += "0" + hex;
			} else {
				result += hex;
			}
		}
		return result.toUpperCase();
	}
}
