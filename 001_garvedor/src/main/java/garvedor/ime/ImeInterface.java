package garvedor.ime;

/**
 * Maps typed keys to radix strings for one input method.
 */
public interface ImeInterface
{
	boolean isValidRadix(char c);

	String typedCharToRadixString(char c);
}
