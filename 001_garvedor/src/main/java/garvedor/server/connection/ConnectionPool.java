package garvedor.server.connection;

import garvedor.GarvedorLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

/**
 * The connections of one database: keeps up to size idle connections for reuse and opens new ones
 * when none is idle. CharSet is the character set the web app re-codes this database's text with.
 */
public class ConnectionPool
{
	private String _url;
	private String _charset;
	private String _user;
	private String _pwd;
	private int _size;
	private Vector _idle = new Vector();

	public ConnectionPool(String driver, String url, String charset, String user, String pwd, int size) throws ClassNotFoundException
	{
		Class.forName(driver);
		_url = url;
		_charset = charset;
		_user = user;
		_pwd = pwd;
		_size = size;
	}

	public String getCharSet()
	{
		return _charset;
	}

	public synchronized Connection getConnection()
	{
		while (!_idle.isEmpty())
		{
			Connection conn = (Connection)_idle.remove(_idle.size() - 1);
			try
			{
				if (conn.isValid(5))
					return conn;
				conn.close();
			}catch (Exception e)
			{}
		}
		try
		{
			return _user == null ? DriverManager.getConnection(_url) : DriverManager.getConnection(_url, _user, _pwd);
		}catch (Exception e)
		{
			GarvedorLogger.error("ConnectionPool:getConnection:" + _url + ":" + e);
			return null;
		}
	}

	public synchronized void releaseConnection(Connection conn)
	{
		if (conn == null)
			return;
		try
		{
			if (_idle.size() < _size && !conn.isClosed())
				_idle.add(conn);
			else
				conn.close();
		}catch (Exception e)
		{}
	}
}
