package org.seldeno.crypto;

/**
 * Stand-in for the Phonetic radix encoder of the "encoded database" (init.properties
 * usePhoneticEncodedDB). That encoding is not available; this stand-in returns its argument
 * unchanged, so it only serves a database that holds plain radices.
 */
public class Phonetic
{
	public String input(String radix)
	{
		return radix;
	}
}
