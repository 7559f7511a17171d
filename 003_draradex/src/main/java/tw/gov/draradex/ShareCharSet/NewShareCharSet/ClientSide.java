/*
 * Runs a client thread that polls a character-set server and, when its files differ, downloads
 * them into an update folder, backs up the current set and swaps the new files in. The run loop
 * decides when to update: once after startup, on a weekly or daily schedule, or on a button
 * request through StartUpdate(). Each update first asks the server for file times and sizes
 * (CheckNewFile), then fetches every file over its own socket (GetEUDCFiles), then applies them
 * (UpdateFile). Other threads watch progress through IsStrartUpdate, IsFinish, IsErrorOccur and
 * getErrMsg.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.SetupReg;
import tw.gov.draradex.util.EUDCSwitch;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.InputMethodConverter;
import tw.gov.draradex.util.ZipWriter;

public class ClientSide extends Thread {
	private Socket client;
	/**
	 * Address and port are copied from the settings at construction and again in StartUpdate(),
	 * and every socket in this class uses these copies.
	 */
	private volatile String ServerAddress;
	private volatile int SPort;
	private volatile boolean Exit;
	private boolean isErrOccur = false;
	private String ErrMsg = "";
	private NewVerSetting clientSet;
	private volatile boolean StartupFlag = false;
	private volatile boolean StartUpdate = false;
	private volatile boolean isFromButton = false;
	private boolean isFinish = false;
	/**
	 * Server timestamps in milliseconds, indexed like clientSet.AllFiles; CheckNewFile fills them
	 * and GetEUDCFiles stamps each downloaded file with them.
	 */
	private long[] TempVersion;
	private static Logger logger = Logger.getLogger(ClientSide.class);

	public ClientSide(NewVerSetting cs) {
		Exit = false;
		client = new Socket();
		clientSet = cs;
		ServerAddress = clientSet.getConnectAddr();
		SPort = clientSet.getConnectPort();
		TempVersion = new long[5];
	}

	public void run() {
		// 捕捉離開事件來關閉程式
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			// Each call to run() registers one hook, so JVM shutdown ends the polling loop.
			public void run() {
				Exit = true;
			}
		}));

		// Polls every 50 ms and leaves the loop once Exit is set or the settings switch away from
		// client mode.
		while (Exit == false && clientSet.getAppMode() == NewVerSetting.Mode_Client) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}

			// With no server address configured, every trigger below is skipped.
			if (clientSet.getConnectAddr().equals(""))
				continue;

			// 開機時更新
			if (StartupFlag && clientSet.IsUpdateStartup()) {
				// The startup update fires once, because StartupFlag is cleared here.
				StartUpdate = true;
				StartupFlag = false;
				isFromButton = false;
			}
			// 排程更新
			if (clientSet.IsUpdatePeriod()
					&& Calendar.getInstance().get(Calendar.SECOND) == 1
					&& Calendar.getInstance().get(Calendar.MINUTE) == 0
					&& ((clientSet.getUpdateHour() < 11) ? clientSet.getUpdateHour() + 1 : 0) == Calendar.getInstance().get(Calendar.HOUR)
					&& clientSet.getUpdateDesignator() == Calendar.getInstance().get(Calendar.AM_PM)) {
				// The enclosing condition matches at second 1 of minute 0 when Calendar.HOUR
				// (0–11) equals the update hour plus one, wrapping 11 to 0. For example, hour 2
				// with the matching AM/PM value fires at 3:00:01. A day value of 0 means every
				// day.
				if (clientSet.getUpdateDayofWeek() == 0) {
					isFromButton = false;
					StartUpdate = true;
				} else {
					// Day values 1–6 map to DAY_OF_WEEK 2–7 and 7 maps to 1 (Sunday). For example,
					// 1 matches Monday.
					if (((clientSet.getUpdateDayofWeek() < 7) ? clientSet.getUpdateDayofWeek() + 1 : 1) == Calendar.getInstance().get(
							Calendar.DAY_OF_WEEK)) {
						isFromButton = false;
						StartUpdate = true;
					}
				}
			}

			// 開始進行更新
			if (StartUpdate) {
				isFinish = false;
				// 讓監控執行緒(OptionsPanel.WaitComplete, 每50ms查一次)先看到更新開始
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				// 先檢查版本是否有新的
				if (CheckNewFile()) {
					// CheckNewFile returned true here, so the server has at least one differing
					// file. Button-started updates never show either confirmation dialog.
					if (clientSet.getUpdatePrompt() == NewVerSetting.Prompt_BeforeDownload && !isFromButton) {
						if (JOptionPane.showConfirmDialog(null, "有新版造字集，是否下載更新?", "更新通知", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
							isFinish = true;
							StartUpdate = false;
							logger.info("Update Abort by User.");
							continue;
						}
					}

					// 再進行下載
					if (!GetEUDCFiles()) {
						// A failed download leaves any files already fetched in the update folder,
						// and the error text stays in ErrMsg.
						isFinish = true;
						StartUpdate = false;
						logger.info("Update failed.");
						continue;
					}
					// 再進行更新
					if (clientSet.getUpdatePrompt() == NewVerSetting.Prompt_BeforeUpdate && !isFromButton) {
						// This prompt comes after the download, so declining must clear the update
						// folder.
						if (JOptionPane.showConfirmDialog(null, "有新版造字集，是否更新?", "更新通知", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
							// 刪除掉目錄中的更新檔
							(new CharSet()).deleteFiles(clientSet.getDownloadHomePath() + "/update/");
							isFinish = true;
							StartUpdate = false;
							logger.info("Update Abort by User.");
							continue;
						}
					}
					// When CheckNewFile returns false, nothing is downloaded and the cycle just
					// finishes.
					UpdateFile();
				}
				isFinish = true;
				StartUpdate = false;
			}
		}
	}
	
	public void setStartupFlag(boolean flag) {
		StartupFlag = flag;
	}
	
	public void ExitThread() {
		Exit = true;
	}
	
	public boolean IsFinish() {
		return isFinish;
	}

	// 由按鈕來啟動更新
	public void StartUpdate() {
		// Reloads the address and port so a button press uses the current settings without
		// restarting the thread.
		ServerAddress = clientSet.getConnectAddr();
		SPort = clientSet.getConnectPort();
		isFromButton = true;
		StartUpdate = true;
	}

	public boolean IsStrartUpdate() {
		return StartUpdate;
	}

	public boolean IsErrorOccur() {
		return this.isErrOccur;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void ResetErrOccur() {
		ErrMsg = "";
		isErrOccur = false;
	}

	// 向伺服器查詢檔案版本，判斷是否有新版
	private boolean CheckNewFile() {
		// Sends "Filename:GetTime" and expects a reply such as "name:time,size|name:time,size".
		// Connection errors set isErrOccur and return false.
		byte[] result;
		boolean isNewFile = false;

		try {
			client = new Socket(ServerAddress, SPort);

			// 連線完之後直接詢問檔案相關資訊
			result = DownloadFile(client, "GetTime");

			client.close();
		} catch (Exception e) {
			ErrMsg = e.getMessage() + " 請檢查網路是否有連線或修改設定後未重啟造字分享工具";
			logger.error(ErrMsg);
			isErrOccur = true;
			return false;
		}

		if (result == null)
			return false;

		// Splits the reply into one "name:time,size" record per file.
		String[] SerStr = (new String(result)).split("\\|");
		String[] SerTime = null;
		if (SerStr == null)
			return false;
		for (int i = 0; i < SerStr.length; i++)
			if (SerStr[i] != null) {
				// 解析出其中關鍵資料
				SerTime = SerStr[i].split(":");
				// Records not in the two-part name:value form are ignored.
				if (SerTime.length == 2) {
					// Only entries 0 through length-2 of AllFiles are matched against the server's
					// records.
					for (int k = 0; k < clientSet.AllFiles.length - 1; k++) {
						if (clientSet.AllFiles[k].equalsIgnoreCase(SerTime[0])) {
							// 取得本機版本
							long CliTime, Filesize;
							// Compares at second precision: a lastModified of 1234567 ms becomes
							// 1234000. A missing local file counts as time 0 and size 0, so any
							// real server entry marks it as new.
							if (new File(clientSet.getDownloadHomePath()
									+ File.separator + clientSet.AllFiles[k])
									.exists()) {
								Filesize = new File(clientSet
										.getDownloadHomePath()
										+ File.separator + clientSet.AllFiles[k])
										.length();
								CliTime = new File(clientSet
										.getDownloadHomePath()
										+ File.separator + clientSet.AllFiles[k])
										.lastModified() / 1000 * 1000; // longtime 只取秒
							} else {
								Filesize = 0L;
								CliTime = 0L;
							}

							logger.info("檔案名稱：" + clientSet.AllFiles[k]
									+ " 長度：" + Filesize + " 時間：" + CliTime);
							// 比較檔案時間
							if (CliTime != Long
									.parseLong(String.valueOf(SerTime[1])
											.split(",")[0])
									|| Filesize != Long.parseLong(String
											.valueOf(SerTime[1]).split(",")[1])) {
								// A difference in either time or size for any file is enough to
								// trigger an update.
								if (!isNewFile)
									logger.info("新版本發現.");
								isNewFile = true;
							}
							TempVersion[k] = Long.parseLong(String.valueOf(
									SerTime[1]).split(",")[0]);
							// The last AllFiles entry is never queried, so it inherits the
							// timestamp of the entry before it.
							if (k == clientSet.AllFiles.length - 2)
								TempVersion[k + 1] = TempVersion[k];
						}
					}
				}

				SerTime = null;
			}

		// "Latest Ver." is only a message here; isErrOccur stays false.
		if (!isNewFile) {
			logger.info("已經是最新版本.");
			ErrMsg = "Latest Ver.";
		}
		return isNewFile;
	}

	/**
	 * Makes sure update/ is a directory, replacing a plain file of that name. It then downloads
	 * each AllFiles entry over a fresh connection, because the server marks the end of a file by
	 * closing the stream.
	 */
	private boolean GetEUDCFiles() {
		FileIO fio = new FileIO();
		byte[] result = null;
		if (!(new File(clientSet.getDownloadHomePath() + "/update/").exists())) {
			new File(clientSet.getDownloadHomePath() + "/update/").mkdirs();
		} else {
			if (!new File(clientSet.getDownloadHomePath() + "/update/")
					.isDirectory()) {
				new File(clientSet.getDownloadHomePath() + "/update/").delete();
				new File(clientSet.getDownloadHomePath() + "/update/").mkdirs();
			}
		}

		try {
			for (int i = 0; i < clientSet.AllFiles.length; i++) {
				client = new Socket(ServerAddress, SPort);
				// 連線完之後直接下載檔案，並存放在update目錄之下
				result = DownloadFile(client, clientSet.AllFiles[i]);

				client.close();
				// A null result means DownloadFile has already recorded the error.
				if (result == null)
					return false;

				logger.info("ClientSide.GetEUDCFiles() - 來源:" + ServerAddress
						+ ",檔案產生:" + clientSet.getDownloadHomePath()
						+ "/update/" + clientSet.AllFiles[i]);
				logger.info("ClientSide.GetEUDCFiles() - 檔案長度:"
						+ result.length);
				// Empty replies are not written, but the timestamp is still applied to whatever
				// file sits at that path.
				if (result.length != 0) {
					if (!fio.writeToFile(result, clientSet.getDownloadHomePath()
							+ "/update/" + clientSet.AllFiles[i]))
						return false;
				}
				// 寫入正確時間
				new File(clientSet.getDownloadHomePath() + "/update/" + clientSet.AllFiles[i])
						.setLastModified(TempVersion[i]);
			}
		} catch (Exception e) {
			ErrMsg = e.getMessage();
			isErrOccur = true;
			logger.error(ErrMsg);
			return false;
		}
		result = null;
		return true;
	}

	/**
	 * Returns the whole reply or null. The read loop ends only when the server closes its side, so
	 * a server that keeps the socket open blocks this thread.
	 */
	private byte[] DownloadFile(Socket target, String fn) {
		byte[] db = new byte[10240];
		ByteArrayOutputStream fileCont = new ByteArrayOutputStream();
		int Offset = 0;

		try {
			OutputStream os = target.getOutputStream();
			os.write(("Filename:" + fn).getBytes());
			os.flush();

			InputStream in = target.getInputStream();

			// Pauses 10 ms after each read of up to 10240 bytes.
			while ((Offset = in.read(db)) != -1) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
				fileCont.write(db, 0, Offset);
			}

			os.close();
			in.close();
			fileCont.close();
		} catch (Exception e) {
			ErrMsg = e.getMessage();
			logger.error(ErrMsg);
			isErrOccur = true;
			return null;
		}
		return fileCont.toByteArray();
	}

	/**
	 * Order matters throughout this method. The font link is disabled first, the current files are
	 * backed up and deleted, then the update files are copied in and the update folder is emptied.
	 * After that the platform is re-registered and the update date is saved.
	 */
	private void UpdateFile() {
		boolean isDiff = false;
		CharSet cs = new CharSet();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");

		if (clientSet.isWindows()) {
			// 取消綁定EUDC.tef
			EUDCSwitch.EnableEUDC(false);
		}

		// 備份前確認存在檔案與備份檔案是否相同或有異動
		if (!clientSet.isEmptyDir(clientSet.getDownloadHomePath())) {
			// The backup folder is named after the newest file time in the home folder, for
			// example "2020_01_31 08_05_09".
			String BackupDir = sdf1.format(new Date(clientSet
					.getLastFileTime(clientSet.getDownloadHomePath())));

			// If a backup folder with that name already exists, the current update files are
			// compared with its plain files or with the entries in its zip files. Any difference
			// in second-truncated time or in size makes the new backup go to a "_Backup"-suffixed
			// folder instead of overwriting.
			File[] list = new File(clientSet.getDownloadHomePath() + "/backup/").listFiles();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].isDirectory()
							&& list[i].getName().equals(BackupDir)) {
						// 有存在這備份目錄，就檢查最後儲存時間
						File[] src = new File(clientSet.getDownloadHomePath()).listFiles();
						File[] dest = list[i].listFiles();
						for (int s = 0; s < src.length; s++) {
							if (!src[s].isDirectory()
									&& clientSet.isInUpdateFile((src[s].getName()))) {
								for (int d = 0; d < dest.length; d++) {
									if (!dest[d].isDirectory()
											&& clientSet.isInUpdateFile(src[s].getName())) {
										if (src[s].getName().equalsIgnoreCase(dest[d].getName())) {
											if (src[s].lastModified() / 1000 * 1000 != dest[d]
													.lastModified() / 1000 * 1000
													|| src[s].length() != dest[d]
															.length()) {
												isDiff = true;
												break;
											}
										} else {
											// Backup files whose names differ from the current
											// file are only compared when they are zip archives,
											// through their entries.
											if (dest[d].getName().matches(
													".*\\.[zZ][iI][pP]")) {
												// 檢查壓縮檔內的檔案
												logger.info("Zip File:"
														+ dest[d]);
												ZipFile zipFile = null;
												try {
													zipFile = new ZipFile(dest[d]);
													Enumeration<?> enu = zipFile.entries();
													while (enu.hasMoreElements()) {
														ZipEntry ze = (ZipEntry) enu
																.nextElement();
														
														if (!clientSet.isInUpdateFile((src[s].getName())))
															continue;
														
														for (int srcf = 0; srcf < src.length; srcf++) {
															// Each entry is checked against every current file
															// with the same name, case ignored.
															if (clientSet.isInUpdateFile(ze.getName())
																	 && src[srcf]
																			.getName()
																			.equalsIgnoreCase(
																					ze.getName())
																	&& (src[srcf]
																			.lastModified()
																			/ 1000
																			* 1000 != ze
																			.getTime() || src[srcf]
																			.length() != ze.getSize())) {
																isDiff = true;
																break;
															}
														}
														
														if (isDiff)
															break;
													}
													zipFile.close();
												} catch (Exception e) {
													logger.error(e.getMessage());
												}

												if (isDiff)
													break;
												zipFile = null;
											}
										}
									}
								}

								if (isDiff)
									break;
							}
						}
						src = null;
						dest = null;

						if (isDiff)
							break;
					}
				}

				if (isDiff)
					BackupDir += "_Backup";
			}
			list = null;

			// 所以取最後更新時間為備份目錄名稱
			if (!(new File(clientSet.getDownloadHomePath() + "/backup/" + BackupDir).exists()))
				new File(clientSet.getDownloadHomePath() + "/backup/" + BackupDir)
						.mkdirs();
			
			// Windows copies the files as they are. Other systems pack five named files into one
			// zip, all stamped with the time of EUDCMING.TTF.
			if (clientSet.isWindows()) {
				cs.copyForNewVer(clientSet.getDownloadHomePath(), clientSet.getDownloadHomePath()
						+ "/backup/" + BackupDir);
			} else {
				ZipWriter zWriter = new ZipWriter(clientSet.getDownloadHomePath() + "/backup/" + BackupDir
						+ File.separator + BackupDir + ".zip");
				long t = (new File(clientSet.getDownloadHomePath() + File.separator + "EUDCMING.TTF")).lastModified();

				zWriter.addFileContentAndTime(clientSet.getDownloadHomePath()
						+ File.separator
						+ "CHAJEI.TBL", "CHAJEI.TBL", t);
				zWriter.addFileContentAndTime(clientSet.getDownloadHomePath()
						+ File.separator
						+ "EUDC_LOG.CSV", "EUDC_LOG.CSV", t);
				zWriter.addFileContentAndTime(clientSet.getDownloadHomePath()
						+ File.separator
						+ "EUDCKAI.TTF", "EUDCKAI.TTF", t);
				zWriter.addFileContentAndTime(clientSet.getDownloadHomePath()
						+ File.separator
						+ "EUDCMING.TTF", "EUDCMING.TTF", t);
				zWriter.addFileContentAndTime(clientSet.getDownloadHomePath()
						+ File.separator
						+ "PHON.TBL", "PHON.TBL", t);
				// A failed zip stops here, before the current files are deleted.
				if (!zWriter.finish()) {
					// 備份失敗時不刪除目前的造字檔案
					ErrMsg = "備份目前的造字檔案失敗，未進行更新";
					logger.error(ErrMsg);
					isErrOccur = true;
					return;
				}
				new File(clientSet.getDownloadHomePath() + "/backup/" + BackupDir + File.separator
						+ BackupDir + ".zip").setLastModified(t);
			}

			// 刪除目前目錄中的舊檔案
			for (int i = 0; i < clientSet.AllFiles.length; i++)
				new File(clientSet.getDownloadHomePath() + File.separator
						+ clientSet.AllFiles[i]).delete();
		}

		// Copies whatever update/ holds into the home folder, so files skipped by the backup
		// comparison are still replaced.
		cs.copyForNewVer(clientSet.getDownloadHomePath() + "/update/", clientSet.getDownloadHomePath());

		// 刪除掉目錄中的更新檔
		cs.deleteFiles(clientSet.getDownloadHomePath() + "/update/");

		// setup.reg and unsetup.reg are written only when missing. regedit /s imports setup.reg
		// silently, and this method waits for it before re-enabling the font link.
		if (clientSet.isWindows()) {
			// 加入登錄碼
			if (!(new File(clientSet.getDownloadHomePath() + File.separator
					+ "setup.reg").exists()))
				(new FileIO()).writeToFile(
						SetupReg.get(clientSet.getDownloadHomePath()),
						clientSet.getDownloadHomePath() + File.separator
								+ "setup.reg");
			if (!(new File(clientSet.getDownloadHomePath() + File.separator
					+ "unsetup.reg").exists()))
				(new FileIO()).writeToFile(SetupReg.getUnload(),
						clientSet.getDownloadHomePath() + File.separator
								+ "unsetup.reg");
			try {
				// 安裝登錄碼
				String tmp[] = { "regedit.exe", "/s",
						clientSet.getDownloadHomePath() + File.separator
								+ "setup.reg" };
				(Runtime.getRuntime()).exec(tmp).waitFor();
				// 啟動EUDC.tef
				EUDCSwitch.EnableEUDC(true);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		} else {
			// Off Windows, the input-method tables are converted, then the font cache and input
			// method are reloaded in turn, each process awaited.
			InputMethodConverter converter;
			try {
				converter = new InputMethodConverter();

				try {
					converter.convertChajei();
					converter.convertPhon();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}

				String tmp[] = { "fc-cache" };
				Runtime rt = Runtime.getRuntime();
				Process p = rt.exec(tmp);
				p.waitFor();
				
				String tmp2[] = { "oxim-reload" };
				p = rt.exec(tmp2);
				p.waitFor();
				
				converter = null;
				tmp = null;
				tmp2 = null;
				rt = null;
				p = null;
			} catch (Exception e) {
				logger.error(e.getMessage());
			}

		}

		// 更新更新檔案時間設定檔
		clientSet.setUpdateDate(System.currentTimeMillis());
		// Saves the update time only after the files have been applied; the early return after a
		// failed backup skips this.
		clientSet.SaveSetting();

		// Re-enables the link on Windows even when the regedit step above threw.
		if (clientSet.isWindows()) {
			// 啟動EUDC.tef
			EUDCSwitch.EnableEUDC(true);
		}
	}
}
