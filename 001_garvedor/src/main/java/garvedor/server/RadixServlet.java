/*
 * Serves two client actions and replies with one serialized Java object. requestCnsString turns a
 * radix key string into a CnsString. It uses the in-memory Phonetic or Changjei lookup, parses CNS
 * or EUC hex directly, or queries the database for any other input-method name. queryImeList loads
 * the input-method list from the database and adds each keyboard's send keys and radix table. It
 * then caches the list in a static field for later requests.
 */
package garvedor.server;

import garvedor.GarvedorLogger;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.IME;
import garvedor.server.connection.JDBCConnection;
import garvedor.server.radix.Changjei;
import garvedor.server.radix.Phonetic;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RadixServlet extends GarvedorServlet
{
	private static Changjei _changjei = new Changjei();
	private static Phonetic _phonetic = new Phonetic();
	private static Vector _imelist = null;

	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
	{
		String Action = getParameter(request, "Action", "requestCnsString", null);
		String ime = getParameter(request, "IME", IME.Radix_Phonetic, null);
		// Radix is re-decoded with the database charset that JDBCConnection reports.
		String Radix = getParameter(request, "Radix", "", JDBCConnection.getCharSet());
		Serializable r=null;
		if (Action.equals("requestCnsString"))
		{
			if (Radix.length() == 0)
				r = new CnsString();
			if (ime.length() > 0)
			{
				GarvedorLogger.info("RadixServlet:IME:" + ime + " Radix:" + Radix);
				CnsString cs;
				if (IME.Radix_Phonetic.equals(ime))
				{
					cs = _phonetic.RadixToString(Radix);
					
					GarvedorLogger.info("RadixServlet:找到:" + cs.toString("CNS","TAG"));
				}
				else if (IME.Radix_Changjei.equals(ime))
				{
					cs = _changjei.RadixToString(Radix);
					GarvedorLogger.info("RadixServlet:找到:" + cs.toString("CNS","TAG"));
				}
				else if (IME.Radix_CNS.equals(ime))
				{
					cs = new CnsString(Radix, "CNS", "HEX");
				}
				else if (IME.Radix_EUC.equals(ime))
				{
					cs = new CnsString(Radix, "EUC", "HEX");
				}
				else
				{
					// Any other name goes to the database as the input-method name, so methods
					// defined only there still resolve.
					cs = JDBCConnection.queryCnsString(Radix, ime);
				}
				r =  cs;
			}
			else
			{
				r =  new CnsString();
			}
		}
		else if (Action.equals("queryImeList"))
		{

			// The first queryImeList builds and stores the list. Later calls return the same
			// Vector without querying the database, so database changes show only once the class
			// is loaded again.
			if (_imelist == null)
			{
				Vector v = JDBCConnection.queryImes();

				for (Enumeration e = v.elements() ; e.hasMoreElements() ;)
				{
					Hashtable vv = (Hashtable)e.nextElement();
					// kb_id arrives as a string and keys the send-key and radix-table lookups for
					// that keyboard. Each row Hashtable is extended in place, so the cached list
					// holds these extra entries.
					int kbid = Integer.parseInt((String)vv.get("kb_id"));
					vv.put("sendkey", JDBCConnection.querySendKey(kbid));
					vv.put("radix_table",  JDBCConnection.queryRadixTable(kbid));
				}
				
				r=v;
				_imelist = v;
			}else{
				r =_imelist;
			}
		}
	     
		OutputStream out = null;
		ObjectOutputStream oOut = null;

		try
		{
			out = response.getOutputStream();
			oOut = new ObjectOutputStream(out);
			// An unknown Action leaves r null, and the client receives a serialized null.
			oOut.writeObject(r);

		}
		catch (Exception e)
		{
			GarvedorLogger.error("RadixServlet:processRequest:Exception");
			if (Global.IsShowError)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.flush();
					out.close();
				}catch (IOException e)
				{}
			}
		}
	}
}
