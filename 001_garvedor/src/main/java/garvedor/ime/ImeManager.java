/*
 * Keeps a static registry of input-method objects keyed by name. Four are registered when the
 * class loads, and addIme can add entries or replace one under an existing name.
 */
package garvedor.ime;

import garvedor.IME;

import java.util.HashMap;
import java.util.Map;

public abstract class ImeManager
{
	public final static int SUPPORT_IME_COUNT = 4;
  
	private static Map mMap = new HashMap();
	
	static
	{
    	//預設支援的輸入法
    	mMap.put(IME.Radix_Changjei, new ImeCj());
    	mMap.put(IME.Radix_Phonetic, new ImePhonetic());
    	mMap.put(IME.Radix_CNS, new ImeCNS());
    	mMap.put(IME.Radix_EUC, new ImeEUC());
    }
  
	public static AbstractIme getIme(String ime)
	{
		// HashMap.get gives null for an unregistered name.
		return (AbstractIme)mMap.get(ime);
	}

	public static void addIme(String name, AbstractIme ime)
	{
		mMap.put(name, ime);
	}
}
