package garvedor.ime;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Table-driven keymap from the server's input-method list: radix_table maps each kb_key to the
 * root it shows, and every sendkey character ends the code. A send key that is also a root key
 * keeps its root as the last code cell.
 */
public class ImeNormal extends AbstractIme
{
	public ImeNormal(Hashtable radix_table, String sendkey)
	{
		for(Enumeration e=radix_table.keys(); e.hasMoreElements();) {
			String k=(String) e.nextElement();
			if(k.length()==1 && k.charAt(0)<127)
				(keymap[k.charAt(0)])=(String) radix_table.get(k);
		}
		String s=" "+sendkey;
		for(int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			if(c<127 && (keymap[c]==null || keymap[c].indexOf("T*")<0))
				(keymap[c])=(keymap[c]==null ? "" : keymap[c])+"T*";
		}
	}
}
