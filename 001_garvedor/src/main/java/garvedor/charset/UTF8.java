/*
 * Converts between a code point held as one to three big-endian bytes and its UTF-8 text by moving
 * bits with ByteBits. encoding picks the two-, three- or four-byte form from the input length and
 * high byte, has a private builder assemble it and decodes the result as a String. decoding takes
 * the UTF-8 bytes of a string and rebuilds the big-endian bytes of its first character only.
 */
package garvedor.charset;

import garvedor.Charset;

public final class UTF8 implements Charset
{
	public UTF8() { }

	/**
	 * Builds 110xxxxx 10xxxxxx: the high byte is shifted up by two and the top two bits of the low
	 * byte fill its last two bits. Example: {0xE9} has a zero high byte and gives lead 0xC3 and
	 * trail 0xA9.
	 */
	private byte[] Encoding2(byte[] Data)
	{
		byte b[] = new byte[2];

		ByteBits bb0, bb1;

		if(Data.length==1) {
			bb0 = new ByteBits();
			bb1 = new ByteBits(Data[0]);
		}
		else {
			bb0 = new ByteBits(Data[0]);
			bb1 = new ByteBits(Data[1]);
		}

		bb0.leftShift(2);
		bb0.set(7, true);
		bb0.set(6, true);
		bb0.set(5, false);
		bb0.set(1, bb1.get(7));
		bb0.set(0, bb1.get(6));

		bb1.set(7, true);
		bb1.set(6, false);

		b[0] = bb0.toByte();
		b[1] = bb1.toByte();

		return b;
	}

	/**
	 * Builds 1110xxxx 10xxxxxx 10xxxxxx: Data[0]'s high nibble leads, its low nibble plus
	 * Data[1]'s top two bits form the middle byte.
	 */
	private byte[] Encoding3(byte[] Data)
	{
		byte b[] = new byte[3];

		ByteBits bb0 = new ByteBits();
		ByteBits bb1 = new ByteBits(Data[0]);
		ByteBits bb2 = new ByteBits(Data[1]);

		bb0.set(7, true);
		bb0.set(6, true);
		bb0.set(5, true);
		bb0.set(3, bb1.get(7));
		bb0.set(2, bb1.get(6));
		bb0.set(1, bb1.get(5));
		bb0.set(0, bb1.get(4));

		bb1.leftShift(2);
		bb1.set(7, true);
		bb1.set(6, false);
		bb1.set(1, bb2.get(7));
		bb1.set(0, bb2.get(6));

		bb2.set(7, true);
		bb2.set(6, false);

		b[0] = bb0.toByte();
		b[1] = bb1.toByte();
		b[2] = bb2.toByte();

		return b;
	}

	/**
	 * Data[0] carries five payload bits: three go to the lead byte and two join Data[1]'s high
	 * nibble in the second byte.
	 */
	private byte[] Encoding4(byte[] Data)
	{
		byte b[] = new byte[4];

		ByteBits bb0 = new ByteBits();
		ByteBits bb1 = new ByteBits(Data[0]);
		ByteBits bb2 = new ByteBits(Data[1]);
		ByteBits bb3 = new ByteBits(Data[2]);

		bb0.set(7, true);
		bb0.set(6, true);
		bb0.set(5, true);
		bb0.set(4, true);
		bb0.set(2, bb1.get(4));
		bb0.set(1, bb1.get(3));
		bb0.set(0, bb1.get(2));

		bb1.leftShift(4);
		bb1.set(7, true);
		bb1.set(6, false);
		bb1.set(3, bb2.get(7));
		bb1.set(2, bb2.get(6));
		bb1.set(1, bb2.get(5));
		bb1.set(0, bb2.get(4));

		bb2.leftShift(2);
		bb2.set(7, true);
		bb2.set(6, false);
		bb2.set(1, bb3.get(7));
		bb2.set(0, bb3.get(6));

		bb3.set(7, true);
		bb3.set(6, false);

		b[0] = bb0.toByte();
		b[1] = bb1.toByte();
		b[2] = bb2.toByte();
		b[3] = bb3.toByte();

		return b;
	}

	public String encoding(byte[] Data)
	{
		String r;
		byte[] b = null;

		// Values below 0x80 come back as a one-byte string, and a high byte below 8 means the
		// value is below 0x800 and fits two bytes. Longer input or a failed String build gives an
		// empty string.
		switch(Data.length)
		{
			case 1:
				if(Data[0]>=0) return new String(Data);
				b = Encoding2(Data); // 2bytes
				break;
			case 2:
				if((Data[0]&0xFF)<8) b = Encoding2(Data); // 2bytes
				else b = Encoding3(Data); // 3bytes
				break;
			case 3:
				b = Encoding4(Data); // 4bytes
				break;
			default: return "";
		}
		try{ r = new String(b,"UTF-8"); }
		catch(Exception ee) { r = ""; }

		return r;
	}

	public byte[] decoding(String Data)
	{
		byte[] bb = null;

		try{
			byte[] b = Data.getBytes("UTF-8");
			if(b==null) return null;

			// An empty string makes b[0] throw, and the catch turns that into null, as happens for
			// a lead byte no branch matches.
			ByteBits bb0 = new ByteBits(b[0]);
			if(!bb0.get(7)) { // 1bytes
				bb = new byte[1];
				bb[0] = b[0];
			}
			else if(!bb0.get(5)) { // 2bytes
				ByteBits bb1 = new ByteBits(b[1]);
				bb1.set(6, bb0.get(0));
				bb1.set(7, bb0.get(1));

				bb0.rightShift(2);
				bb0.set(5, false);
				bb0.set(4, false);

				byte temp = bb0.toByte();
				// A zero high byte gives a one-byte result, matching encoding's one-byte input;
				// "é" (C3 A9) decodes to {0xE9}.
				if(temp==0) {
					bb = new byte[1];
					bb[0] = bb1.toByte();
				}
				else {
					bb = new byte[2];
					bb[0] = temp;
					bb[1] = bb1.toByte();
				}
			}
			else if(!bb0.get(4)) { // 3bytes
				ByteBits bb1 = new ByteBits(b[1]);
				ByteBits bb2 = new ByteBits(b[2]);

				bb2.set(6, bb1.get(0));
				bb2.set(7, bb1.get(1));

				bb1.rightShift(2);
				bb1.set(4, bb0.get(0));
				bb1.set(5, bb0.get(1));
				bb1.set(6, bb0.get(2));
				bb1.set(7, bb0.get(3));

				bb = new byte[2];
				bb[0] = bb1.toByte();
				bb[1] = bb2.toByte();
			}
			else if(!bb0.get(3)) { // 4bytes
				ByteBits bb1 = new ByteBits(b[1]);
				ByteBits bb2 = new ByteBits(b[2]);
				ByteBits bb3 = new ByteBits(b[3]);

				bb3.set(6, bb2.get(0));
				bb3.set(7, bb2.get(1));

				bb2.rightShift(2);
				bb2.set(4, bb1.get(0));
				bb2.set(5, bb1.get(1));
				bb2.set(6, bb1.get(2));
				bb2.set(7, bb1.get(3));

				// After the shift by four, the second byte's top two payload bits sit at bits 1
				// and 0, and clearing the upper three keeps the result to five bits.
				bb1.rightShift(4);
				bb1.set(2, bb0.get(0));
				bb1.set(3, bb0.get(1));
				bb1.set(4, bb0.get(2));
				bb1.set(5, false);
				bb1.set(6, false);
				bb1.set(7, false);

				bb = new byte[3];
				bb[0] = bb1.toByte();
				bb[1] = bb2.toByte();
				bb[2] = bb3.toByte();
			}
		}catch(Exception ee){}

		return bb;
	}
}
