package garvedor.ime;

/**
 * Changjei (倉頡) keymap: keys a to z show their radicals, and space ends the code. The panel sends
 * the typed keys, not the radicals, to the server.
 */
public class ImeCj extends AbstractIme
{
	protected String outputChar="日月金木水火土竹戈十大中一弓人心手口尸廿山女田難卜重";
	public ImeCj()
	{
		for(int i=97;i<=122;i++)
			(keymap[i])=outputChar.substring(i-97,i-96);
		keymap[32]="T*";
	}
}
