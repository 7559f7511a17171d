package org.seldeno.swing;

import garvedor.CnsString;

import org.seldeno.ws.CNSWS;

/**
 * Table whose selected cell can be converted to another encoding through the CodeConvert web
 * service.
 */
public class CnsJTable extends garvedor.swing.CnsJTable {
	public CnsJTable() {
		super();
	}
	
	/**
	 * The selected cell of the data model is sent as CNS hex with source encoding "HEX8". Service
	 * errors propagate.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		int row = convertRowIndexToModel(getSelectedRow());
		int column = convertColumnIndexToModel(getSelectedColumn());
		CnsString text = (CnsString) getDataModel().getValueAt(row, column);
		return CNSWS.code_convert(convertService,text.toString("CNS","HEX"),"HEX8",encoding);
	}
}
