/*
 * Builds the text of Windows `.reg` files as bytes. `get` points the CHAJEI and PHON user
 * dictionaries and the EUDC fonts at files under `C:\CNSFonts` and records the char-set name.
 * `getUnload` deletes the same values and sets the default EUDC font back to `EUDC.TTE`. Both use
 * CRLF line endings and MS950 encoding.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.nio.charset.Charset;

/**
 * 建立系統自動安裝用的Registry設定檔內容
 *
 */
public class SetupReg {

	/**
	 * 安裝使用
	 * @param charSet 造字集名稱
	 * @return Registry設定檔內容
	 */
	public static byte[] get(String charSet) {
		StringBuffer sb = new StringBuffer();
		// Regedit needs this header as the first line to accept the file as a registry script.
		sb.append("Windows Registry Editor Version 5.00\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\CHAJEI]\r\n");
		// Backslashes are doubled twice, once for Java and once for `.reg` syntax. The file holds
		// `C:\\CNSFonts\\CHAJEI.TBL`, which regedit stores as `C:\CNSFonts\CHAJEI.TBL`.
		sb.append("\"User Dictionary\"=\"C:\\\\CNSFonts\\\\CHAJEI.TBL\"\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\PHON]\r\n");
		sb.append("\"User Dictionary\"=\"C:\\\\CNSFonts\\\\PHON.TBL\"\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion]\r\n");
		// `charSet` is inserted as is without escaping, so a quote or backslash in it changes the
		// `.reg` syntax.
		sb.append("\"CharSet\"=\"" + charSet + "\"\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\EUDC\\950]\r\n");
		sb.append("\"SystemDefaultEUDCFont\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
		sb.append("\"新細明體\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
		sb.append("\"細明體\"=\"C:\\\\CNSFonts\\\\EUDCMING.TTF\"\r\n");
		// The Kai font maps to `EUDCKAI.TTF`, while the two Ming fonts and the system default use
		// `EUDCMING.TTF`.
		sb.append("\"標楷體\"=\"C:\\\\CNSFonts\\\\EUDCKAI.TTF\"\r\n");

		// Encoded in code page 950 (Big5), which regedit uses to read the Chinese value names of
		// EUDC\950, whatever this JVM's default charset is.
		return sb.toString().getBytes(Charset.forName("MS950"));
	}

	/**
	 * 解除安裝使用
	 * @return Registry設定檔內容
	 */
	public static byte[] getUnload() {
		StringBuffer sb = new StringBuffer();
		sb.append("Windows Registry Editor Version 5.00\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\CHAJEI]\r\n");
		// In `.reg` syntax, `=-` deletes the named value instead of setting it.
		sb.append("\"User Dictionary\"=-\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\PHON]\r\n");
		sb.append("\"User Dictionary\"=-\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion]\r\n");
		sb.append("\"CharSet\"=-\r\n");
		sb.append("\r\n");
		sb.append("[HKEY_CURRENT_USER\\EUDC\\950]\r\n");
		// This value is reset rather than deleted, so the system keeps a default EUDC font after
		// uninstall.
		sb.append("\"SystemDefaultEUDCFont\"=\"EUDC.TTE\"\r\n");
		sb.append("\"新細明體\"=-\r\n");
		sb.append("\"細明體\"=-\r\n");
		sb.append("\"標楷體\"=-\r\n");

		// Encoded as MS950 like `get`, so regedit reads the Chinese value names correctly.
		return sb.toString().getBytes(Charset.forName("MS950"));
	}
	
}
