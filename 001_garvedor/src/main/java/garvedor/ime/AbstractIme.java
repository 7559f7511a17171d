/*
 * Maps typed characters 0 to 126 to radix strings through the keymap table; a null entry or a char
 * beyond 126 means the key is not a radix.
 */
package garvedor.ime;

public abstract class AbstractIme implements ImeInterface
{
	protected String[] keymap = new String[127];

	public boolean isValidRadix(char c)
	{
		if(typedCharToRadixString(c)==null) return false;

		return true;
	}

	public String typedCharToRadixString(char c)
	{
		if(c<0 || c>126) return null;

		return keymap[c];
	}
}
