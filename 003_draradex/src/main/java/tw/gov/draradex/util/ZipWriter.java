/*
 * Builds a zip archive one file at a time. The constructor opens the output, each add method
 * copies a source file into a new entry, and finish completes the archive. A missing source file
 * is skipped without effect. Any other I/O error during an add is remembered in isWriteErr and
 * reported by finish as false.
 */
package tw.gov.draradex.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipWriter class
 *
 */
public class ZipWriter {
	private ZipOutputStream zos = null;
	/** 加入檔案時是否發生寫入錯誤, 由finish()回報 */
	private boolean isWriteErr = false;
	
	/**
	 *  constructor
	 *  
	 * @param zipFile 欲新建ZIP檔路徑
	 */
	public ZipWriter(String zipFile) {
		try {
			// If the target cannot be created, the error is swallowed and zos stays null.
			this.zos = new ZipOutputStream( new FileOutputStream( zipFile ) );
		} catch (FileNotFoundException e) {}
	}
	
	/**
	 * 增加檔案內容至ZIP檔，本方法不保留原始檔案存取時間，若欲保留，建議呼叫本類別addFileContentAndTime()方法
	 * 
	 * @param addFilePath 欲增加檔案路徑
	 * @param newFileName ZIP檔內檔名
	 */
	public void addFileContent(String addFilePath, String newFileName) {
		try {
			int buffer = 0;
			FileInputStream fis = new FileInputStream(addFilePath);
			
			ZipEntry ze = new ZipEntry(newFileName);
			this.zos.putNextEntry(ze);
			
			// Bytes are copied one read() call at a time until end of stream.
			while ( (buffer = fis.read()) > -1) {
				this.zos.write(buffer);
			}
			
			this.zos.closeEntry();
		} catch (FileNotFoundException fne) {
		} catch (IOException ioe) {
			isWriteErr = true;
		}
	}
	
	/**
	 * 增加檔案內容至ZIP檔並保留原始檔案存取時間，若不需保留，建議呼叫本類別addFileContent()方法
	 * 
	 * @param addFilePath 欲增加檔案路徑
	 * @param newFileName ZIP檔內檔名
	 * @param tmpDate 存取時間變數
	 */
	public void addFileContentAndTime(String addFilePath, String newFileName, long tmpDate) {
		try {
			int buffer = 0;
			FileInputStream fis = new FileInputStream(addFilePath);
			
			ZipEntry ze = new ZipEntry(newFileName);
			// 以延伸時間戳記保存：一般 ZIP 時間只記錄到偶數秒
			ze.setLastModifiedTime(FileTime.fromMillis(tmpDate));
			
			this.zos.putNextEntry(ze);
			
			while ( (buffer = fis.read()) > -1) {
				this.zos.write(buffer);
			}
			
			this.zos.closeEntry();
		} catch (FileNotFoundException fne) {
		} catch (IOException ioe) {
			isWriteErr = true;
		}
	}
	
	/**
	 * 執行壓縮並完成新增作業
	 * 
	 * @return boolean 所有加入的檔案皆寫入成功與否(不存在的來源檔案不會加入, 也不算失敗)
	 */
	public boolean finish() {
		try {
			// ZipOutputStream.finish writes the remaining archive data without closing the
			// underlying file stream.
			zos.finish();
		} catch (IOException ioe) {
			return false;
		}
		// An error flagged by any earlier add makes the result false even when finish itself
		// succeeds.
		return !isWriteErr;
	}
}
