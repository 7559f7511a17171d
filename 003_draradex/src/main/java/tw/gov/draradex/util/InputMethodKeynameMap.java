/*
 * Loads the %keyname section of a chajei or phon CIN file into this map, with the root name as key
 * and the key as value. InputMethodConverter uses it to turn CSV root names into key sequences.
 * Each load clears the map first, so entries from an earlier file never remain.
 */
package tw.gov.draradex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * InputMethodKeynameMap類別
 * 
 * <p>讀取CIN檔%keyname區段，以字根名稱對應按鍵</p>
 */
public class InputMethodKeynameMap extends HashMap {
	private static final long serialVersionUID = 1L;
	
	/** Linux CinFile位置 */
	private String cinFilePath = "/usr/share/cnsfonttools/CNSFonts";
	
	/** 倉頡Cin檔名 */
	private String chajeiCinFile = "CHAJEI.cin";
	
	/** 注音Cin檔名 */
	private String phonCinFile = "PHON.cin";
	
	public void doChajeiHashMap() throws Exception {
		clear();
		doAction("chajei");
	}
	
	public void doPhonHashMap() throws Exception {
		clear();
		doAction("Phon");
	}
	
	private void doAction(String conType) throws Exception {
		// Only the literal "chajei" picks the chajei file; the "Phon" from doPhonHashMap falls
		// through to the phon file.
		String cinFileName = (conType == "chajei" ? chajeiCinFile : phonCinFile);
		String conFile = cinFilePath + File.separator + cinFileName;
		
		BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( conFile ) ) );
		
		boolean keynameFlag = false;
		while (br.ready()) {
			String tmpStr = br.readLine();
			
			// After the begin marker, the next line is read at once so the marker itself is never
			// split. The end marker clears the flag before its own line would be stored.
			if (tmpStr.matches("%keyname begin")) {
				keynameFlag = true;
				tmpStr = br.readLine();
			}
			
			if (tmpStr.matches("%keyname end")) {
				keynameFlag = false;
			}
			
			String[] keyArr = null;
			
			if ( keynameFlag ) {
				keyArr = tmpStr.split(" ");
				// A section line "a name" stores name as the key and a as the value.
				put( keyArr[1], keyArr[0] );
			}
		}
	}
	
	/**
	 * 設定Linux底下倉頡及注音CIN字型檔路徑
	 * 
	 * @param pathStr cin所在路徑
	 */
	public void setPath(String pathStr) {
		cinFilePath = pathStr;
	}
	
	/**
	 * 設定倉頡CIN檔名
	 * 
	 * @param fileName 檔名
	 */
	public void setChajeiFileName(String fileName) {
		chajeiCinFile = fileName;
	}
	
	/**
	 * 設定注音CIN檔名
	 * 
	 * @param fileName 檔名
	 */
	public void setPhonFileName(String fileName) {
		phonCinFile = fileName;
	}
}
