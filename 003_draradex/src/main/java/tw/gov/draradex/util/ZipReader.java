/*
 * Extracts every entry of a zip archive into a directory, recreating subdirectories and restoring
 * each file's modification time. The constructor opens the archive and swallows any error, leaving
 * the ZipFile null. extraToDir then fails inside its try and returns false.
 */
package tw.gov.draradex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipReader class
 *
 */
public class ZipReader {
	private ZipFile zf = null;
	
	/**
	 * Constructor
	 * 
	 * @param zipFile zip路徑
	 */
	public ZipReader(String zipFile) {
		try {
			this.zf = new ZipFile(zipFile);
		} catch (IOException e) {}
	}
	
	/**
	 * 解壓縮且儲存檔案於指定資料夾並保留原有檔案存取時間
	 * 
	 * @param path 指定存放目錄
	 * @return boolean 解壓縮成功與否(zip無法開啟或讀寫失敗時為false)
	 */
	public boolean extraToDir(String path) {
		try {
			File directory = new File(path);
			
			//判資料夾是否存在及建立資料夾
			if(!directory.exists())
				directory.mkdir();
			
			//解壓縮作業
			for(Enumeration entries = this.zf.entries(); entries.hasMoreElements();) {
				int buffer = 0;
				ZipEntry ze = (ZipEntry) entries.nextElement();
				// Truncated to whole seconds; for example, 1234567 ms becomes 1234000.
				long tmpDate = (ze.getTime()/1000) * 1000;
				String tmpFile = ze.getName();
				
				// Entries whose canonical target lies outside the destination, such as names
				// containing "..", are skipped and not written.
				if (!isWithinDir(path, path + File.separator + tmpFile))
					continue;
				
				//目錄項目只建立目錄, 檔案則先建立其所在目錄
				if (ze.isDirectory()) {
					new File(path + File.separator + tmpFile).mkdirs();
					continue;
				}
				new File(path + File.separator + tmpFile).getParentFile().mkdirs();
				
				FileOutputStream fos = new FileOutputStream(path + File.separator + ze.getName(), false);
				InputStream is = this.zf.getInputStream(ze);
				
				//先解壓縮作業
				while ((buffer = is.read()) > -1) {
					fos.write(buffer);
				}
				fos.close();
				
				//解壓縮完後再設定檔案時間
				File extractedFile = new File(path + File.separator + tmpFile);
				// The time is set only after the stream is closed, so the writes before it cannot
				// overwrite it.
				extractedFile.setLastModified(tmpDate);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 判斷檔案路徑是否位於指定目錄之內
	 * 
	 * @param dirPath 指定目錄
	 * @param filePath 檔案路徑
	 * @return boolean
	 */
	private static boolean isWithinDir(String dirPath, String filePath) throws IOException {
		// A trailing separator is ensured so a sibling such as dir2 cannot pass the prefix check
		// against dir.
		String base = new File(dirPath + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return new File(filePath).getCanonicalPath().startsWith(base);
	}
}
