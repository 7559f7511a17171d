/*
 * Builds an oxim input-method table from a chajei or phon CIN file plus the records of a CSV file.
 * doConvert copies the CIN file into targetPath and fills an InputMethodKeynameMap, which reads
 * from its own CIN location. It then appends one "keys character" line per CSV record, runs the
 * external oxim2tab command on the copy and deletes the copied CIN file. The constructor resolves
 * the CSV directory from the init resource bundle. The setters only affect conversions started
 * after they are called.
 */
package tw.gov.draradex.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

/**
 * InputMethodConverter類別
 *
 */
public class InputMethodConverter {
	private static final long serialVersionUID = 1L;
	
	/** CNSFonts字型路徑 */
	private String DirCNSFonts = new String("");
	
	/** Linux CinFile位置 */
	private String cinFilePath = "/usr/share/cnsfonttools/CNSFonts";
	
	/** 倉頡Cin檔名 */
	private String chajeiCinFile = "CHAJEI.cin";
	
	/** 注音Cin檔名 */
	private String phonCinFile = "PHON.cin";
	
	/** 編碼後目標位置 */
	private String targetPath = System.getenv("HOME") + File.separator + ".oxim/tables";
	
	/** 專區檔CSVFile檔名 */
	private String csvFile = "EUDC_LOG.CSV";
	
	/** 編碼 */
	private String encode = "BIG5";
	
	/**
	 * Constructor
	 */
	public InputMethodConverter() {
		// If the init bundle cannot be loaded, the constructor returns early and DirCNSFonts stays
		// the empty string.
		ResourceBundle resource = null;
		
		try {
			resource = ResourceBundle.getBundle("init");
		} catch (Exception e) {
			System.out.println("InputMethodConverter() - 讀取init.properties失敗: " + e.getMessage());
			e.printStackTrace();
			return;
		}
				
		//區分作業平台
		if (System.getProperty("os.name").startsWith("Windows")) {
			DirCNSFonts = resource.getString("DirCNSFonts");
		} else {
			// Outside Windows the directory is HOME joined with the DirCNSFontsUser key. On
			// Windows the DirCNSFonts value is used as given.
			DirCNSFonts = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
		}
	}
	
	/**
	 * 產生倉頡輸入法
	 * 
	 * @throws Exception
	 */
	public void convertChajei() throws Exception {
		doConvert("chajei");
	}
	
	/**
	 * 產生注音輸入法
	 * 
	 * @throws Exception
	 */
	public void convertPhon() throws Exception {
		doConvert("phon");
	}
	
	/**
	 * 執行轉換作業
	 * @param conType
	 * @throws Exception
	 */
	private void doConvert(String conType) throws Exception {
		// Only the literal "chajei" passed by convertChajei selects the chajei file name; any
		// other type selects the phon file.
		String cinFileName = (conType == "chajei" ? chajeiCinFile : phonCinFile);
		
		//取cin來源檔名及目標檔名
		String conFile = cinFilePath + File.separator + cinFileName;
		String newFile = targetPath + File.separator + cinFileName;
		
		//把Cin檔複製於目標位置
		FileIO fileIO = new FileIO();
		InputMethodKeynameMap keyname = null;
		// If the source file is missing, readFromFile returns null and the write fails, so the
		// method returns before any CSV work.
		if ( fileIO.writeToFile(FileIO.readFromFile(conFile), newFile) ) {
			keyname = new InputMethodKeynameMap();
			
			if ( conType == "chajei" ) 
				keyname.doChajeiHashMap();
			else
				keyname.doPhonHashMap();
		} else {		
			return;
		}
		
		//設定檔檔名
		BufferedWriter bw = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(newFile, true) ) );
		
		//讀取造字專區CSV檔
		BufferedReader csvBR = new BufferedReader( 
								new InputStreamReader(
									new FileInputStream( DirCNSFonts + File.separator + csvFile ), encode
								)
							);
		
		//開始逐行讀取CSV專區檔案，第一行為標題列
		String tmpWord = new String("");
		char[] chkeyname = null;
		int i = 0, j = 0;
		
		// Counter i starts at zero, and record 0 is the header row, so it is skipped. The loop
		// ends when ready() reports no more buffered input.
		while(csvBR.ready()) {
			String tmpStr = csvBR.readLine();
			
			if (i > 0) {
				String[] tmpArr = tmpStr.split(",");
				
				// Column 3 holds the chajei root names and column 4 the phon ones. Each character
				// of that column is then mapped to its key.
				if (conType == "chajei")
					chkeyname = tmpArr[3].toCharArray();
				else
					chkeyname = tmpArr[4].toCharArray();
				
				//將字根名稱轉為對應按鍵
				for (j=0; j<chkeyname.length; j++) {
					// For example, two root characters whose keyname entries are a and b produce
					// "ab". A character missing from the map makes get return null, and toString
					// then throws.
					tmpWord = tmpWord.concat( keyname.get( String.valueOf(chkeyname[j]) ).toString() );
				}
				
				bw.write(tmpWord);
				bw.write(" ");
				// Column 0 is parsed as hexadecimal and written through Writer.write(int) as one
				// character. For example, "1A2B" writes the character with code 6699, not the four
				// digits.
				bw.write( Integer.parseInt(tmpArr[0], 16) );
				bw.newLine();
				
				// Reset so the next record starts with an empty key sequence.
				tmpWord = "";
			}
			
			i++;
		}
		
		// The file must be flushed and closed before oxim2tab reads it.
		bw.flush();
		bw.close();
		csvBR.close();
		
		//把Cin檔轉成oxim需要的tab
		oxim2Tab(newFile);
		
		//刪除*.cin檔
		new File(newFile).delete();
	}
	
	/**
	 * 執行oxim2tab外部命令把*.cin檔轉成*.tab檔
	 * @param targetFile
	 * @throws Exception
	 */
	private void oxim2Tab(String targetFile) throws Exception {
		String[] commandArr = new String[2];
		commandArr[0] = "oxim2tab";
		commandArr[1] = targetFile;
		
		// waitFor blocks until the external command exits, so the CIN copy is deleted only
		// afterwards.
		Process p = Runtime.getRuntime().exec(commandArr);
		p.waitFor();
	}
	
	/**
	 * 設定編碼
	 * @param encodeStr
	 */
	public void setEncode(String encodeStr) {
		// Charset used to read the CSV file; it defaults to BIG5.
		encode = encodeStr;
	}
	
	/**
	 * 設定目標檔案路徑
	 * @param pathStr
	 */
	public void setTargetPath(String pathStr) {
		targetPath = pathStr;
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
