package org.seldeno.swing;

import garvedor.CnsString;

import org.seldeno.ws.CNSWS;

/**
 * List whose selected item can be converted to another encoding through the CodeConvert web
 * service.
 */
public class CnsJList extends garvedor.swing.CnsJList {
	public CnsJList() {
		super();
	}
	
	/**
	 * The selected item of the data model is sent as CNS hex with source encoding "HEX8". Service
	 * errors propagate.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		CnsString text = (CnsString) getDataModel().getElementAt(getSelectedIndex());
		return CNSWS.code_convert(convertService,text.toString("CNS","HEX"),"HEX8",encoding);
	}
}
