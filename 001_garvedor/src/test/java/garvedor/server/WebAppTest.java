/*
 * Checks the web app running in embedded Tomcat with PostgreSQL (from TestWebApp): the start-up
 * state, the radix servlet through the IME client, and the font image servlet, both raw and
 * through CnsChar.getFontImage. start() must run first, because it registers the font image server
 * that getFontImage reads from Global.
 */
package garvedor.server;

import static org.junit.Assert.*;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.IME;
import garvedor.server.connection.JDBCConnection;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tests against the web app in Tomcat and PostgreSQL (TestWebApp). */
public class WebAppTest
{
	private static String url;
	private static IME ime;

	@BeforeClass
	public static void start() throws Exception
	{
		url = TestWebApp.url();
		ime = new IME(url + "/radixservlet");
		Global.addFontImageServer(url + "/fontimageservlet");
	}

	/**
	 * Reads the single serialized Java object a servlet writes; a serialized null comes back as
	 * null.
	 */
	private static Object get(String query) throws Exception
	{
		try (ObjectInputStream in = new ObjectInputStream(new URL(url + query).openStream()))
		{
			return in.readObject();
		}
	}

	private static String cns(CnsString s)
	{
		return s.toString("CNS", "HEX");
	}

	@Test
	public void startUpReadsPoolsAndFontPaths() throws Exception
	{
		// Tomcat runs in this JVM, so the statics the web app filled at start-up can be read here
		// directly.
		assertEquals("UTF-8", JDBCConnection.getCharSet("cns_db"));
		assertEquals("MS950", JDBCConnection.getCharSet("ime_db"));
		// TestWebApp rewrote every font_Path key to fontDir(), so each font name resolves there.
		assertEquals(TestWebApp.fontDir().getPath(), InitSetup.getFontPath("細明體"));
	}

	@Test
	public void radixToStringForEachInputMethod() throws Exception
	{
		// A phonetic reading gives all its characters joined, here three codes of four bytes each.
		assertEquals("0001446300014d4000017a4c", cns(ime.RadixToString("ㄓㄨㄥ", IME.Radix_Phonetic)));
		assertEquals("00014546", cns(ime.RadixToString("yk", IME.Radix_Changjei)));
		assertEquals("00014463", cns(ime.RadixToString("00014463", IME.Radix_CNS)));
		assertEquals("00014463", cns(ime.RadixToString("8EA1C4E3", IME.Radix_EUC)));
		// A table name from the IME list can be passed in place of a built-in input method
		// constant.
		assertEquals("00014d7c", cns(ime.RadixToString("ab", "t_simplex")));
		// Empty input and a reading with no word both give an empty CnsString, not null.
		assertEquals(0, ime.RadixToString("", IME.Radix_Phonetic).length());
		assertEquals(0, ime.RadixToString("ㄓㄨㄥˇ", IME.Radix_Phonetic).length());
	}

	@Test
	public void imeListHasSendKeysAndRadixTables() throws Exception
	{
		Vector v = ime.getImeList();
		// Each entry is a Hashtable of one input method's settings; the phonetic one is first and
		// the simplex table last.
		assertEquals(5, v.size());
		Hashtable phonetic = (Hashtable)v.get(0), simplex = (Hashtable)v.get(4);
		assertEquals("注音", phonetic.get("display"));
		assertEquals(" 3467", phonetic.get("sendkey"));
		assertEquals("簡易", simplex.get("display"));
		assertEquals("t_simplex", simplex.get("tb_name"));
		assertEquals("日", ((Hashtable)simplex.get("radix_table")).get("a"));
		assertNull(get("/radixservlet?Action=foo"));
	}

	@Test
	public void fontImageServletSendsThePngBytes() throws Exception
	{
		// addGlyph returns the bytes it wrote, so the servlet must send those exact bytes back.
		byte[] png = TestWebApp.addGlyph("8EA2A1A1", new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
		assertArrayEquals(png, (byte[])get("/fontimageservlet?EUC=8EA2A1A1&Family=x"));
		// Scanning /proc/self/fd works only where /proc exists; it also sees the servlet's files
		// because Tomcat shares this process.
		for (File fd : new File("/proc/self/fd").listFiles())	// the servlet closed the glyph file
			assertNotEquals(new File(TestWebApp.fontDir(), "a2/8ea2a1a1.png").getCanonicalPath(), fd.getCanonicalPath());
		// Both a code with no glyph file and an empty code give null.
		assertNull(get("/fontimageservlet?EUC=8EA2A1A2"));
		assertNull(get("/fontimageservlet?EUC="));
	}

	@Test
	public void getFontImageScalesAndColoursTheGlyph() throws Exception
	{
		// One black pixel at (1,1) in a 4x4 glyph stretched to 8x8 becomes the block (2..3, 2..3),
		// drawn red; (5,5) stays transparent.
		BufferedImage g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		g.setRGB(1, 1, 0xff000000);
		TestWebApp.addGlyph("8EA1C4E3", g);
		CnsChar ch = new CnsString("00014463", "CNS", "HEX").charAt(0);
		BufferedImage i = (BufferedImage)ch.getFontImage("細明體", 8, 8, Color.red, 2);
		assertEquals(8, i.getWidth());
		assertEquals(0xffff0000, i.getRGB(3, 3));
		assertEquals(0, i.getRGB(5, 5));
		// No glyph file was written for this code, so no image is returned.
		assertNull(new CnsString("00014546", "CNS", "HEX").charAt(0).getFontImage("細明體", 8, 8, Color.red, 2));
	}
}
