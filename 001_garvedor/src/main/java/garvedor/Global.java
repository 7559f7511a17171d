package garvedor;

import garvedor.tools.CacheManager;

import java.awt.Color;

import org.seldeno.ws.WSIME;

/**
 * Settings shared by the whole library: logging switches, the glyph-image cache, the replacement
 * character, and the font image server and radix server the client classes talk to.
 */
public final class Global
{
	public static boolean IsDebug = false;
	public static boolean IsShowError = false;

	public static CacheManager FontCache = new CacheManager();

	// U+25A0 (■) in UTF-16LE
	public static byte[] replace_character = { (byte) 0xA0, (byte) 0x25 };
	public static CnsChar ReplaceCharacter = new CnsChar(replace_character);

	public static Color DeafaultCaretColor = Color.black;

	private static String _fontImageServer = "http://localhost:8080/CNS_Swing/fontimageservlet";
	private static IME _radixServer = new IME();

	private Global()
	{
	}

	public static void addFontImageServer(String url)
	{
		_fontImageServer = url;
	}

	public static String getFontImageServer()
	{
		return _fontImageServer;
	}

	/**
	 * A web-service URL (…/services/…) gets a WSIME, any other URL (the radix servlet) an IME.
	 * The last one registered is used.
	 */
	public static void addRadixServer(String url)
	{
		_radixServer = url.indexOf("/services/") >= 0 ? new WSIME(url) : new IME(url);
	}

	public static IME getRadixServer()
	{
		return _radixServer;
	}
}
