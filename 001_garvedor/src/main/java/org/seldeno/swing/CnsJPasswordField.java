/*
 * Password field that keeps all behaviour of its parent and adds a conversion of its contents
 * through the remote code-convert service; the constructors only pass their arguments on.
 */
package org.seldeno.swing;

import garvedor.CnsString;

import javax.swing.text.Document;

import org.seldeno.ws.CNSWS;

public class CnsJPasswordField extends garvedor.swing.CnsJPasswordField {
	public CnsJPasswordField() {
		super();
	}
	
	public CnsJPasswordField(String text) {
		super(text);
	}
	
	public CnsJPasswordField(CnsString text) {
		super(text);
	}
	
	public CnsJPasswordField(int columns) {
		super(columns);
	}
	
	public CnsJPasswordField(String text, int columns) {
		super(text,columns);
	}
	
	public CnsJPasswordField(CnsString text, int columns) {
		super(text,columns);
	}
	
	public CnsJPasswordField(Document doc, String text, int columns) {
		super(doc,text,columns);
	}
	
	public CnsJPasswordField(Document doc, CnsString text, int columns) {
		super(doc,text,columns);
	}
	
	/**
	 * Contents go out as a CNS hex string tagged HEX8 and come back decoded per the requested
	 * encoding.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		return CNSWS.code_convert(convertService,getCnsText().toString("CNS","HEX"),"HEX8",encoding);
	}
}
