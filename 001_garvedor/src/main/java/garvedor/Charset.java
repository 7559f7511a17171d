package garvedor;

/**
 * Converts a character's code bytes to text in some encoding and back.
 */
public interface Charset
{
	String encoding(byte[] Data);

	byte[] decoding(String Data);
}
