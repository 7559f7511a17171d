/*
 * Holds the settings for a client/server update feature, reading and writing them as a Java
 * properties file, and helps manage the update and backup folders. After construction picks the
 * file path, LoadSetting fills every field from the file (or from defaults) and then snapshots the
 * values into the underscore-prefixed twin fields. The setters change only the live fields.
 * SaveSetting prunes old backup folders, writes the file, logs each setting that differs from the
 * snapshot, and then takes a new snapshot. The backup folder and the folder checks rely on
 * DownloadHomeTmp, which only setDownloadHomePath assigns.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.Common.CharSet;

public class NewVerSetting {
	/**
	 * A bare file name, so on Windows it resolves against the working directory; on other systems
	 * the constructor prefixes it with the HOME directory.
	 */
	private String PropFile = "Setting.prop";
	/**
	 * getLastFileTime and isInUpdateFile both stop their loops one short of the end, so the last
	 * entry is never matched by them.
	 */
	public static String[] AllFiles = { "CHAJEI.TBL", "EUDCKAI.TTF",
			"EUDCMING.TTF", "PHON.TBL", "EUDC_LOG.CSV" };
	public static final String Path_Server = "/";
	public static final String Path_Download = "/update/";
	public static final String Path_Backup = "/backup/";
	/**
	 * LoadSetting accepts a stored backup count from 0 to MaxBackupCount - 1 (19).
	 */
	private final static int MaxBackupCount = 20;

	public final static int Mode_Disabled = 2;
	public final static int Mode_Server = 1;
	public final static int Mode_Client = 0;
	public final static int Prompt_BeforeDownload = 0;
	public final static int Prompt_BeforeUpdate = 1;
	public final static int Prompt_NoPrompt = 2;

	public final static int Log_DEBUG = 0;
	public final static int Log_INFO = 1;
	public final static int Log_WARN = 2;
	public final static int Log_ERROR = 3;
	public final static int Log_FATAL = 4;

	private int ModeSelection;
	/**
	 * Each underscore-prefixed field is the snapshot of its twin, copied by backupSetting and
	 * compared by getSettingChgLog.
	 */
	private int _ModeSelection;

	private int Server_Port;
	private int _Server_Port;

	private String Client_Address;
	private String _Client_Address;

	private int Client_Port;
	private int _Client_Port;

	private boolean UpdateStartup;
	private boolean _UpdateStartup;

	private boolean UpdatePeriod;
	private boolean _UpdatePeriod;

	private int Client_DayofWeek;
	private int _Client_DayofWeek;

	/**
	 * Stored as Calendar.AM or Calendar.PM (0 or 1), which LoadSetting enforces; with Client_Hour
	 * it gives a twelve-hour clock time.
	 */
	private int Client_Des;
	private int _Client_Des;

	/**
	 * Kept in 0..11 on load, the hour within the half-day chosen by Client_Des.
	 */
	private int Client_Hour;
	private int _Client_Hour;

	private int Client_Prompt;
	private int _Client_Prompt;

	/**
	 * Stored as one less than the number of backup folders kept: the default 9 keeps 10 folders.
	 */
	private int Client_Backups;
	private int _Client_Backups;

	private long Client_UpdateDate;
	private long _Client_UpdateDate;

	private boolean isUploadFont2CNS;
	private boolean _isUploadFont2CNS;

	private boolean Client_UpdatePrompt;
	private boolean _Client_UpdatePrompt;

	private boolean isWin = true;
	/**
	 * Not written to the properties file and not part of the snapshot.
	 */
	private String DownloadHomeTmp;

	private static Logger logger = Logger.getLogger(NewVerSetting.class);

	/**
	 * config setting
	 */
	public NewVerSetting() {
		if (System.getProperty("os.name").startsWith("Windows") == false) {
			PropFile = System.getenv("HOME").concat("/") + PropFile;
			isWin = false;
		}

	}

	/**
	 * Load the config here, set default if needed(first run).
	 */
	public void LoadSetting() {
		// if no setting file, use the defaults.
		if (!new File(PropFile).exists()) {
			// This path skips backupSetting, so the snapshot fields keep their initial zero, false
			// or null values and the first save reports every setting that differs from them.
			LoadDefaultSetting();
			return;
		}

		// load setting from local settings.
		Properties prop = new Properties();
		FileInputStream in;
		try {
			in = new FileInputStream(PropFile);
			// If reading fails, the error is only logged and prop may be empty, so each key below
			// falls back to its default.
			prop.load(in);
			in.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		try {
			// A missing key makes parseInt receive null and throw NumberFormatException, which
			// lands in the catch and chooses the default.
			ModeSelection = Integer.parseInt(prop.getProperty("Mode.Selection"));
		} catch (Exception e) {
			ModeSelection = Mode_Disabled;
		}

		try {
			Server_Port = Integer.parseInt(prop.getProperty("Server.Port"));
		} catch (Exception e) {
			Server_Port = 8080;
		}

		// A missing key gives the empty address of the defaults, which SaveSetting can store.
		Client_Address = prop.getProperty("Connect.Address", "");

		try {
			Client_Port = Integer.parseInt(prop.getProperty("Connect.Port"));
		} catch (Exception e) {
			Client_Port = 8080;
		}

		try {
			// Boolean.parseBoolean does not throw; a missing key or any text other than "true" (in
			// any case) gives false.
			UpdateStartup = Boolean.parseBoolean(prop.getProperty("Update.Startup"));
		} catch (Exception e) {
			UpdateStartup = false;
		}

		try {
			UpdatePeriod = Boolean.parseBoolean(prop.getProperty("Update.Period"));
		} catch (Exception e) {
			UpdatePeriod = true;
		}

		try {
			Client_DayofWeek = Integer.parseInt(prop.getProperty("Update.Dow"));
		} catch (Exception e) {
			Client_DayofWeek = 0;
		}

		try {
			Client_Des = Integer.parseInt(prop.getProperty("Update.Designator"));
		} catch (Exception e) {
			Client_Des = Calendar.AM;
		}

		try {
			Client_Hour = Integer.parseInt(prop.getProperty("Update.Hour"));
		} catch (Exception e) {
			Client_Hour = 0;
		}

		try {
			Client_Prompt = Integer.parseInt(prop.getProperty("Update.Prompt"));
		} catch (Exception e) {
			Client_Prompt = Prompt_NoPrompt;
		}

		try {
			Client_Backups = Integer.parseInt(prop.getProperty("Update.BackupCount"));
		} catch (Exception e) {
			Client_Backups = 9;
		}

		try {
			Client_UpdateDate = Long.parseLong(prop.getProperty("Update.LastDate"));
		} catch (Exception e) {
			Client_UpdateDate = 0;
		}

		try {
			isUploadFont2CNS = Boolean.parseBoolean(prop
					.getProperty("Server.Upload2CNS"));
		} catch (Exception e) {
			isUploadFont2CNS = false;
		}

		try {
			// The explicit null check is what makes an absent key mean true, since parseBoolean
			// alone would give false.
			if (prop.getProperty("Update.PromptWhenFinish") != null) {
				Client_UpdatePrompt = Boolean.parseBoolean(prop
						.getProperty("Update.PromptWhenFinish"));
			} else
				Client_UpdatePrompt = true;
		} catch (Exception e) {
			e.printStackTrace();
			Client_UpdatePrompt = true;
		}

		// correct invaild setting.
		if (ModeSelection != Mode_Server && ModeSelection != Mode_Client
				&& ModeSelection != Mode_Disabled)
			ModeSelection = Mode_Disabled;

		if (Server_Port < 1 || Server_Port > 65535)
			Server_Port = 8080;

		if (Client_Port < 1 || Client_Port > 65535)
			Client_Port = 8080;

		if (Client_DayofWeek < 0 || Client_DayofWeek > 7)
			Client_DayofWeek = 0;

		if (Client_Des < 0 || Client_Des > 1)
			Client_Des = Calendar.AM;

		if (Client_Hour < 0 || Client_Hour > 11)
			Client_Hour = 0;

		if (Client_Prompt < 0 || Client_Prompt > 2)
			Client_Prompt = Prompt_NoPrompt;

		if (Client_Backups < 0 || Client_Backups > (MaxBackupCount - 1))
			Client_Backups = 9;

		if (Client_UpdateDate < 0)
			Client_UpdateDate = 0;

		// Taking the snapshot after the corrections means the next save logs only later changes,
		// not the corrections themselves.
		backupSetting();
	}

	/**
	 * backup setting.
	 */
	private void backupSetting() {
		_ModeSelection = ModeSelection;
		_Server_Port = Server_Port;
		_Client_Address = Client_Address;
		_Client_Port = Client_Port;
		_UpdateStartup = UpdateStartup;
		_UpdatePeriod = UpdatePeriod;
		_Client_UpdatePrompt = Client_UpdatePrompt;
		_Client_DayofWeek = Client_DayofWeek;
		_Client_Des = Client_Des;
		_Client_Hour = Client_Hour;
		_Client_Prompt = Client_Prompt;
		_Client_Backups = Client_Backups;
		_Client_UpdateDate = Client_UpdateDate;
		_isUploadFont2CNS = isUploadFont2CNS;
	}

	/**
	 * Builds a ", key=value" entry for each field whose live value differs from the snapshot;
	 * substring(1) drops the first comma, and when nothing changed a placeholder goes between the
	 * brackets. Example: only the port moving from 8080 to 9090 gives the bracketed text "
	 * Server.Port=9090 ".
	 */
	private String getSettingChgLog() {
		StringBuffer sbfLog = new StringBuffer();

		if (_ModeSelection != ModeSelection)
			sbfLog.append(", Mode.Selection=" + ModeSelection);

		if (_Server_Port != Server_Port)
			sbfLog.append(", Server.Port=" + Server_Port);

		// A null snapshot address is always reported as changed.
		if (_Client_Address == null || !_Client_Address.trim().equals(Client_Address.trim()))
			sbfLog.append(", Connect.Address=" + Client_Address);

		if (_Client_Port != Client_Port)
			sbfLog.append(", Connect.Port=" + Client_Port);

		if (_UpdateStartup != UpdateStartup)
			sbfLog.append(", Update.Startup=" + UpdateStartup);

		if (_UpdatePeriod != UpdatePeriod)
			sbfLog.append(", Update.Period=" + UpdatePeriod);

		if (_Client_UpdatePrompt != Client_UpdatePrompt)
			sbfLog.append(", Update.PromptWhenFinish=" + Client_UpdatePrompt);

		if (_Client_DayofWeek != Client_DayofWeek)
			sbfLog.append(", Update.Dow=" + Client_DayofWeek);

		if (_Client_Des != Client_Des)
			sbfLog.append(", Update.Designator=" + Client_Des);

		if (_Client_Hour != Client_Hour)
			sbfLog.append(", Update.Hour=" + Client_Hour);

		if (_Client_Prompt != Client_Prompt)
			sbfLog.append(", Update.Prompt=" + Client_Prompt);

		if (_Client_Backups != Client_Backups)
			sbfLog.append(", Update.BackupCount=" + (Client_Backups + 1));

		if (_Client_UpdateDate != Client_UpdateDate)
			sbfLog.append(", Update.LastDate=" + Client_UpdateDate);

		if (_isUploadFont2CNS != isUploadFont2CNS)
			sbfLog.append(", Server.Upload2CNS=" + isUploadFont2CNS);

		return "變更設定[" + (sbfLog.length() > 0 ? sbfLog.toString().substring(1) : " 無 ")
				+ " ]";

	}

	/**
	 * Save the setting here.
	 */
	public void SaveSetting() {
		Properties prop = new Properties();
		prop.setProperty("Mode.Selection", Integer.toString(ModeSelection));
		prop.setProperty("Server.Port", Integer.toString(Server_Port));
		prop.setProperty("Connect.Address", Client_Address);
		prop.setProperty("Connect.Port", Integer.toString(Client_Port));
		prop.setProperty("Update.Startup", Boolean.toString(UpdateStartup));
		prop.setProperty("Update.Period", Boolean.toString(UpdatePeriod));
		prop.setProperty("Update.PromptWhenFinish", Boolean
				.toString(Client_UpdatePrompt));
		prop.setProperty("Update.Dow", Integer.toString(Client_DayofWeek));
		prop.setProperty("Update.Designator", Integer.toString(Client_Des));
		prop.setProperty("Update.Hour", Integer.toString(Client_Hour));
		prop.setProperty("Update.Prompt", Integer.toString(Client_Prompt));
		prop.setProperty("Update.BackupCount", Integer.toString(Client_Backups));
		prop.setProperty("Update.LastDate", Long.toString(Client_UpdateDate));
		prop.setProperty("Server.Upload2CNS", Boolean.toString(isUploadFont2CNS));

		// Pruning runs before the write and uses the live backup count, so a lowered count deletes
		// folders even if the write below fails.
		RemoveNonBackupDirs();

		FileOutputStream out;
		try {
			out = new FileOutputStream(PropFile);
			prop.store(out, "End of Properties.");
			out.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		// The change log is built before backupSetting refreshes the snapshot; reversing the two
		// calls would always log no changes. It is logged even when the write failed.
		logger.info(getSettingChgLog());
		backupSetting();
	}

	/**
	 * Load the default settings.
	 */
	private void LoadDefaultSetting() {
		ModeSelection = Mode_Disabled;
		Server_Port = 8080;
		Client_Address = "";
		Client_Port = 8080;
		UpdateStartup = false;
		UpdatePeriod = true;
		Client_DayofWeek = 0;
		Client_Des = Calendar.AM;
		Client_Hour = 0;
		Client_Prompt = Prompt_NoPrompt;
		Client_Backups = 9;
		Client_UpdateDate = 0;
		isUploadFont2CNS = false;
		Client_UpdatePrompt = true;

	}

	/**
	 * The setters store values without range checks; ranges are enforced only when LoadSetting
	 * reads the file.
	 */
	public void setAppMode(int appMOde) {
		ModeSelection = appMOde;
	}

	public int getAppMode() {
		return ModeSelection;
	}

	public void setServerPort(int serverPort) {
		Server_Port = serverPort;
	}

	public int getServerPort() {
		return Server_Port;
	}

	public void setConnectAddr(String addr) {
		Client_Address = addr;
	}

	public String getConnectAddr() {
		return Client_Address;
	}

	public void setConnectPort(int port) {
		Client_Port = port;
	}

	public int getConnectPort() {
		return Client_Port;
	}

	public void setIsUpdateStartup(boolean isUpdate) {
		UpdateStartup = isUpdate;
	}

	public boolean IsUpdateStartup() {
		return UpdateStartup;
	}

	public void setIsUpdatePeriod(boolean isWeekAutoUp) {
		UpdatePeriod = isWeekAutoUp;
	}

	public boolean IsUpdatePeriod() {
		return UpdatePeriod;
	}

	/**
	 * LoadSetting accepts 0 to 7 for this value.
	 */
	public void setUpdateDayofWeek(int Dow) {
		Client_DayofWeek = Dow;
	}

	public int getUpdateDayofWeek() {
		return Client_DayofWeek;
	}

	public void setUpdateDesignator(int AP) {
		Client_Des = AP;
	}

	public int getUpdateDesignator() {
		return Client_Des;
	}

	public void setUpdateHour(int hour) {
		Client_Hour = hour;
	}

	public int getUpdateHour() {
		return Client_Hour;
	}

	public void setUpdatePrompt(int updatePrompt) {
		Client_Prompt = updatePrompt;
	}

	public int getUpdatePrompt() {
		return Client_Prompt;
	}

	public void setBackupCount(int backupCount) {
		Client_Backups = backupCount;
	}

	public int getBackupCount() {
		return Client_Backups;
	}

	public void setUpdateDate(long newUpdateDate) {
		Client_UpdateDate = newUpdateDate;
	}

	public long getUpdateDate() {
		return Client_UpdateDate;
	}

	public void setDownloadHomePath(String path) {
		DownloadHomeTmp = path;
	}

	public String getDownloadHomePath() {
		return DownloadHomeTmp;
	}

	public void setIsUploadFont2CNS(boolean isUploadFont2CNS) {
		this.isUploadFont2CNS = isUploadFont2CNS;
	}

	public boolean IsUploadFont2CNS() {
		return isUploadFont2CNS;
	}

	public void setIsPromptWhenFinish(boolean isPromptWhenFinish) {
		Client_UpdatePrompt = isPromptWhenFinish;
	}

	public boolean IsPromptWhenFinish() {
		return Client_UpdatePrompt;
	}

	/**
	 * Keeps only the newest Client_Backups + 1 timestamped folders under the backup path. Each
	 * subdirectory name is parsed with the pattern below into epoch milliseconds; the times are
	 * sorted ascending and the oldest are deleted by formatting each time back into a folder name.
	 * Example: 12 folders with Client_Backups 9 means 12 - 10 = 2 oldest folders are removed.
	 */
	public void RemoveNonBackupDirs() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
		CharSet charset = new CharSet();
		File[] dirs = new File(DownloadHomeTmp + Path_Backup).listFiles();

		// A missing or unreadable backup folder makes listFiles return null, and nothing is
		// pruned.
		if (dirs == null)
			return;

		java.util.List<String> array_sort = new ArrayList<String>();
		for (int i = 0; i < dirs.length; i++) {
			// Plain files are ignored, and folders whose names fail to parse are skipped by the
			// empty catch, so neither is ever deleted.
			if (!dirs[i].isFile()) {
				try {
					array_sort.add(Long.toString(fmt.parse(dirs[i].getName()).getTime()));
				} catch (Exception e) {
				}
			}

		}

		long[] array_set = new long[array_sort.size()];
		for (int i = 0; i < array_sort.size(); i++) {
			array_set[i] = Long.parseLong(array_sort.get(i).toString());
		}
		array_sort = null;

		Arrays.sort(array_set);
		if (array_set.length > Client_Backups + 1) {
			for (int i = 0; i < array_set.length - (Client_Backups + 1); i++) {
				charset.deleteDirectory(DownloadHomeTmp + Path_Backup
						+ fmt.format(new Date(array_set[i])));
				logger.info("Directory Removed:" + DownloadHomeTmp + Path_Backup
						+ fmt.format(new Date(array_set[i])));
			}
		}
		array_set = null;
		dirs = null;
		charset = null;
		fmt = null;
	}

	/**
	 * Returns the newest last-modified time among files in dirPath whose names match an update
	 * file case-insensitively; other files and subdirectories count as 0. A missing, unreadable or
	 * empty directory, or one with no matches, gives 0. Example: CHAJEI.TBL at t1 and PHON.TBL at
	 * t2 > t1 give t2, even if EUDC_LOG.CSV is newer.
	 */
	public long getLastFileTime(String dirPath) {
		if (!new File(dirPath).exists())
			return 0;

		File[] dirs = new File(dirPath).listFiles();

		if (dirs == null)
			return 0;

		long[] array_set = new long[dirs.length];

		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].isFile()) {
				for (int j = 0; j < AllFiles.length - 1; j++) {
					// Reset on every pass, so a file that matches no name ends at 0.
					array_set[i] = 0;
					if (dirs[i].getName().equalsIgnoreCase(AllFiles[j])) {
						array_set[i] = dirs[i].lastModified();
						break;
					}
				}
			} else {
				array_set[i] = 0;
			}
		}

		// Guards the index below, which would be -1 for an empty directory.
		if (array_set.length == 0)
			return 0;

		// After sorting ascending, the last element is the maximum.
		Arrays.sort(array_set);

		long lastTime = array_set[array_set.length - 1];
		array_set = null;
		dirs = null;
		return lastTime;

	}

	/**
	 * True only when dirPath exists, can be listed, and contains no regular files; subdirectories
	 * do not count, so a folder holding only subfolders is empty, while a missing folder gives
	 * false.
	 */
	public boolean isEmptyDir(String dirPath) {
		if (!new File(dirPath).exists())
			return false;

		File[] dirs = new File(dirPath).listFiles();

		if (dirs == null)
			return false;

		boolean isEmpty = true;

		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].isFile()) {
				isEmpty = false;
				break;
			}
		}

		return isEmpty;

	}

	public boolean isInUpdateFile(String shortFileName) {
		// the last entry of AllFiles is not an update file.
		for (int i = 0; i < AllFiles.length - 1; i++) {
			// Case-insensitive, so "phon.tbl" matches PHON.TBL.
			if (shortFileName.equalsIgnoreCase(AllFiles[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fixed once by the constructor from the os.name system property.
	 */
	public boolean isWindows() {
		return isWin;
	}

}
