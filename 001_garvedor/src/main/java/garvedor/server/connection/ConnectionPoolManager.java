package garvedor.server.connection;

import garvedor.GarvedorLogger;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * The database pools of the web app by name (e.g. cns_db, ime_db), as init.properties lists them.
 */
public class ConnectionPoolManager
{
	private Hashtable _pools = new Hashtable();

	public void Add(String name, String driver, String url, String charset, String user, String pwd, int size)
	{
		try
		{
			_pools.put(name, new ConnectionPool(driver, url, charset, user, pwd, size));
		}catch (ClassNotFoundException e)
		{
			GarvedorLogger.error("ConnectionPoolManager:Add:No driver " + driver);
		}
	}

	public void Add(String name, String driver, String url, String charset, int size)
	{
		Add(name, driver, url, charset, null, null, size);
	}

	public ConnectionPool getPool(String name)
	{
		return (ConnectionPool)_pools.get(name);
	}

	/**
	 * Returns null when the pool is unknown or no connection can be opened.
	 */
	public Connection getConnection(String name)
	{
		ConnectionPool pool = getPool(name);
		return pool == null ? null : pool.getConnection();
	}

	public void releaseConnection(String name, Connection conn)
	{
		ConnectionPool pool = getPool(name);
		if (pool != null)
			pool.releaseConnection(conn);
	}
}
