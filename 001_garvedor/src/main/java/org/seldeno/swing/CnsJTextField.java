/*
 * Text field that keeps its parent's behaviour and adds one method converting its contents through
 * the remote code-convert service; each constructor just forwards to the parent.
 */
package org.seldeno.swing;

import garvedor.CnsString;

import javax.swing.text.Document;

import org.seldeno.ws.CNSWS;

public class CnsJTextField extends garvedor.swing.CnsJTextField {
	public CnsJTextField() {
		super();
	}
	
	public CnsJTextField(String text) {
		super(text);
	}
	
	public CnsJTextField(CnsString text) {
		super(text);
	}
	
	public CnsJTextField(int columns) {
		super(columns);
	}
	
	public CnsJTextField(String text, int columns) {
		super(text,columns);
	}
	
	public CnsJTextField(CnsString text, int columns) {
		super(text,columns);
	}
	
	public CnsJTextField(Document doc, String text, int columns) {
		super(doc,text,columns);
	}
	
	public CnsJTextField(Document doc, CnsString text, int columns) {
		super(doc,text,columns);
	}
	
	/**
	 * Sends the CNS hex form as HEX8 and returns the service's result decoded for the given
	 * encoding.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		return CNSWS.code_convert(convertService,getCnsText().toString("CNS","HEX"),"HEX8",encoding);
	}
}
