/*
 * Reads a whole file into a byte array, or writes a byte array over a file. Both methods report
 * failure by printing the error and returning null or false rather than throwing. Each closes its
 * stream on both the success path and the failure path.
 */
package tw.gov.draradex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * FileIO Class
 *
 */
public class FileIO {
	
	/**
	 * 讀取檔案內容
	 * 
	 * <p>Note:<br/>
	 * <li>一次讀取整個檔案</li></p>
	 * 
	 * @param filePath 欲讀取檔案路徑
	 * @return byte[]
	 */
	public static byte[] readFromFile(String filePath) {
		RandomAccessFile raf = null;
		File fn = new File(filePath);
		
		if (!fn.exists()) {
			System.out.println("FileIO.readFromFile() - 檔案(" + filePath + ")不存在");
			return null;
		}

		try {
			raf = new RandomAccessFile(filePath, "r");
			// The buffer length is File.length() at this moment, cast to int, and one read call
			// fills it.
			byte[] resultBytes = new byte[(int)fn.length()];
			raf.read(resultBytes);
			raf.close();
			return resultBytes;
		} catch ( IOException ioe) {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {}
			}
			System.out.println("FileIO.readFromFile() - 讀取檔案(" + filePath + ")失敗: " + ioe.getMessage());
			ioe.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 覆寫方式輸出byte[]資料於指定路徑
	 * @param bytes
	 * @param filePath
	 * @return boolean
	 */
	public boolean writeToFile(byte[] bytes, String filePath) {
		FileOutputStream fos = null;
		try {
			// The false flag truncates an existing file instead of appending to it.
			fos = new FileOutputStream(filePath, false);
			fos.write(bytes);
			fos.close();
			return true;
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ce) {}
			}
			System.out.println("FileIO.writeToFile() - 寫入檔案(" + filePath + ")失敗: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
}
