package tw.gov.draradex.util;

import org.apache.log4j.Logger;

/**
 * EUDCSwitch類別
 * 
 */
public class EUDCSwitch {
	
	private static Logger logger = Logger.getLogger(EUDCSwitch.class);
	
	static {
			try {
				System.loadLibrary("EUDCSwitcher");
			} catch (Throwable e) {
				logger.error(e.getMessage() + "有可能是" + (System.getProperty("os.name").startsWith("Windows") ? "EUDCSwitcher.dll" : "EUDCSwitcher.o") + "未置於系統指定的位置" + (System.getProperty("os.name").startsWith("Windows") ? "，請將EUDCSwitcher.dll複製於C:/Windows下" : ""));
			}
	}

	/**
	 * 啟用及禁用造字區鈕
	 * 
     * <p>
	 * <pre><b>Example</b>
	 *     boolean result = EUDCSwitch.EnableEUDC( true); // result = true 代表啟用成功
	 * </pre>
	 * </p>
	 * 
	 * <p>
	 * Note:
	 * <li>啟用：EnableEUDC(true);</li>
	 * <li>禁用：EnableEUDC(false);</li>
	 * </p>
	 * 
	 * @param isEnabled 若為啟用isEnabled=true於其它程式做停用工作時設定isEnabled=false
	 */
	public native static boolean EnableEUDC(boolean isEnabled);
}
