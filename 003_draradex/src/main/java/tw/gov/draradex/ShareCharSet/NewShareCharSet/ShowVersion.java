/*
 * A Swing panel that shows the current custom-character font version and restores a chosen backup.
 * SetUISetting fills the version menu from the folder names under the backup directory, converting
 * each between the folder-name pattern and the display pattern. On a button click, actionPerformed
 * first backs up the current files if any exist, then deletes them. It then restores the selected
 * version: on Windows it copies the files and imports a registry file, and elsewhere it extracts a
 * ZIP and refreshes the font and input-method caches. All paths, the platform check and the file
 * list come from the shared NewVerSetting object, and SetUISetting runs again at the end to
 * refresh the display.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.SetupReg;
import tw.gov.draradex.util.EUDCSwitch;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.InputMethodConverter;
import tw.gov.draradex.util.ZipReader;
import tw.gov.draradex.util.ZipWriter;

public class ShowVersion extends JPanel implements ActionListener {

	JLabel lblCurrentVer = new JLabel();

	JButton btnVerChange = new JButton();

	JLabel lblVerList = new JLabel();

	JComboBox cbVerList = new JComboBox();

	JLabel lblUpdateDate = new JLabel();

	private static Logger logger = Logger.getLogger(ShowVersion.class);

	/**
	 * Supplies the download home path, the platform check, the update-file filter and the AllFiles
	 * list that every step below relies on.
	 */
	NewVerSetting Setting = null;

	/**
	 * Only builds the layout; the menu stays empty until SetUISetting is called.
	 */
	public ShowVersion(NewVerSetting Setting) {
		this.Setting = Setting;
		this.paintVerPanel();
	}

	/**
	 * Uses a null layout, so every component needs the explicit bounds set here or it will not be
	 * visible.
	 */
	public void paintVerPanel() {

		// 面版設定
		this.setLayout(null);

		// 目前造字版本
		lblCurrentVer.setFont(new Font("Dialog", Font.PLAIN, 14));
		lblCurrentVer.setText("目前造字版本：");
		lblCurrentVer.setBounds(new Rectangle(37, 23, 433, 27));

		// 立即回復按鈕
		btnVerChange.setBounds(new Rectangle(390, 107, 104, 30));
		btnVerChange.setFont(new Font("Dialog", Font.PLAIN, 14));
		btnVerChange.setText("立即回復");
		btnVerChange.addActionListener(this);

		// 版本回復說明
		lblVerList.setFont(new Font("Dialog", Font.PLAIN, 14));
		lblVerList.setText("版本回復");
		lblVerList.setBounds(new Rectangle(37, 109, 73, 28));

		// 版本對應選單
		cbVerList.setFont(new Font("Dialog", Font.PLAIN, 14));
		cbVerList.setBounds(new Rectangle(120, 112, 240, 25));

		// 更新時間
		lblUpdateDate.setFont(new Font("Dialog", Font.PLAIN, 14));
		lblUpdateDate.setText("更新日期：");
		lblUpdateDate.setBounds(new Rectangle(37, 62, 240, 22));

		this.add(btnVerChange);
		this.add(lblCurrentVer);
		this.add(cbVerList);
		this.add(lblVerList);
		this.add(lblUpdateDate);

	}

	// 回復按鈕事件
	public void actionPerformed(ActionEvent e) {
		// Acts only on this button and only when a menu item is selected; SetUISetting leaves the
		// index at -1 when no backup matches the current version.
		if (e.getSource() == btnVerChange && cbVerList.getSelectedIndex() >= 0) {
			CharSet CS = new CharSet();
			boolean isFind = false;
			// sdf is the backup folder-name pattern and sdfList is the menu display pattern;
			// converting between them maps "yyyy_MM_dd HH_mm_ss" to "yyyy/MM/dd HH:mm:ss" and
			// back.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
			SimpleDateFormat sdfList = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String strVer = "";

			// 無選單
			if (!(new File(Setting.getDownloadHomePath() + "/" + "backup" + "/")).exists()) {
				return;
			}
			btnVerChange.setEnabled(false);

			// 已開啟EUDC，先關閉避免無法寫入
			if (Setting.isWindows()) {
				EUDCSwitch.EnableEUDC(false);
			}

			// 如果目前更新目錄不為空值
			if (!Setting.isEmptyDir(Setting.getDownloadHomePath())) {
				File[] Files = (new File(Setting.getDownloadHomePath() + "/" + "backup" + "/")).listFiles();
				// The current version's folder name is the latest file time, formatted with the
				// folder-name pattern.
				strVer = sdf.format(new Date(Setting.getLastFileTime(Setting.getDownloadHomePath())));

				logger.info("CNSFonts目前版本為:" + strVer);

				// 檢查目前的造字檔案是否跟備份的版本檔一樣
				if (Files != null) {
					for (int idx = 0; idx < Files.length; idx++) {
						// If a backup folder already carries the current version's name, its
						// contents are compared to decide whether it really holds the current
						// files.
						if (Files[idx].isDirectory() && Files[idx].getName().equals(strVer)) {
							File[] OldFile = (new File(Setting.getDownloadHomePath())).listFiles();
							File[] NewFile = Files[idx].listFiles();
							int j;
							for (int k = 0; k < OldFile.length; k++) {
								if (OldFile[k].isDirectory() || !Setting.isInUpdateFile(OldFile[k].getName())) {
									continue;
								}
								for (int m = 0; m < NewFile.length; m++) {
									if (NewFile[m].isDirectory() || !Setting.isInUpdateFile(OldFile[k].getName())) {
										continue;
									}
									if (OldFile[k].getName().equalsIgnoreCase(NewFile[m].getName())) {
										// Both times are cut to whole seconds, so sub-second
										// differences do not count as a change.
										if ((OldFile[k].lastModified() / 1000) * 1000 != (NewFile[m].lastModified() / 1000) * 1000
												|| OldFile[k].length() != NewFile[m].length()) {
											isFind = true;
											break;
										}
									} else {
										// When the names differ, only ZIP backups are examined,
										// and each relevant entry is compared with the home file
										// of the same name.
										if (!NewFile[m].getName().matches(".*\\.[zZ][iI][pP]")) {
											continue;
										}
										// Compare ZIP file
										logger.info("Zip File:" + NewFile[m]);
										ZipFile tempZip = null;
										try {
											tempZip = new ZipFile(NewFile[m]);
											Enumeration Zfile = tempZip.entries();
											while (Zfile.hasMoreElements()) {
												ZipEntry ZE = (ZipEntry) Zfile.nextElement();
												if (!Setting.isInUpdateFile(ZE.getName())) {
													continue;
												}
												for (j = 0; j < OldFile.length; j++) {
													if (Setting.isInUpdateFile(OldFile[j].getName()) && OldFile[j].getName().equalsIgnoreCase(ZE.getName())) {
														// The entry time is compared with the home file time
														// cut to seconds, which matches how ZipWriter stamps
														// entries below.
														if ((OldFile[j].lastModified() / 1000) * 1000 != ZE.getTime() || OldFile[j].length() != ZE.getSize()) {
															isFind = true;
															break;
														}
													}
												}
												if (isFind) {
													break;
												}
											}
											tempZip.close();
										} catch (Exception ex) {
											logger.error(ex.getMessage());
										}
										if (isFind) {
											break;
										}
										tempZip = null;
									}
								}
								if (isFind) {
									break;
								}
							}
							OldFile = null;
							NewFile = null;
							if (isFind) {
								break;
							}
						}
					}
					if (isFind) {
						// If any file differs, the new backup goes into a folder with the
						// "_Backup" suffix, so the existing same-named folder is not overwritten.
						strVer = strVer + "_Backup";
					}
				}
				Files = null;

				// 做備份
				if (!(new File(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer)).exists()) {
					(new File(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer)).mkdirs();
				}
				// Windows keeps plain copies, while other platforms store the five files in one
				// ZIP.
				if (Setting.isWindows()) {
					CS.copyForNewVer(Setting.getDownloadHomePath(), Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer);
				} else {
					// 將目前的造字檔案壓縮成ZIP備份
					ZipWriter outZip = new ZipWriter(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer + File.separator + strVer + ".zip");
					// All entries and the ZIP itself are given EUDCMING.TTF's time cut to whole
					// seconds, so the backup carries a single version time.
					long lngVer = new File(Setting.getDownloadHomePath() + File.separator + "EUDCMING.TTF").lastModified();
					lngVer = (lngVer / 1000) * 1000;
					outZip.addFileContentAndTime(Setting.getDownloadHomePath() + File.separator + "CHAJEI.TBL", "CHAJEI.TBL", lngVer);
					outZip.addFileContentAndTime(Setting.getDownloadHomePath() + File.separator + "EUDC_LOG.CSV", "EUDC_LOG.CSV", lngVer);
					outZip.addFileContentAndTime(Setting.getDownloadHomePath() + File.separator + "EUDCKAI.TTF", "EUDCKAI.TTF", lngVer);
					outZip.addFileContentAndTime(Setting.getDownloadHomePath() + File.separator + "EUDCMING.TTF", "EUDCMING.TTF", lngVer);
					outZip.addFileContentAndTime(Setting.getDownloadHomePath() + File.separator + "PHON.TBL", "PHON.TBL", lngVer);
					// Aborting here, before the delete loop, leaves the current files in place
					// when the backup fails.
					if (!outZip.finish()) {
						JOptionPane.showMessageDialog(this, "備份目前的造字檔案失敗，未回復造字集版本!", "Error!", JOptionPane.ERROR_MESSAGE);
						btnVerChange.setEnabled(true);
						return;
					}
					(new File(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer + File.separator + strVer + ".zip")).setLastModified(lngVer);
				}
				// 刪除原檔
				File tmpFile = null;
				// Removes every AllFiles entry, so the restored set does not mix with files from
				// the old version.
				for (int idx = 0; idx < Setting.AllFiles.length; idx++) {
					tmpFile = new File(Setting.getDownloadHomePath() + File.separator + Setting.AllFiles[idx]);
					tmpFile.delete();
					tmpFile = null;
				}
			}

			// 取得選單中要回復的版本
			strVer = "";
			try {
				// Turns the menu text back into a folder name; if parsing fails, strVer stays
				// empty and the paths below point at the backup directory itself.
				strVer = sdf.format(sdfList.parse(cbVerList.getSelectedItem().toString()));
			} catch (Exception ex) {
			}

			// 回復檔案
			if (Setting.isWindows()) {
				CS.copyForNewVer(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer, Setting.getDownloadHomePath());
				// Any .reg files generated here get the restored files' latest time.
				long newTime = Setting.getLastFileTime(Setting.getDownloadHomePath());
				if (!(new File(Setting.getDownloadHomePath() + File.separator + "setup.reg")).exists()) {
					(new FileIO()).writeToFile(SetupReg.get(Setting.getDownloadHomePath()), Setting.getDownloadHomePath() + File.separator + "setup.reg");
					(new File(Setting.getDownloadHomePath() + File.separator + "setup.reg")).setLastModified(newTime);
				}
				if (!(new File(Setting.getDownloadHomePath() + File.separator + "unsetup.reg")).exists()) {
					(new FileIO()).writeToFile(SetupReg.getUnload(), Setting.getDownloadHomePath() + File.separator + "unsetup.reg");
					(new File(Setting.getDownloadHomePath() + File.separator + "unsetup.reg")).setLastModified(newTime);
				}
				try {
					// Imports setup.reg silently with the /s switch and waits for it to finish
					// before turning EUDC back on.
					Process p = Runtime.getRuntime().exec(new String[] { "regedit.exe", "/s", Setting.getDownloadHomePath() + File.separator + "setup.reg" });
					p.waitFor();
					// 還原EUDC
					EUDCSwitch.EnableEUDC(true);
				} catch (Exception ex) {
					logger.error(ex.getMessage() + " - 可能是對系統字型無存取權限，請更改系統 - 使用者帳戶控制權限，再執行本程式");
					ex.printStackTrace();
				}
			} else {
				// 解開自動備份的ZIP造字檔案
				if ((new File(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer + File.separator + strVer + ".zip")).exists()) {
					ZipReader zr = new ZipReader(Setting.getDownloadHomePath() + "/" + "backup" + "/" + strVer + File.separator + strVer + ".zip");
					if (!zr.extraToDir(Setting.getDownloadHomePath())) {
						JOptionPane.showMessageDialog(this, "解開備份的造字檔案失敗，造字集版本回復未完成!", "Error!", JOptionPane.ERROR_MESSAGE);
						btnVerChange.setEnabled(true);
						return;
					}
					zr = null;
				}

				// 重新整理字型
				try {
					// Conversion failures are logged and do not stop the font cache refresh that
					// follows.
					InputMethodConverter InputConvert = new InputMethodConverter();
					try {
						InputConvert.convertChajei();
						InputConvert.convertPhon();
					} catch (Exception err) {
						logger.error(err.getMessage());
					}
					Runtime r = Runtime.getRuntime();
					Process p = null;
					// fc-cache and then oxim-reload run one after the other, and each is awaited.
					p = r.exec(new String[] { "fc-cache" });
					p.waitFor();
					p = r.exec(new String[] { "oxim-reload" });
					p.waitFor();
					p = null;
				} catch (Exception err) {
					logger.error(err.getMessage());
					err.printStackTrace();
				}
			}
			Setting.RemoveNonBackupDirs();
			SetUISetting();
			JOptionPane.showMessageDialog(this, "造字集版本回復完成!", "Information!", JOptionPane.INFORMATION_MESSAGE);
			logger.info("造字集版本回復完成!");
			btnVerChange.setEnabled(true);
		}

	}

	/**
	 * Rebuilds the version menu and labels from the backup folders and the current latest file
	 * time. It preselects the entry equal to that time and disables the button when the menu is
	 * empty.
	 */
	public void SetUISetting() {
		SimpleDateFormat sdfList = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
		long newTime = Setting.getLastFileTime(Setting.getDownloadHomePath());
		int idxSelect = -1;

		// 清空UI上的版本選單
		cbVerList.removeAllItems();

		// 將版本選單的Folder列出
		File[] bFiles = (new File(Setting.getDownloadHomePath() + "/" + "backup" + "/")).listFiles();
		if (bFiles != null) {
			for (int b = 0; b < bFiles.length; b++) {
				if (bFiles[b].isDirectory()) {
					try {
						// Folders whose names do not parse with the folder-name pattern are
						// skipped by the empty catch.
						cbVerList.addItem(sdfList.format(sdf.parse(bFiles[b].getName())));
						// Both sides are compared as display strings, so a match is exact to the
						// second.
						if (sdfList.format(new Date(newTime)).equals(sdfList.format(sdf.parse(bFiles[b].getName())))) {
							idxSelect = cbVerList.getItemCount() - 1;
						}
					} catch (Exception err) {
					}
				}
			}
			bFiles = null;
		}
		cbVerList.setSelectedIndex(idxSelect);
		if (cbVerList.getItemCount() == 0) {
			btnVerChange.setEnabled(false);
		} else {
			btnVerChange.setEnabled(true);
		}

		// Each label is updated only for a non-zero time, so it otherwise keeps its previous text.
		if (Setting.getUpdateDate() != 0) {
			lblUpdateDate.setText("更新日期：" + sdfList.format(new Date(Setting.getUpdateDate())));
		}

		if (newTime != 0) {
			lblCurrentVer.setText("目前造字版本：" + sdfList.format(new Date(newTime)));
		}
		sdfList = null;
		sdf = null;
	}
}
