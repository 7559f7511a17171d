package garvedor.charset;

/**
 * An 8-bit value whose bits are read and set one at a time; bit 7 is the top bit.
 */
public class ByteBits
{
	private int _value;

	public ByteBits()
	{
		_value = 0;
	}

	public ByteBits(byte b)
	{
		_value = b & 0xFF;
	}

	public boolean get(int bit)
	{
		return (_value & (1 << bit)) != 0;
	}

	public void set(int bit, boolean on)
	{
		if (on)
			_value |= 1 << bit;
		else
			_value &= ~(1 << bit);
	}

	public void leftShift(int n)
	{
		_value = (_value << n) & 0xFF;
	}

	public void rightShift(int n)
	{
		_value = _value >>> n;
	}

	public byte toByte()
	{
		return (byte) _value;
	}
}
