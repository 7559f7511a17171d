/*
 * Stand-in for the InputMethod web service
 * ({http://www.draradex.gov.tw/services/InputMethodService}getCNS) that org.seldeno.ws.WSIME calls.
 * Hands the radix on to the project's radix servlet through garvedor.IME and answers
 * <chars><char><CNS>hex</CNS></char>...</chars>.
 * The servlet URL is the system property cnsws.radixServlet.
 */
package cnsws;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.IME;

public class InputMethodService
{
	private static final String[] RADIX = { null, IME.Radix_Changjei, IME.Radix_Phonetic, IME.Radix_CNS };

	public String getCNS(int radixType, String radix)
	{
		StringBuffer r = new StringBuffer("<chars>");
		if (radixType > 0 && radixType < RADIX.length)
		{
			IME ime = new IME(System.getProperty("cnsws.radixServlet"));
			CnsString s = ime.RadixToString(radix, RADIX[radixType]);
			for (int i = 0; i < s.length(); i++)
			{
				CnsChar c = s.charAt(i);
				if (c.getType() > 1) // CNS code without leading zeros, e.g. 14421
					r.append("<char><CNS>").append(Long.toHexString(Long.parseLong(c.toString("CNS", "HEX"), 16))).append("</CNS></char>");
			}
		}
		return r.append("</chars>").toString();
	}
}
