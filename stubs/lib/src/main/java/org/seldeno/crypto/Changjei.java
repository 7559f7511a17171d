package org.seldeno.crypto;

/**
 * Stand-in for the Changjei radix encoder of the "encoded database" (init.properties
 * useChangjeiEncodedDB). That encoding is not available; this stand-in returns its argument
 * unchanged, so it only serves a database that holds plain radices.
 */
public class Changjei
{
	public String input(String radix)
	{
		return radix;
	}
}
