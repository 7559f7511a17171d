/*
 * Keeps named database connection pools in one shared manager and runs fixed lookup queries
 * against them. Pools are registered through addDatabase, and each query borrows a connection by
 * name, runs one SQL statement, and hands the connection back in a finally block. The overloads
 * without a name use "cns_db", and the IME and keyboard lookups use "ime_db". Query failures are
 * logged, not thrown, so callers get empty or partial results; only queryImes returns null, when
 * no connection is available.
 */
package garvedor.server.connection;

import garvedor.GarvedorLogger;
import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.tools.MathTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class JDBCConnection {

	/**
	 * Shared by every static method, so pool state is process-wide.
	 */
	private static ConnectionPoolManager _pools = new ConnectionPoolManager();
	public static final String CLASS_NAME = "JDBCConnection";

	private JDBCConnection(){
	}

	public static Connection getConnection(String DBName){
		return _pools.getConnection(DBName);
	}

	public static Connection getConnection(){
		return _pools.getConnection("cns_db");
	}

	public static String getCharSet(){
		return _pools.getPool("cns_db").getCharSet();
	}

	public static String getCharSet(String DBName){
		return _pools.getPool(DBName).getCharSet();
	}
        
        

	public static void releaseConnection(String DBName, Connection conn){
		_pools.releaseConnection(DBName, conn);
	}

	public static void releaseConnection(Connection conn){
		_pools.releaseConnection("cns_db", conn);
	}

	/**
	 * A missing name or URL logs a message and registers nothing. A null password becomes empty. A
	 * non-empty user name selects the credentialed Add overload.
	 */
	public static void addDatabase(String Name, String DB_Driver, String DB_URL, String DB_CharSet, String DB_Name, String DB_Password, String PoolSize) {

		int poolsize = 10;

		if ((Name == null) || (Name.length() == 0)) {
			GarvedorLogger.info(CLASS_NAME + ":No Database Name");
			return;
		}

		if ((DB_URL == null) || (DB_URL.length() == 0)) {
			GarvedorLogger.info(CLASS_NAME + ":No Database URL found");
			return;
		}
		// derive the driver from the URL scheme, e.g. "jdbc:mysql:..."
		if (DB_Driver == null)
		{
			int i = DB_URL.indexOf(':');
			int j = DB_URL.indexOf(':', i + 1);
			if ((i > 0) && (j > 0)) {
				DB_Driver = DB_URL.substring(i + 1, j);
				if ("mysql".equals(DB_Driver)) {
					DB_Driver = "org.gjt.mm.mysql.Driver";
				}
				else if ("odbc".equals(DB_Driver)) {
					DB_Driver = "sun.jdbc.odbc.JdbcOdbcDriver";
				}
			}
		}

		if (DB_Driver == null) {
			GarvedorLogger.info(CLASS_NAME + ":No Database Driver found");
			return;
		}


		if (DB_Password == null) {
			DB_Password = "";
		}

		// Any parsed integer is used as is; only a parse failure restores the default of 10.
		if ((PoolSize != null) && (PoolSize.length() > 0)) {
			try {
				poolsize = Integer.parseInt(PoolSize);
			} catch (Exception ee) {
				poolsize = 10;
			}
		}

		GarvedorLogger.info(
				"Name=" + Name +
				" Driver=" + DB_Driver +
				" URL=" + DB_URL +
				" CharSet=" + DB_CharSet +
				" UserName=" + DB_Name +
				" PWD=****" +
				" PoolSize=" + Integer.toString(poolsize) );

		// An empty user name counts the same as a null one.
		if ((DB_Name != null) && (DB_Name.length() != 0)) {
			_pools.Add(Name, DB_Driver, DB_URL, DB_CharSet, DB_Name, DB_Password, poolsize);
		} else {
			_pools.Add(Name, DB_Driver, DB_URL, DB_CharSet, poolsize);
		}
	}


	/**
	 * Returns one Hashtable per row, in show_index order, though show_index itself is not stored.
	 */
	public static Vector queryImes() {
		Vector v = new Vector();

		Connection conn = getConnection("ime_db");
		String charset = getCharSet("ime_db");

		// The charset is fetched before this check, so getCharSet runs even when no connection is
		// available.
		if (conn == null) {
			return null;
		}

		String query = "Select name,displayname,id,kb_id,show_index,tb_name,trigger from t_cns_ime_master order by show_index";

		try (Statement st = conn.createStatement()) {
			ResultSet rs = st.executeQuery(query);

			while (rs.next()) {
				Hashtable vv = new Hashtable();
				// Reinterprets the column text as MS950: the string is re-encoded with the pool's
				// charset and those bytes are decoded as MS950. If an exception is thrown here,
				// the catch below leaves only the rows read so far.
				vv.put("name", new String(rs.getString("name").getBytes(charset), "MS950"));
				vv.put("display", new String(rs.getString("displayname").getBytes(charset), "MS950"));
				vv.put("ime_id", Integer.toString(rs.getInt("id")));
				vv.put("kb_id", Integer.toString(rs.getInt("kb_id")));
				vv.put("tb_name", rs.getString("tb_name"));
				vv.put("trigger", Integer.toString(rs.getInt("trigger")));
				v.addElement(vv);
			}

			rs.close();
		} catch (Exception e) {
			GarvedorLogger.error(CLASS_NAME + "：queryImes：Exception.");
			if (Global.IsShowError) {
				e.printStackTrace();
			}
		} finally {
			// Releasing in finally returns the connection to the pool even when the query or
			// decoding throws.
			releaseConnection("ime_db", conn);
		}

		return v;
	}

	public static CnsString queryCnsString(String radix, String TableName){
		return queryCnsString(radix, "ime_db", TableName, "content");
	}
	/**
	 * Only radix is bound as a parameter; TableName and ContentName are concatenated directly into
	 * the SQL text.
	 */
	public static CnsString queryCnsString(String radix, String Database, String TableName, String ContentName) {
		CnsString r = new CnsString();

		Connection conn = getConnection(Database);

		// map wildcard characters to their SQL LIKE equivalents
		radix = radix.replace('?', '_');
		// So "ab?*" becomes the LIKE pattern "ab_%".
		radix = radix.replace('*', '%');

		if (conn == null) {
			return r;
		}

		String query = "select page_n,number,"+ContentName+" from "+TableName+" where "+ContentName+" like ?";

		GarvedorLogger.info(query);
		try (PreparedStatement st = conn.prepareStatement(query)) {
			st.setString(1, radix);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				int page = rs.getInt("page_n");
				int number = rs.getInt("number");

				// The hex string is "00", then the page cast to a byte (page 300 wraps to 44),
				// then number formatted by intToHex with width 4.
				String hex = "00" + MathTools.byteToHex((byte) page) + MathTools.intToHex(number, 4);
				byte[] cs = MathTools.hexToBytes(hex);
				CnsChar ch = new CnsChar(cs);
				r.add(ch);
			}

			rs.close();
		} catch (Exception e) {
			GarvedorLogger.error(CLASS_NAME + "：queryCnsString：Exception.");
			if (Global.IsShowError) {
				e.printStackTrace();
			}
		} finally {
			releaseConnection(Database, conn);
		}

		return r;
	}


	/**
	 * Maps each kb_key to its root text, re-decoded as MS950 like queryImes. A later row with a
	 * duplicate key overwrites the earlier one.
	 */
	public static Hashtable queryRadixTable(int kbID) {
		Hashtable r = new Hashtable();

		String charset = getCharSet("ime_db");

		String query = "Select kb_id,kb_key,root from t_keyboard_detail where kb_id=" + Integer.toString(kbID);

		Connection conn = getConnection("ime_db");
		if (conn == null) {
			return r;
		}

		try (Statement st = conn.createStatement()) {
			ResultSet rs = st.executeQuery(query);

			while (rs.next()) {
				String s = new String(rs.getString("root").getBytes(charset), "MS950");
				r.put(rs.getString("kb_key"), s);
			}

			rs.close();
		} catch (Exception e) {
			GarvedorLogger.error(CLASS_NAME + "：queryRadixTable：Exception.");
			if (Global.IsShowError) {
				e.printStackTrace();
			}
		} finally {
			releaseConnection("ime_db", conn);
		}

		return r;
	}

	public static String querySendKey(int kbID) {
		// Starts with a space and appends only the first row's send_key, so a found "abc" gives "
		// abc", while no row or no connection leaves " ".
		String r = " ";

		String query = "Select id,send_key from t_keyboard_master where id=" + Integer.toString(kbID);
		Connection conn = getConnection("ime_db");

		if (conn != null) {
			try (Statement st = conn.createStatement()) {
				ResultSet rs = st.executeQuery(query);

				if (rs.next()) {
					r += rs.getString("send_key");
				}

				rs.close();
			} catch (Exception e) {
				GarvedorLogger.error(CLASS_NAME + "：querySendKey：Exception.");
				if (Global.IsShowError) {
					e.printStackTrace();
				}
			} finally {
				releaseConnection("ime_db", conn);
			}
		}

		GarvedorLogger.info("kbid=" + Integer.toString(kbID) + " SendKey=" + r);

		return r;
	}

}
