/*
 * Stand-in for the CodeConvert web service ({http://www.draradex.gov.tw/services/CodeConvert}convert)
 * that org.seldeno.ws.CNSWS.code_convert calls. Converts CNS codes given as HEX8 with the JDK's
 * charsets; BIN4 gives the CNS bytes themselves.
 * No string "+" here or in InputMethodService: Axis 1.4 reads parameter names from the class file and
 * stops at the invokedynamic entries that "+" compiles to.
 */
package cnsws;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.tools.MathTools;

public class CodeConvertService
{
	public byte[] convert(String source, String srcEncoding, String destEncoding) throws Exception
	{
		if (!"HEX8".equalsIgnoreCase(srcEncoding))
			throw new IllegalArgumentException("srcEncoding not supported: ".concat(srcEncoding));
		CnsString cns = new CnsString(source, "CNS", "HEX");
		if ("BIN4".equalsIgnoreCase(destEncoding))
			return cns.getBytes("CNS");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < cns.length(); i++)
		{
			CnsChar c = cns.charAt(i);
			// beyond the BMP CnsChar keeps the CNS code: decode its EUC form with the JDK
			text.append(c.getType() < 3 ? c.toReplaceChar() : new String(MathTools.hexToBytes(c.toString("EUC", "HEX")), "x-EUC-TW"));
		}
		if ("Big5".equalsIgnoreCase(destEncoding) || "B_CNS".equalsIgnoreCase(destEncoding))
			return text.toString().getBytes("Big5");
		if ("EUC".equalsIgnoreCase(destEncoding))
			return text.toString().getBytes("x-EUC-TW");
		return text.toString().getBytes(destEncoding);
	}
}
