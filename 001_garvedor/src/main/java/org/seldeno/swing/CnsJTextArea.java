package org.seldeno.swing;

import org.seldeno.ws.CNSWS;

/**
 * Text area whose text can be converted to another encoding through the CodeConvert web service.
 */
public class CnsJTextArea extends garvedor.swing.CnsJTextArea {
	public CnsJTextArea() {
		super();
	}
	
	/**
	 * The text is sent as CNS hex with source encoding "HEX8". Service errors propagate.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		return CNSWS.code_convert(convertService,getCnsText().toString("CNS","HEX"),"HEX8",encoding);
	}
}
