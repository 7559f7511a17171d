/*
 * Answers a request for one glyph image. It maps the EUC code and font family to a PNG file under
 * that family's configured directory, falling back to the default directory. It writes the file
 * bytes, or null, to the response as one serialized Java object. Both directories come from
 * InitSetup.getFontPath, so InitSetup.init must have run first. isInsideDir turns down a file
 * whose canonical path lies outside the chosen base directory.
 */
package garvedor.server;

import garvedor.GarvedorLogger;
import garvedor.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FontImageServlet extends GarvedorServlet
{
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) 
	{
		String euc = getParameter(request, "EUC", "", null);
		// The family value is re-decoded from ISO-8859-1 bytes as MS950, so a non-ASCII family
		// name sent in that charset arrives intact.
		String family = getParameter(request, "Family", "細明體", "MS950");
		String width = getParameter(request, "Width", "12", null);
		// Height defaults to the width string, so a request with only Width=16 gives 16 for both.
		String height = getParameter(request, "Height", width, null);
		Object r = null;
		int w, h;
		try
		{
			w = Integer.parseInt(width);
		}catch (Exception e)
		{
			// A non-numeric size falls back to 12 instead of failing the request.
			w = 12;
		}
		try
		{
			h = Integer.parseInt(height);
		}catch (Exception e)
		{
			h = 12;
		}
	      
		// Without an EUC parameter r stays null, and the client receives a serialized null.
		if (!"".equals(euc))
		{	
			r = getFontData(euc,family);
		}
	     
		OutputStream out = null;
		ObjectOutputStream oOut = null;
		try
		{
			out = response.getOutputStream();
			oOut = new ObjectOutputStream(out);
			// The client reads back a byte array or null, not a raw PNG stream.
			oOut.writeObject(r);
		}
		catch (Exception e)
		{
			GarvedorLogger.error("FontDataServlet:processRequest:Exception");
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
	private byte[] getFontData(String euc,String fontFamily)
	{
		if (euc == null)
			return null;
		String pngPath = InitSetup.getFontPath(fontFamily);
		String defaultpath = InitSetup.getFontPath("default");
		byte[] pngBytes = null;
		// A separator is added only when the configured path lacks one, so "fonts" and "fonts/"
		// name the same directory.
		pngPath = (pngPath.substring(pngPath.length() - 1).equals(File.separator) ? pngPath : pngPath + File.separator);
		defaultpath = (defaultpath.substring(defaultpath.length() - 1).equals(File.separator) ? defaultpath : defaultpath + File.separator);
		String pngDir = pngPath;
		String defaultDir = defaultpath;

		// euc needs at least four characters, and the fourth must be a hex digit, or this line
		// throws. For example "XYAF12" gives "a" plus 15, so the file is a15/xyaf12.png under the
		// base directory.
		String glyphPath = euc.substring(2, 3).toLowerCase() + Integer.parseInt(euc.substring(3, 4), 16) + File.separator + euc.toLowerCase() + ".png";
	     
		pngPath += glyphPath;
		defaultpath += glyphPath;
		File f = new File(pngPath);
		File dir = new File(pngDir);
		// The file and its base directory switch together, so the check below compares against the
		// matching base.
		if (!f.exists())
		{
			f = new File(defaultpath);
			dir = new File(defaultDir);
		}
		// A missing file, or one that resolves outside its base, is only logged, and the method
		// returns null.
		if (!f.exists() || !isInsideDir(dir, f))
		{
			GarvedorLogger.error("CnsObjectBrokerForServer：getPngBytes：FileNotFoundException：pngPath=" + pngPath);
		} else
		{
			try (FileInputStream fi = new FileInputStream(f))
			{
				// The array is sized from the file length before reading.
				pngBytes = new byte[(int) f.length()];
				fi.read(pngBytes);
			}
			catch (FileNotFoundException fnfe)
			{
				GarvedorLogger.error("CnsObjectBrokerForServer：getPngBytes：FileNotFoundException：pngPath=" + pngPath);
				if (Global.IsShowError)
					fnfe.printStackTrace();
			}
			catch (IOException e)
			{
				GarvedorLogger.error("CnsObjectBrokerForServer：getPngBytes：IOException：pngPath=" + pngPath);
				if (Global.IsShowError)
					e.printStackTrace();
			}
		}
		return pngBytes;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. The added trailing separator stops a sibling such as /fonts2 from matching the base
	 * /fonts. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File f)
	{
		try
		{
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return f.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
