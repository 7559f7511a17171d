/*
 * Loads server settings from a properties file into static state. It registers one or more JDBC
 * databases with JDBCConnection, builds a table from font family to directory, and sets two flags
 * for encoded phonetic and Changjei databases. init(String) reads the file through getProperties
 * and passes the map to init(Map). getFontPath, used by FontImageServlet, needs init to have
 * filled the font table first.
 */
package garvedor.server;

import garvedor.GarvedorLogger;
import garvedor.Global;
import garvedor.server.connection.JDBCConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class InitSetup
{
	private static final String PROP_FILE = "init.properties";
	private static boolean mUsePhoneticEncodedDB = false;
	private static boolean mUseChangjeiEncodedDB = false;
	/**
	 * Maps a font family name to a directory path. The "default" entry is the fallback for unknown
	 * families.
	 */
	private static Hashtable _fontpath = null;
	public static int ImageHints = java.awt.Image.SCALE_SMOOTH;

	private InitSetup()
	{}

	public static String getFontPath(String fontFamily)
	{
		// An unconfigured family resolves to the "default" directory. Null comes back only when
		// "default" is also absent.
		String r =  (String)_fontpath.get(fontFamily);
		if (r == null)
			r = (String)_fontpath.get("default");
		GarvedorLogger.info("查詢自行路徑："+fontFamily+":"+r);
		return r;
	}

	public static boolean isUsePhoneticEncodedDB()
	{
		return mUsePhoneticEncodedDB;
	}

	public static void setUsePhoneticEncodedDB(boolean b)
	{
		mUsePhoneticEncodedDB = b;
	}

	public static boolean isUseChangjeiEncodedDB()
	{
		return mUseChangjeiEncodedDB;
	}

	public static void setUseChangjeiEncodedDB(boolean b)
	{
		mUseChangjeiEncodedDB = b;
	}

	public static void init(Map map)
	{
		//init database driver
		String db_count = (String)map.get("db_Count");
		// Without db_Count, the single set of jdbc_ keys registers one database under the fixed
		// name cns_db.
		if (db_count == null || db_count.length() == 0)
		{
			GarvedorLogger.info("資料庫使用舊版");
		
			String jdbc_Driver = (String)map.get("jdbc_Driver");
			String jdbc_Url = (String)map.get("jdbc_Url");
			String jdbc_User = (String)map.get("jdbc_User");
			String jdbc_Pwd = (String)map.get("jdbc_Pwd");
			String jdbc_PoolSize = (String)map.get("jdbc_PoolSize");
			String jdbc_CharSet = (String)map.get("jdbc_CharSet");
			// A missing or empty charset becomes ISO-8859-1.
			if (jdbc_CharSet == null || jdbc_CharSet.length() == 0)
				jdbc_CharSet = "ISO-8859-1";
			JDBCConnection.addDatabase("cns_db", jdbc_Driver, jdbc_Url, jdbc_CharSet, jdbc_User, jdbc_Pwd, jdbc_PoolSize);
			
		}
		else
		{
			GarvedorLogger.info("資料庫使用新版");
		
			int count;
			try
			{
				count = Integer.parseInt(db_count);
				// Databases are numbered from 1. With db_Count=2, db_Name1 and db_Name2 give the
				// names, and each name prefixes its own keys, so a database named main reads
				// main_Url.
				for (int i = 1; i <= count; i++)
				{
					String name = (String)map.get("db_Name" + Integer.toString(i));
					// A missing or empty db_NameN skips that slot without stopping the loop.
					if (name != null && name.length() > 0)
					{
						String jdbc_Driver = (String)map.get(name + "_Driver");
						String jdbc_Url = (String)map.get(name + "_Url");
						String jdbc_User = (String)map.get(name + "_User");
						String jdbc_Pwd = (String)map.get(name + "_Pwd");
						String jdbc_PoolSize = (String)map.get(name + "_PoolSize");
						String jdbc_CharSet = (String)map.get(name + "_CharSet");
						if (jdbc_CharSet == null || jdbc_CharSet.length() == 0)
							jdbc_CharSet = "ISO-8859-1";
						JDBCConnection.addDatabase(name, jdbc_Driver, jdbc_Url, jdbc_CharSet, jdbc_User, jdbc_Pwd, jdbc_PoolSize);
					}
				}
			}catch (Exception ee)
			{
				// A non-numeric db_Count, or any exception while adding, stops registration of the
				// remaining databases, but init goes on to fonts.
				GarvedorLogger.error("InitSetup:Error reading database setup.");
			}
		}
		


		// Repeated init calls add to the existing font table rather than replace it, so families
		// from an earlier call stay.
		if (_fontpath == null)
			_fontpath = new Hashtable();
		//init fontpath
		String fontcount =  (String)map.get("font_Count");
		// font_Count is required: if it is missing or non-numeric, parseInt throws
		// NumberFormatException out of init.
		int count = Integer.parseInt(fontcount);
		for (int i = 1; i <= count; i++)
		{
			String name = (String)map.get("font_Name" + Integer.toString(i));
			String path = (String)map.get("font_Path" + Integer.toString(i));
			GarvedorLogger.info("FontPath:" + name+":"+path);

			// Hashtable rejects null, so each font_NameN and font_PathN up to the count must be
			// present.
			_fontpath.put(name, path);
		}

		//init others
		String encodedPhonetic = (String)map.get("usePhoneticEncodedDB");
		// Only the text "true", in any letter case, sets the flag. Any other value, or none,
		// clears it.
		if (encodedPhonetic != null && encodedPhonetic.toLowerCase().equals("true"))
			mUsePhoneticEncodedDB = true;
		else
			mUsePhoneticEncodedDB = false;
		String encodedChangjei = (String)map.get("useChangjeiEncodedDB");
		if (encodedChangjei != null && encodedChangjei.toLowerCase().equals("true"))
			mUseChangjeiEncodedDB = true;
		else
			mUseChangjeiEncodedDB = false;
	}


	public static void init(String propFile)
	{
		Map map = getProperties(propFile);
		// The map is the only link between reading the file and applying it.
		init(map);
	}
	public static void init()
	{
		// getProperties resolves init.properties against the working directory.
		init(PROP_FILE);
	}

	//讀取設定檔,值以Big5轉碼
	protected static Map getProperties(String propFile)
	{
		Properties properties = new Properties();
		Map map =  new HashMap();
		try
		{
			// A name without a separator is taken as relative to the JVM working directory. A path
			// that contains a separator is used as given.
			if (propFile.indexOf(File.separator) == -1)
			{
				String curDir = System.getProperty("user.dir");
				propFile = curDir + File.separator + propFile;
			}
			GarvedorLogger.info(propFile);
			try (FileInputStream in = new FileInputStream(propFile))
			{
				properties.load(in);
			}
			for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();)
			{
				String key = (String)enumeration.nextElement();
				String value = 	properties.getProperty(key);
				// Properties.load reads the file as ISO-8859-1, so taking those bytes back and
				// decoding them as Big5 recovers Big5 text written in the file.
				value = new String(value.getBytes("ISO-8859-1"),"Big5");
				if (value != null)
					map.put(key, value);
			}
		}catch (IOException e)
		{
			GarvedorLogger.error("InitSetup:getProperties:IOException");
			if (Global.IsShowError)
				e.printStackTrace();
			// On a read error the whole result is null, not a partial map.
			map = null;
		}
		return map;
	}

}
