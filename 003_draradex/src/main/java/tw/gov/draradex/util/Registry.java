/*
 * Reads and writes the CharSet value naming the current font path or font. On Windows, reading
 * scans the current user's CurrentVersion registry key through jRegistryKey. Elsewhere it parses
 * setup.reg in the user font directory taken from the init bundle. The setter writes only to the
 * registry. The reader returns "Default" when no CharSet value is found or the bundle cannot be
 * loaded.
 */
package tw.gov.draradex.util;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Registry類別
 *
 */
public class Registry {

	private static Logger logger = Logger.getLogger(Registry.class);
	
	/**
	 * 取的當前字型路徑,MS-Windows讀取HKEY_CURRENT_USER\Software\Microsoft\Windows\CurrentVersion底下CharSet值，
	 * 其他平台讀取使用者字型目錄下setup.reg的CharSet值
	 * 
	 * @return 字型路徑或字型名稱
	 */
	public static String getCurrentCharSetPath() {
		String result = new String("Default");
		
		if (System.getProperty("os.name").startsWith("Windows")) {
			try {
				// A failed initialize is only logged; the key is still opened afterwards.
				RegistryKey.initialize();
			} catch(Throwable e){
				logger.error(e.getMessage() + ": 有可能是jRegistryKey.dll未置於系統指定的位置，請將jRegistryKey.dll複製於C:/Windows下");
			}
			
			RegistryKey hkey_cu_swcv = new RegistryKey(RootKey.HKEY_CURRENT_USER, 
													   "Software\\Microsoft\\Windows\\CurrentVersion");
			
			// The key's values are scanned by name rather than fetched directly.
			for (Iterator iter = hkey_cu_swcv.values(); iter.hasNext(); ) {
				RegistryValue rv = (RegistryValue)iter.next();
				
				if ( rv.getName().equals("CharSet") ) {
					result = rv.getStringValue();
				}
			}
			hkey_cu_swcv = null;
		} else {
			ResourceBundle resource = null;
			
			try {
				resource = ResourceBundle.getBundle("init");
			} catch (Exception e) {
				System.out.println("Registry() - 讀取init.properties失敗: " + e.getMessage());
				e.printStackTrace();
				return result;
			}
			
			String DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
		
			try {
				String regFileName = DirCNSFonts.concat(File.separator).concat("setup.reg");
			
				File f = new File(regFileName);
			
				if (f.exists()) {
					// setup.reg is written in code page 950 (SetupReg)
					BufferedReader br = new BufferedReader( new InputStreamReader(new FileInputStream(f), "MS950") );
				
					int i = 0;
					String strbuffer = "";
				
					// The whole file is read character by character into one string so the pattern
					// can search every line.
					while ( (i = br.read()) > -1) {
						strbuffer += (char)i;
					}
				
					// Dot does not cross line breaks, so the greedy group stops at the last quote
					// on its line. getLastResult returns the captured group of the last match.
					// With no match, lastElement throws and the catch leaves "Default".
					SearchText regSearch = new SearchText("\"CharSet\"=\"(.*)\"", strbuffer);
					result = regSearch.getLastResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 設定當前字型路徑，修改HKEY_CURRENT_USER\Software\Microsoft\Windows\CurrentVersion底下CharSet值
	 * 
	 * @param charsetPath 字型路徑或字型名稱
	 */
	public static void setCurrentCharSetPath(String charsetPath) {
		RegistryKey.initialize();
		RegistryKey hkey_cu_swcv = new RegistryKey(RootKey.HKEY_CURRENT_USER, 
												   "Software\\Microsoft\\Windows\\CurrentVersion");
		
		RegistryValue rv = new RegistryValue();
		
		rv.setName("CharSet");
		rv.setData(charsetPath);
		hkey_cu_swcv.setValue(rv);
		hkey_cu_swcv = null;
		rv = null;
	}
}
