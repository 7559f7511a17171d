/*
 * Builds a key table that keeps only hexadecimal digit keys, folding lowercase a-f to uppercase,
 * plus one space-key entry.
 */
package garvedor.ime;

public class ImeEUC extends AbstractIme
{
	protected String outputChar="ABCDEF0123456789";
	public ImeEUC()
	{
		for(int i=0;i<=126;i++)
			(keymap[i])=null;
		for(int i=65;i<=70;i++)
			(keymap[i])=outputChar.substring(i-65,i-64);
		for(int i=97;i<=102;i++)
			(keymap[i])=outputChar.substring(i-97,i-96);
		// Offset 6 skips the six letters: key '0' (48) takes substring(6,7), which is "0".
		for(int i=48;i<=57;i++)
			(keymap[i])=outputChar.substring(i-48+6,i-48+6+1);
		keymap[32]="T*";
	}
}
