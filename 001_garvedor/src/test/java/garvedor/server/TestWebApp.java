package garvedor.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.FileResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Runs 001's web app (src/main/webapp, context /CNS_Swing) once per JVM in embedded Tomcat 9 on a free
 * loopback port, URIEncoding ISO-8859-1, against the PostgreSQL of src/main/sql/startdb.sh
 * (127.0.0.1:5433, database cns; started by this class when nothing listens there). The web app's
 * init.properties is used with every font path pointed at fontDir(), which addGlyph fills.
 */
public final class TestWebApp
{
	public static final int DB_PORT = 5433;
	private static String _url;
	private static File _fontDir;

	private TestWebApp()
	{}

	/** The web app's root URL, e.g. http://127.0.0.1:40123/CNS_Swing (servlets: /radixservlet, /fontimageservlet). */
	public static synchronized String url() throws Exception
	{
		if (_url != null)
			return _url;
		File module = new File(TestWebApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		while (!module.getName().equals("target"))
			module = module.getParentFile();
		module = module.getParentFile();
		startDatabase(module);
		File tmp = Files.createTempDirectory("garvedor-webapp").toFile();
		_fontDir = new File(tmp, "fonts");
		_fontDir.mkdirs();
		File webapp = new File(module, "src/main/webapp");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(webapp, "WEB-INF/init.properties")))
		{
			p.load(in);
		}
		for (String key : p.stringPropertyNames())
			if (key.startsWith("font_Path"))
				p.setProperty(key, _fontDir.getPath());
		File props = new File(tmp, "init.properties");
		try (FileOutputStream out = new FileOutputStream(props))
		{
			p.store(out, null);
		}

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(tmp, "tomcat").getPath());
		Connector c = new Connector();
		c.setPort(0);
		c.setProperty("address", "127.0.0.1");
		c.setURIEncoding("ISO-8859-1");
		tomcat.setConnector(c);
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context ctx = tomcat.addWebapp("/CNS_Swing", webapp.getAbsolutePath());
		((StandardJarScanner)ctx.getJarScanner()).setScanClassPath(false);
		WebResourceRoot root = new StandardRoot(ctx);
		root.addPreResources(new FileResourceSet(root, "/WEB-INF/init.properties", props.getAbsolutePath(), "/"));
		ctx.setResources(root);
		tomcat.start();
		_url = "http://127.0.0.1:" + c.getLocalPort() + "/CNS_Swing";
		return _url;
	}

	/** The folder the web app reads glyph images from (valid after url()). */
	public static File fontDir() throws Exception
	{
		url();
		return _fontDir;
	}

	/** Writes image as the PNG FontImageServlet serves for EUC code euc (e.g. 8EA1C4E3); returns its bytes. */
	public static byte[] addGlyph(String euc, BufferedImage image) throws Exception
	{
		File dir = new File(fontDir(), euc.substring(2, 3).toLowerCase() + Integer.parseInt(euc.substring(3, 4), 16));
		dir.mkdirs();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "png", b);
		Files.write(new File(dir, euc.toLowerCase() + ".png").toPath(), b.toByteArray());
		return b.toByteArray();
	}

	private static void startDatabase(File module) throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", DB_PORT))
		{
			return;
		}catch (Exception e)
		{}
		Process p = new ProcessBuilder("bash", new File(module, "src/main/sql/startdb.sh").getPath()).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("src/main/sql/startdb.sh failed");
	}
}
