/*
 * Base servlet that sends both GET and POST to one processRequest method. Its parameter reader
 * substitutes a default for a missing or blank value and can re-decode the value in another
 * charset.
 */
package garvedor.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class GarvedorServlet extends HttpServlet
{

  protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response);

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
	  processRequest(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
	  processRequest(request, response);
  }
	/**
	* 以指定字元集重新解碼參數,避免亂碼問題
	*/
	protected String getParameter(HttpServletRequest request, String name, String defaultValue,String newCharset) 
	{
		String str,p;
		try
		{
			str=request.getParameter(name);			
			// The value's ISO-8859-1 bytes are decoded again with newCharset. A missing parameter
			// makes str null, so getBytes throws, and the catch returns the default.
			if(newCharset!=null)p=new String(str.getBytes("ISO-8859-1"),newCharset);
			else p=str;
			// A value that is blank after trimming counts as absent. A non-blank value comes back
			// untrimmed.
			if((p==null)||(p.trim().equals(""))) p=defaultValue;
		}
		catch (Exception e)
		{
			p=defaultValue;
		}
		return p;
	}
}
