/*
 * Holds one character as raw bytes whose length marks its kind: one byte, a two-byte UTF-16LE code
 * unit, or three CNS bytes (plane, high, low). The constructor turns four-byte CNS or EUC input
 * into Unicode when the CNS11643 charset maps it, and otherwise into the three-byte CNS form.
 * Static helpers convert between CNS, EUC and Unicode byte layouts by adding or subtracting fixed
 * offsets. The string methods choose a layout by type and render it as hex, tag markup or through
 * the shared UTF8 encoder. Glyph images come from a font image server queried with the EUC hex
 * form and are cached per code, family and size.
 */
package garvedor;

import garvedor.charset.UTF8;
import garvedor.tools.ImageTools;
import garvedor.tools.MathTools;
import garvedor.tools.SerializableImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

public final class CnsChar implements Serializable
{       
	/**
	 * Its length is the type reported by getType; the three-byte form stores plane, high and low
	 * without the EUC offsets.
	 */
	private byte[] _code = null;

	/**
	 * Arrays of length 1 to 3 are stored as given, without copying; only length 4 is converted.
	 */
	public CnsChar(byte[] Data)
	{
		switch (Data.length)
		{
		case 1:
			// Single byte character.
			_code = Data;
			break;
		case 2: //Unicode
			// Unicode character.
			_code = Data;
			break;
		case 3: //CNS
			// CNS or EUC 3 byte character.
			_code = Data;
			break;
		case 4: //CNS or EUC
			try
			{
				byte[] cb;
				// A leading 0x00 marks the CNS form 00 plane high low; anything else is treated as
				// EUC, so the charset only ever receives EUC bytes.
				if(Data[0] == 0x00)
					cb = CNS4ToEUC(Data);
				else
					cb = EUC4ToEUC(Data);
				String s = new String(cb, "CNS11643");
				cb = s.getBytes("UTF-16LE");
				// Keep the character as Unicode unless it maps to the replacement character U+FFFD
				if (cb.length == 2 && (cb[0] != (byte) 0xFD || cb[1] != (byte) 0xFF))
				{
					_code = cb;
					break;
				}
			}
			catch (Exception ee)
			{
			}
			// Reached when decoding throws or yields no single non-replacement code unit; both
			// paths end in plane, high, low, e.g. EUC 8E A2 A1 A1 becomes 02 21 21, and CNS 00 02
			// 21 21 drops its first byte to the same 02 21 21.
			if (Data[0] == (byte) 0x8E)
				_code = EUC4toCNS3(Data);
			else
			{
				_code = new byte[3];
				_code[0] = Data[1];
				_code[1] = Data[2];
				_code[2] = Data[3];
			}
			break;
		}
	}

	public int getType()
	{
		return _code.length;
	}

	/**
	 * Returns the internal array itself, so writes by the caller change this character and its
	 * equals result.
	 */
	public byte[] getData()
	{
		return _code;
	}

	/**
	 * Shared encoder used by the UTF8 renderings of both code forms.
	 */
	private static Charset _utf8 = new UTF8();       

	private java.awt.Image requestFontImage(String FontFamily, int width, int height, int hints)
	{
		InputStream in = null;
		ObjectInputStream oIn = null;
		// The server is addressed by the EUC hex form, so a type 2 character goes through
		// UnicodetoEUC4 first.
		String queryString =
			"?EUC=" + toEUCHexString() +
			"&Family=" + java.net.URLEncoder.encode(FontFamily, java.nio.charset.Charset.forName("MS950")) + // re-decoded as MS950
			"&Width=" + Integer.toString(width) +
			"&Height=" + Integer.toString(height);
		String urlString = Global.getFontImageServer() + queryString;   
		GarvedorLogger.info("透過 FontImageServer 取得資料:" + urlString);
		try
		{            
			URL reqURL = new URL(urlString);
			URLConnection con = reqURL.openConnection();            
			con.setUseCaches(false);	        
			in = con.getInputStream();
			oIn = new ObjectInputStream(in);
			// The answer is the glyph's PNG bytes, a SerializableImage or null; nothing else is read.
			oIn.setObjectInputFilter(java.io.ObjectInputFilter.Config.createFilter("[B;garvedor.tools.SerializableImage;[I;!*"));

			Object o = oIn.readObject();
			if (o == null)
				return null;

			java.awt.Image r = null;
			// A SerializableImage is returned as the server sized it; only raw bytes are decoded
			// and scaled to width and height with hints here.
			if(o instanceof SerializableImage)
			{
				SerializableImage si = (SerializableImage) o;
				r = si == null ? null : si.toImage();
			    in.close();
			    in = null;
			}
			else
			{
			    // 取得的資料型別是 byte[] , 需要將它轉換成 java.awt.Image 
				r = ImageTools.createBufferedImage((byte[]) o);
				r = ImageTools.ScaleImage(r, width, height, hints);
			}    
			return r;
		}
		catch (Exception e)
		{
			// Any failure, such as a network error, a class rejected by the filter or an object
			// that is neither expected type, ends in null, so getFontImage caches nothing.
			GarvedorLogger.error("CnsChar::requestFontImage error.");
			if(Global.IsShowError)
			    e.printStackTrace();
			return null;
		}
		finally
		{
		    // Runs on every exit path; the SerializableImage branch has already closed the stream
		    // and set it to null.
		    if (in != null)
		    {
		        try { in.close(); } catch (IOException e) { }
		    } 
		}
	}

	public java.awt.Image getFontImage(String FontFamily, int width, int height, Color color, int hints)
	{        
		java.awt.Image r = null;

		// Single-byte characters never trigger a server request and return null at once.
		if (getType() == 1)
			return null;

		// Colour is not part of the key: the cache keeps the uncoloured image and AssignImageColor
		// tints it on each call. For a type 3 character the key is "00" plus the hex of its three
		// bytes, then family, width, "X" and height.
		String key = toCNSHexString() + FontFamily + Integer.toString(width) + "X" + Integer.toString(height);
		BufferedImage i = (BufferedImage) Global.FontCache.find(key);
		if (i == null)
		{
			i = ImageTools.createBufferedImage(requestFontImage(FontFamily, width, height, hints));
			// Only successful requests are cached, so a failed glyph is requested again on the
			// next call.
			if(i != null) Global.FontCache.Add(key, i);
		}
		if(i != null)
		{
			r = ImageTools.AssignImageColor(i, true, color);
		}
		return r;
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof CnsChar))
		    return false;

		CnsChar ch = (CnsChar) obj;
		int ib = _code.length;
		// Characters of different types never compare equal, even for the same glyph, because a
		// Unicode character and a CNS character differ in length.
		if (ib != ch._code.length)
			return false;
		for (int i = 0; i < ib; i++)
			if (_code[i] != ch._code[i])
				return false;
		return true;
	}

	// Convert CNS 4 byte to EUC 2 byte
	// [In]0x00 0x01 H_PLANE L_PLANE
	// b[0]: H_PLANE+0x80
	// b[1]: L_PLANE+0x80
	static byte[] CNS4toEUC2(byte[] In)
	{
		// The plane byte is ignored; e.g. 00 01 24 21 gives A4 A1.
		byte[] r = new byte[2];
		r[0] = (byte) (In[2] + 0x80);
		r[1] = (byte) (In[3] + 0x80);
		return r;
	}


	// Convert CNS 4 byte to EUC 4 byte
	// [In]0x00 Plane H_PLANE L_PLANE
	// b[0]: 0x8E
	// b[1]: Plane+0xA0
	// b[2]: H_PLANE+0x80
	// b[3]: L_PLANE+0x80
	static byte[] CNS4toEUC4(byte[] In)
	{
		// E.g. 00 02 21 21 gives 8E A2 A1 A1.
		byte[] r = new byte[4];
		r[0] = (byte) 0x8E;
		r[1] = (byte) (In[1] + 0xA0);
		r[2] = (byte) (In[2] + 0x80);
		r[3] = (byte) (In[3] + 0x80);
		return r;
	}

	// Convert CNS 4 byte to EUC
	// [In]0x00 Plane H_PLANE L_PLANE
	// if Plane is 0x01 this is 2 byte character
	static byte[] CNS4ToEUC(byte[] In)
	{
		if (In[1] == 0x01)
			return CNS4toEUC2(In);
		else
			return CNS4toEUC4(In);
	}

	// Convert EUC 4 byte to EUC
	// [In]0x8E Plane H_PLANE L_PLANE
	// if Plane is 0xA1 this is 2 byte character
	static byte[] EUC4ToEUC(byte[] In)
	{
		// For any other plane the input array itself is returned, not a copy.
		byte[] r = In;
		if (In[1] == (byte) 0xA1)
		{
			r = new byte[2];
			r[0] = In[2];
			r[1] = In[3];
		}
		return r;
	}

	// Convert CNS 3 byte to EUC 4 byte
	// [In]D_PLANE H_PLANE L_PLANE
	// b[0]: 0x8E
	// b[1]: D_PLANE+0xA0
	// b[2]: H_PLANE+0x80
	// b[3]: L_PLANE+0x80
	static byte[] CNS3toEUC4(byte[] In)
	{
		byte[] r = new byte[4];
		r[0] = (byte) 0x8E;
		r[1] = (byte) (In[0] + 0xA0);
		r[2] = (byte) (In[1] + 0x80);
		r[3] = (byte) (In[2] + 0x80);
		return r;
	}

	// Convert CNS 4 byte to EUC 3 byte
	// [In]0x00 Plane H_PLANE L_PLANE
	static byte[] CNS4toEUC3(byte[] In)
	{
		byte[] r = new byte[3];
		r[0] = (byte) (In[1] + 0xA0);
		r[1] = (byte) (In[2] + 0x80);
		r[2] = (byte) (In[3] + 0x80);
		return r;
	}

	// Convert CNS 3 byte to EUC 2 byte
	// [In]D_PLANE H_PLANE L_PLANE
	// If D_PLANE = 01 then this is 2 byte character
	static byte[] CNS3toEUC2(byte[] In)
	{
		// The plane byte In[0] is not read.
		byte[] r = new byte[2];
		r[0] = (byte) (In[1] + 0x80);
		r[1] = (byte) (In[2] + 0x80);
		return r;
	}

	/**
	 * Same as CNS3toEUC4 without the 0x8E prefix; e.g. 02 21 21 gives A2 A1 A1.
	 */
	static byte[] CNS3toEUC3(byte[] In)
	{
		byte[] r = new byte[3];
		r[0] = (byte) (In[0] + 0xA0);
		r[1] = (byte) (In[1] + 0x80);
		r[2] = (byte) (In[2] + 0x80);
		return r;
	}

	/**
	 * Two-byte EUC is always placed in plane 1; e.g. A4 A1 gives 01 24 21.
	 */
	static byte[] EUC2toCNS3(byte[] In)
	{
		byte[] r = new byte[3];
		r[0] = (byte) 0x01;
		r[1] = (byte) (In[0] - 0x80);
		r[2] = (byte) (In[1] - 0x80);
		return r;
	}

	static byte[] EUC3toCNS3(byte[] In)
	{
		byte[] r = new byte[3];
		r[0] = (byte) (In[0] - 0xA0);
		r[1] = (byte) (In[1] - 0x80);
		r[2] = (byte) (In[2] - 0x80);
		return r;
	}

	static byte[] EUC4toCNS3(byte[] In)
	{
		byte[] r = new byte[3];
		r[0] = (byte) (In[1] - 0xA0);
		r[1] = (byte) (In[2] - 0x80);
		r[2] = (byte) (In[3] - 0x80);
		return r;
	}

	/**
	 * Same as EUC2toCNS3 with a leading 00, which is the four-byte CNS layout the constructor
	 * accepts.
	 */
	static byte[] EUC2toCNS4(byte[] In)
	{
		byte[] r = new byte[4];
		r[0] = 0;
		r[1] = 1;
		r[2] = (byte) (In[0] - 0x80);
		r[3] = (byte) (In[1] - 0x80);
		return r;
	}

	static byte[] EUC3toCNS4(byte[] In)
	{
		byte[] r = new byte[4];
		r[0] = 0;
		r[1] = (byte) (In[0] - 0xA0);
		r[2] = (byte) (In[1] - 0x80);
		r[3] = (byte) (In[2] - 0x80);
		return r;
	}

	static byte[] EUC4toCNS4(byte[] In)
	{
		byte[] r = new byte[4];
		r[0] = 0;
		r[1] = (byte) (In[1] - 0xA0);
		r[2] = (byte) (In[2] - 0x80);
		r[3] = (byte) (In[3] - 0x80);
		return r;
	}

	/**
	 * Decodes the UTF-16LE unit and re-encodes it with CNS11643; a two-byte result is plane 1, any
	 * other length is read as 8E plane high low, and any exception gives null.
	 */
	static byte[] UnicodetoCNS3(byte[] In)
	{
		byte[] r;
		try
		{
			String s = new String(In, "UTF-16LE");
			byte[] b = s.getBytes("CNS11643");
			if (b.length == 2)
				r = EUC2toCNS3(b);
			else
				r = EUC4toCNS3(b);
		}
		catch (Exception e)
		{
			r = null;
		}
		return r;
	}

	static byte[] UnicodetoCNS4(byte[] In)
	{
		byte[] r;
		try
		{
			String s = new String(In, "UTF-16LE");
			byte[] b = s.getBytes("CNS11643");
			if (b.length == 2)
				r = EUC2toCNS4(b);
			else
				r = EUC4toCNS4(b);
		}
		catch (Exception e)
		{
			r = null;
		}
		return r;
	}

	static byte[] UnicodetoEUC3(byte[] In)
	{
		byte[] r;
		try
		{
			String s = new String(In, "UTF-16LE");
			byte[] b = s.getBytes("CNS11643");
			// The three-byte EUC layout is plane, high, low with offsets; plane 1 is written as
			// A1, and a four-byte result loses its 8E prefix.
			r = new byte[3];
			if (b.length == 2)
			{
				r[0] = (byte) 0xA1;
				r[1] = b[0];
				r[2] = b[1];
			}
			else
			{
				r[0] = b[1];
				r[1] = b[2];
				r[2] = b[3];
			}
		}
		catch (Exception e)
		{
			r = null;
		}
		return r;
	}

	static byte[] UnicodetoEUC4(byte[] In)
	{
		byte[] r;
		try
		{
			String s = new String(In, "UTF-16LE");
			byte[] b = s.getBytes("CNS11643");
			// Widens plane 1 results to 8E A1 high low, so the output has four bytes, matching
			// CNS3toEUC4.
			if (b.length == 2)
			{
				r = new byte[4];
				r[0] = (byte) 0x8E;
				r[1] = (byte) 0xA1;
				r[2] = b[0];
				r[3] = b[1];
			}
			else
				r = b;
		}
		catch (Exception e)
		{
			r = null;
		}
		return r;
	}

	public String toCnsString(String EncodingType)
	{
		// Encoding names are matched exactly and case-sensitively; any other value, including
		// null, gives an empty string.
		if ("HEX".equals(EncodingType))
		{
			return toCNSHexString();
		}
		else if ("TAG".equals(EncodingType))
		{
			return toCNSTagString();
		}
		else if ("UTF8".equals(EncodingType))
		{
			return toCNSUTF8String();
		}
		else
			return "";
	}

	public String toEucString(String EncodingType)
	{
		if ("HEX".equals(EncodingType))
		{
			return toEUCHexString();
		}
		else if ("TAG".equals(EncodingType))
		{
			return toEUCTagStrng();
		}
		else if ("UTF8".equals(EncodingType))
		{
			return toEUCUTF8String();
		}
		else
			return "";
	}

	public String toReplaceChar()
	{
		String r;
		// Only single-byte and Unicode characters are shown as themselves; CNS characters become
		// Global.replace_character, and a decoding failure falls back to "■".
		switch (getType())
		{
		case 1:
			r = new String(_code, java.nio.charset.StandardCharsets.ISO_8859_1);
			break;
		case 2:
			try
			{ r = new String(_code, "UTF-16LE"); }
			catch (Exception e)
			{ r = "■"; }
			break;
		default:
			try
			{ r = new String(Global.replace_character, "UTF-16LE"); }
			catch (Exception e)
			{ r = "■"; }
			break;
		}
		return r;
	}

	public String toString(String CodeType, String EncodingType)
	{
		if ("CNS".equals(CodeType))
			return toCnsString(EncodingType);
		else if ("EUC".equals(CodeType))
			return toEucString(EncodingType);
		else
			return "";
	}

	String toCNSTagString()
	{
		String r = "";
		switch (getType())
		{
		case 1:
			r = new String(_code, java.nio.charset.StandardCharsets.ISO_8859_1);
			break;
		case 2:
			try
			{ r = new String(_code, "UTF-16LE"); }
			catch (Exception ee)
			{ }
			break;
		case 3:
			// Page and code are the raw CNS bytes, without the EUC offsets.
			r = "<page>" +
				MathTools.byteToHex(_code[0]) +
				"</page>" +
				"<code>" +
				MathTools.byteToHex(_code[1]) +
				MathTools.byteToHex(_code[2]) +
				"</code>";
			break;
		}
		return r;
	}

	String toEUCTagStrng()
	{
		String r = "";
		switch (getType())
		{
		case 1:
			r = new String(_code, java.nio.charset.StandardCharsets.ISO_8859_1);
			break;
		case 2:
			try
			{ r = new String(_code, "UTF-16LE"); }
			catch (Exception ee)
			{ }
			break;
		case 3:
			// Adds the EUC offsets, so 02 21 21 gives page A2 and code A1 A1 in hex.
			r = "<page>" +
				MathTools.byteToHex((byte) (_code[0] + 0xA0)) +
				"</page>" +
				"<code>" +
				MathTools.byteToHex((byte) (_code[1] + 0x80)) +
				MathTools.byteToHex((byte) (_code[2] + 0x80)) +
				"</code>";
			break;
		}
		return r;
	}

	String toCNSUTF8String()
	{
		String r = "";
		byte[] b;
		switch (getType())
		{
		case 1:
			r = new String(_code, java.nio.charset.StandardCharsets.ISO_8859_1);
			break;
		case 2:
			// Unicode is first mapped to the same three-byte CNS layout that type 3 passes in
			// directly.
			b = UnicodetoCNS3(_code);
			r = _utf8.encoding(b);
			break;
		case 3:
			r = _utf8.encoding(_code);
			break;
		}
		return r;
	}

	String toEUCUTF8String()
	{
		String r = "";
		byte[] b;
		switch (getType())
		{
		case 1:
			r = new String(_code, java.nio.charset.StandardCharsets.ISO_8859_1);
			break;
		case 2:
			b = UnicodetoEUC3(_code);
			r = _utf8.encoding(b);
			break;
		case 3:
			b = CNS3toEUC3(_code);
			r = _utf8.encoding(b);
			break;
		}
		return r;
	}

	String toCNSHexString()
	{
		String r = "";
		byte[] cb;
		switch (getType())
		{
		case 1:
			r = MathTools.byteToHex(_code[0]);
			break;
		case 2:
			cb = UnicodetoCNS4(_code);
			r = MathTools.bytesToHex(cb);
			break;
		case 3:
			// The 00 prefix makes type 3 hex match the four-byte CNS layout that UnicodetoCNS4
			// produces for type 2.
			r = "00" + MathTools.bytesToHex(_code);
			break;
		}
		return r;
	}

	String toEUCHexString()
	{
		String r = "";
		byte[] cb;
		switch (getType())
		{
		case 1:
			r = MathTools.byteToHex(_code[0]);
			break;
		case 2:
			// Both multi-byte types give four EUC bytes, which requestFontImage sends as the EUC
			// parameter.
			cb = UnicodetoEUC4(_code);
			r = MathTools.bytesToHex(cb);
			break;
		case 3:
			cb = CNS3toEUC4(_code);
			r = MathTools.bytesToHex(cb);
			break;
		}
		return r;
	}

}
