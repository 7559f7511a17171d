/*
 * Downloads a user's character set from a SOAP web service through Apache Axis and installs it
 * under a local fonts directory. The constructor reads the endpoint, timeout and fonts directory
 * from init.properties. downloadCharSet then drives the whole flow. It can ask the user to
 * confirm, looks for an existing folder named after the user and renames it to "temp" as a backup.
 * It then calls recieve, which invokes the service and has writeFile save the returned payloads
 * into a new folder. Afterwards it deletes or restores the backup depending on the outcome. Result
 * codes and messages are left in the shared downloadResponse and errMsg fields for the caller to
 * read afterwards.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipWriter;

public class Download {
	private String DownloadEndpoint = new String("");
	/**
	 * Static, so constructing any instance overwrites the value for every instance. The unit is
	 * seconds; recieve multiplies it by 1000.
	 */
	private static int timeout = 30;
	private String DirCNSFonts = new String("");
	/**
	 * Holds the outcome code read by callers. 0 means the user cancelled, -301 to -307 are local
	 * failures and 3002 means the server copy matches the local one. recieve replaces this object
	 * with the server's reply when the call succeeds.
	 */
	private DownloadResponse downloadResponse = new DownloadResponse();
	private String errMsg = new String("");
	/**
	 * Set by recieve to username + "_" + the server's description. downloadCharSet reads it
	 * afterwards for cleanup, copying and the success message.
	 */
	private String newCharSetName = new String("");

	public Download() {
		ResourceBundle resb = null;
		try {
			resb = ResourceBundle.getBundle("init");
		} catch (Exception e) {
			System.out.println(
					"Download.Download() - " + "讀取init.properties失敗: " + e.getMessage());
			e.printStackTrace();
			// When the bundle cannot be loaded, the endpoint and fonts directory keep their empty
			// defaults.
			return;
		}

		DownloadEndpoint = resb.getString("DownloadEndpoint").trim();
		// A missing key or a non-numeric timeout value is not caught here, so the exception
		// reaches whoever constructs the object.
		timeout = new Integer(resb.getString("timeout")).intValue();
		// 支援WIN,MAC,Linux環境
		if (System.getProperty("os.name").startsWith("Windows")) {
			DirCNSFonts = resb.getString("DirCNSFonts");
		} else {
			// For example, HOME=/home/a and DirCNSFontsUser=X give the fonts directory /home/a/X.
			DirCNSFonts = System.getenv("HOME").concat("/").concat(resb.getString("DirCNSFontsUser"));
		}
	}

	/**
	 * An empty synctime marks a manual download, and only then are the confirmation questions
	 * asked. isGUI still controls the error and success dialogs. Returns true only when the
	 * download and any reinstall succeed; otherwise the reason is in downloadResponse.
	 */
	public boolean downloadCharSet(String username, String synctime, boolean isGUI) {
		System.out.println("Download.downloadCharSet() - " + "將下載的" + username + "的造字集");

		String userCharSet = "";

		if (isGUI && synctime.length() == 0) {
			if (JOptionPane.showConfirmDialog(null, "您確定要下載" + username + "的造字集嗎?", "Question?",
					JOptionPane.YES_NO_OPTION) == 1) {// 按下NO
				downloadResponse.setResult(0);
				return false;
			}
		}

		// 檢查是否有該使用者名稱的造字集存在
		userCharSet = getUserCharSet(username);
		// With no existing folder there is nothing to back up, and the failure and 3002 branches
		// below skip restoring.
		if (userCharSet.equals("None")) {
			// 沒有該使用者名稱的造字集存在
		} else if (!userCharSet.startsWith("Error: ")) {// 執行結果有可能出現Error，例如檔案資料夾遠端連線中斷無法讀取
			if (isGUI && synctime.length() == 0) {
				if (JOptionPane.showConfirmDialog(null, "您所要下載的使用者(" + username + ")造字集已經存在您的電腦，"
						+ "\n若要下載新的造字集，將會刪除您電腦中舊有的造字集(" + userCharSet + ")，" + "\n您確定要繼續?", "Questino?",
						JOptionPane.YES_NO_OPTION) == 1) {// 按下NO
					downloadResponse.setResult(0);
					return false;
				}
			}
			// The old folder is renamed to "temp" rather than deleted, so restore can bring it
			// back if the download fails or the server reports 3002.
			if (!backup(userCharSet)) {
				errMsg = "無法備份舊的造字集(" + userCharSet + ")資料!";
				downloadResponse.setResult(-301);
				downloadResponse.setErrMsg(errMsg);
				if (isGUI) {

					JOptionPane.showMessageDialog(null, "無法備份舊的造字集(" + userCharSet + ")資料!",
							"Backup Error!", JOptionPane.ERROR_MESSAGE);

				}
				return false;
			}
		} else {// 若userCharSet為Error
			errMsg = "於您的電腦中搜尋是否有使用者(" + username + ")的造字集時發生錯誤: " + userCharSet;
			downloadResponse.setResult(-302);
			downloadResponse.setErrMsg(errMsg);
			if (isGUI) {
				JOptionPane.showMessageDialog(null, "於您的電腦中搜尋是否有使用者(" + username + ")的造字集時發生錯誤:\n"
						+ userCharSet, "Search Error!", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}// endIf-else
			// 到Server端下載新的造字集
		boolean result = recieve(username, synctime);
		if (!result) {
			errMsg = "下載(" + username + ")的造字集發生錯誤:\n"
					+ downloadResponse.getErrMsg();
			if (isGUI) {
				JOptionPane
						.showMessageDialog(
								null,
								"下載(" + username + ")的造字集發生錯誤:\n"
										+ downloadResponse.getErrMsg(),
								"Download Error!", JOptionPane.ERROR_MESSAGE);
			}
			// try to刪除已經下載了部份造字集，並還原造字集資料夾
			if (!userCharSet.equals("None") && !userCharSet.startsWith("Error: ")) {
				// If recieve failed before a reply arrived, newCharSetName may be empty. In that
				// case the path resolves to the fonts directory itself, isInFontsDir rejects it,
				// and nothing is deleted.
				deleteFolder(newCharSetName);
				restore(userCharSet);
			}
		} else {
			// 刪除舊有的造字集資料夾; 3002(與本地端相同)時未寫入新的造字集, 改為還原舊有的造字集資料夾
			if (downloadResponse.getResult() == 3002) {
				// For 3002, recieve returned before writeFile, so no new folder exists and the old
				// folder is renamed back from "temp".
				if (!userCharSet.equals("None")) {
					restore(userCharSet);
				}
			} else if (!deleteFolder("temp")) {
				System.out.println("刪除temp資料夾失敗");
			}
			// 開啟並寫入新下載的造字集資料至雲端造字系統資料夾內
			// 若開啟的檔案資料夾就是(舊)造字集資料夾，表示現在需要重新寫入(新)造字集的資料
			if (Registry.getCurrentCharSetPath().indexOf(userCharSet) >= 0) {
				// 刪除雲端造字目錄下全部的檔案
				CharSet charSet = new CharSet();
				if (charSet.deleteFiles(DirCNSFonts)) {
					if (charSet.copy(DirCNSFonts + File.separator
							+ newCharSetName, DirCNSFonts)) {
						result = true;
						if (System.getProperty("os.name").startsWith("Windows")) {
							// 以regedit匯入新造字集的setup.reg
							try {
								// waitFor blocks until regedit exits, so the following dialog
								// appears only after the import has run. That dialog is shown
								// regardless of isGUI.
								Runtime.getRuntime().exec(
										new String[] { "C:\\WINDOWS\\regedit.exe",
												""
														+ DirCNSFonts
														+ File.separator
														+ "setup.reg" })
										.waitFor();
								JOptionPane
										.showMessageDialog(
												null,
												"覆蓋舊有的造字集，需登出系統之後，新的設定值才會生效!",
												"Information!",
												JOptionPane.INFORMATION_MESSAGE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						errMsg = "將新的造字集資料複製到CNSFonts目錄下失敗";
						downloadResponse.setResult(-306);
						downloadResponse.setErrMsg(errMsg);
						result = false;
					}
				} else {
					errMsg = "刪除CNSFonts目錄下的檔案失敗";
					downloadResponse.setResult(-307);
					downloadResponse.setErrMsg(errMsg);
					result = false;
				}
			}// endIf 是否(舊)造字集

			// result may have been turned false above by a failed delete or copy, which suppresses
			// the success dialog.
			if (result) {// 若造字集資料已成功開啟及寫入
				if (isGUI) {
					JOptionPane.showMessageDialog(null, "成功下載所選擇的造字集" + "("
							+ newCharSetName + ")" + "!", "Information!",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}// endIf
		}// endIf-else
		return result;
	}

	/**
	 * Deletes only a direct child of the fonts directory. Names such as "temp" pass, while "../x"
	 * or "a/b" fail the isInFontsDir check and return false without deleting anything.
	 */
	public boolean deleteFolder(String dirname) {
		System.out.println("Download.deleteFolder() - " + "所要刪除的造字集目錄: " + dirname);
		CharSet charSet = new CharSet();
		if (!isInFontsDir(new File(DirCNSFonts + File.separator + dirname))) {
			System.out.println("Download.deleteFolder() - " + "刪除造字集目錄(" + dirname + ")失敗");
			return false;
		}
		if (charSet.deleteDirectory(DirCNSFonts + File.separator + dirname)) {
			System.out.println("Download.deleteFolder() - " + "刪除造字集目錄(" + dirname + ")成功!");
			return true;
		} else {
			System.out.println("Download.deleteFolder() - " + "刪除造字集目錄(" + dirname + ")失敗: " + charSet.getErrMsg());
			return false;
		}
	}

	// 傳入使用者名稱，回傳屬於該使用者的CNS11643造字集
	private String getUserCharSet(String username) {
		System.out.println("Download.getUserCharSet() - " + "使用者名稱: " + username);

		boolean isClosed = false;
		File FontsDir = null;
		File tmp[] = null;
		int size = 0;
		try {
			FontsDir = new File(DirCNSFonts);
			// If the directory does not exist or listing throws, size stays 0 and the method
			// returns "None".
			if (FontsDir.isDirectory()) {
				tmp = FontsDir.listFiles();
				size = tmp.length;
			}
			FontsDir = null;
			isClosed = true;
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
			FontsDir = null;
			isClosed = true;
		} finally {
			if (!isClosed) {
				FontsDir = null;
			}
		}
		String filename;
		// The first folder in listing order whose name begins with username + "_" is returned. For
		// username "u", "u_a" matches but "uu_a" does not. Failing to read an entry returns a
		// string starting "Error: ", which downloadCharSet checks for.
		for (int i = 0; i < size; i++) {
			try {
				if (tmp[i].isDirectory()) {
					filename = tmp[i].getName().trim();
					if(filename.startsWith(username+"_")){
						return tmp[i].getName().trim();
					}
				}
			} catch (Exception e) {
				System.out.println("Download.getUserCharSet() - "
						+ "於您的電腦中搜尋是否有使用者(" + username + ")的造字集時發生錯誤: "
						+ e.getMessage());
				e.printStackTrace();
				return "Error: " + e.getMessage();
			}
		}// endFor
		return "None";
	}

	/**
	 * Uses the fixed name "temp", so only one backup can exist at a time. A later backup depends
	 * on the earlier one having been deleted or restored.
	 */
	private boolean backup(String oldCharSetDir) {
		File oldFile = new File(DirCNSFonts + File.separator + oldCharSetDir);
		File newFile = new File(DirCNSFonts + File.separator + "temp");
		System.out.println("Download.backup() - " + "將會把造字集目錄(" + oldFile.getName()
				+ ")改名成(" + newFile.getName() + ")");
		return oldFile.renameTo(newFile);
	}

	/**
	 * Renames "temp" back to the folder name passed in, undoing backup for that same name.
	 */
	private boolean restore(String newCharSetDir) {
		File newFile = new File(DirCNSFonts + File.separator + "temp");
		File oldFile = new File(
				DirCNSFonts + File.separator + newCharSetDir);
		System.out.println("Download.restore() - " + "將會把造字集目錄("
				+ newFile.getName() + ")改名成(" + oldFile.getName() + ")");
		return newFile.renameTo(oldFile);
	}

	/**
	 * Returns the text before the first underscore, so "u_a" gives "u". A name without an
	 * underscore makes indexOf return -1, and substring throws.
	 */
	private String getUsername(String charsetdir) {
		return charsetdir.substring(0, charsetdir.indexOf("_"));
	}

	// 確認目錄位於造字集資料夾之下
	private boolean isInFontsDir(File dir) {
		try {
			File base = new File(DirCNSFonts + File.separator).getCanonicalFile();
			File parent = dir.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sends the username and synctime as a DownloadRequest bean to the DownloadCharSet operation
	 * and stores the reply in downloadResponse. Unless the result is 3002 or negative, it then
	 * writes the payloads through writeFile.
	 */
	public boolean recieve(String username, String synctime) {
		System.out.println("Download.recieve() - " + "將下載的" + username + "的造字集");
		boolean result = true;
		DownloadRequest downloadRequest = new DownloadRequest();
		downloadRequest.setUsername(username);
		downloadRequest.setSyncTime(synctime);

		Call call = null;
		Service service = new Service();
		try {
			call = (Call) service.createCall();
			call.setTargetEndpointAddress(new URL(DownloadEndpoint));
			// Axis expects milliseconds, so the default of 30 seconds becomes 30000.
			call.setTimeout(new Integer(1000 * timeout));
			call.setOperationName("DownloadCharSet");
		} catch (Exception e) {
			downloadResponse.setResult(-303);
			downloadResponse.setErrMsg("連線到" + DownloadEndpoint + "錯誤: " + e.getMessage());
			System.out.println("Download.recieve() - " + "連線到"
					+ DownloadEndpoint + "錯誤: " + e.getMessage());
			e.printStackTrace();
			return false;
		}

		// Both bean mappings must be registered before invoke, so Axis can serialize the request
		// and deserialize the reply into DownloadResponse under the urn:DownloadCharSet namespace.
		QName qname = new QName("urn:DownloadCharSet", "DownloadRequest");
		call.registerTypeMapping(DownloadRequest.class, qname,
				new BeanSerializerFactory(DownloadRequest.class, qname),
				new BeanDeserializerFactory(DownloadRequest.class, qname));
		qname = new QName("urn:DownloadCharSet", "DownloadResponse");
		call.registerTypeMapping(DownloadResponse.class, qname,
				new BeanSerializerFactory(DownloadResponse.class, qname),
				new BeanDeserializerFactory(DownloadResponse.class, qname));
		try {
			call.addParameter("arg1", new QName("urn:DownloadCharSet",
					"DownloadRequest"), ParameterMode.IN);
			call.setReturnType(new QName("urn:DownloadCharSet",
					"DownloadResponse"));
			// On an exception the field keeps its previous object, which then receives code -304.
			downloadResponse = (DownloadResponse) call
					.invoke(new Object[] { downloadRequest });
		} catch (Exception e) {
			downloadResponse.setResult(-304);
			downloadResponse.setErrMsg("呼叫WebService(" + DownloadEndpoint
					+ ")發生Exception: " + e.getMessage());
			System.out.println("Download.recieve() - " + "呼叫WebService("
					+ DownloadEndpoint + ")發生Exception: " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			service = null;
			call = null;
			downloadRequest = null;
		}

		// 沒有發生Exception就會執行到這邊

		newCharSetName = username + "_" + downloadResponse.getDescription();
		// 成功為零或正數，失敗為負數
		int tresult = downloadResponse.getResult();
		if (tresult >= 0) {// 有正確下載到資料
			if (tresult == 3002) {// 從Server端取得的造字集資料與本地端造字集資料相同
				return true;
			}
			System.out.println(newCharSetName);
			result = writeFile(newCharSetName);
		} else {
			// Any negative server code is replaced by -305, while the server's error message in
			// the reply is left as received.
			downloadResponse.setResult(-305);
			result = false;
		}
		return result;
	}

	public DownloadResponse getDownloadResult() {
		return downloadResponse;
	}

	// 從Server端下載到的資料開啟並寫入檔案
	private boolean writeFile(String newCharSetName) {
		boolean result = true;
		String newCharSetDir = DirCNSFonts + File.separator + newCharSetName;
		File dir = new File(newCharSetDir);
		// The isInFontsDir check runs before mkdir, so a description that would resolve outside
		// the fonts directory creates nothing.
		result = result && isInFontsDir(dir) && dir.mkdir();

		System.out.println("Download.writeFile() - " + "建立目錄(" + newCharSetDir
				+ ") : " + result);
		if (!result) {
			downloadResponse.setErrMsg(
					"儲存所下載的造字集檔案失敗: 建立目錄(" + newCharSetDir + ")失敗");
			return false;
		}

		FileIO fileIO = new FileIO();
		result = result && fileIO.writeToFile(downloadResponse.getCHAJEI(),
				newCharSetDir + File.separator + "CHAJEI.TBL");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "CHAJEI.TBL) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "CHAJEI.TBL)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getEUDCLOG(),
						newCharSetDir + File.separator + "EUDC_LOG.CSV");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "EUDC_LOG.CSV) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "EUDC_LOG.CSV)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getEUDCKAIEUF(),
						newCharSetDir + File.separator + "EUDCKAI.EUF");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "EUDCKAI.EUF) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "EUDCKAI.EUF)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getEUDCKAITTF(),
						newCharSetDir + File.separator + "EUDCKAI.TTF");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "EUDCKAI.TTF) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "EUDCKAI.TTF)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getEUDCMINGEUF(),
						newCharSetDir + File.separator + "EUDCMING.EUF");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "EUDCMING.EUF) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "EUDCMING.EUF)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getEUDCMINGTTF(),
						newCharSetDir + File.separator + "EUDCMING.TTF");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "EUDCMING.TTF) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "EUDCMING.TTF)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getPHON(),
						newCharSetDir + File.separator + "PHON.TBL");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "PHON.TBL) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "PHON.TBL)失敗");
			return false;
		}

		result = result
				&& fileIO.writeToFile(downloadResponse.getInfo(), newCharSetDir
						+ File.separator + "info.txt");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "info.txt) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "info.txt)失敗");
			return false;
		}

		// Unlike the other files, setup.reg is generated locally from the folder name and not
		// taken from the server reply.
		result = result
				&& fileIO.writeToFile(SetupReg.get(newCharSetName),
						newCharSetDir + File.separator + "setup.reg");

		System.out.println("Download.writeFile() - " + "建立檔案(" + newCharSetDir
				+ File.separator + "setup.reg) : " + result);
		if (!result) {
			downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
					+ newCharSetDir + File.separator + "setup.reg)失敗");
			return false;
		}

		// 非Windows環境:壓縮檔案後刪除原目錄
		if (!System.getProperty("os.name").startsWith("Windows")) {
			ZipWriter zipper = new ZipWriter(DirCNSFonts+ File.separator + newCharSetName + ".zip");
			zipper.addFileContent(newCharSetDir + File.separator + "CHAJEI.TBL", "CHAJEI.TBL");
			zipper.addFileContent(newCharSetDir + File.separator + "EUDC_LOG.CSV", "EUDC_LOG.CSV");
			zipper.addFileContent(newCharSetDir + File.separator + "EUDCKAI.EUF", "EUDCKAI.EUF");
			zipper.addFileContent(newCharSetDir + File.separator + "EUDCKAI.TTF", "EUDCKAI.TTF");
			zipper.addFileContent(newCharSetDir + File.separator + "EUDCMING.EUF", "EUDCMING.EUF");
			zipper.addFileContent(newCharSetDir + File.separator + "EUDCMING.TTF", "EUDCMING.TTF");
			zipper.addFileContent(newCharSetDir + File.separator + "PHON.TBL", "PHON.TBL");
			zipper.addFileContent(newCharSetDir + File.separator + "info.txt", "info.txt");
			zipper.addFileContent(newCharSetDir + File.separator + "setup.reg", "setup.reg");
			if (!zipper.finish()) {
				downloadResponse.setErrMsg("儲存所下載的造字集檔案失敗: 建立檔案("
						+ newCharSetDir + ".zip)失敗");
				return false;
			}
			
			// The return values of delete are ignored, and the folder itself can only be removed
			// once it is empty.
			File f = new File(newCharSetDir);
			File[] fList= f.listFiles();
			for(int i=0;i<fList.length;i++){
				fList[i].delete();
			}
			f.delete();
		}
		// 寫入完成
		return result;
	}

	/**
	 * Only downloadCharSet sets this field. Messages from recieve and writeFile go into
	 * downloadResponse instead.
	 */
	public String getErrMsg() {
		return this.errMsg;
	}

}
