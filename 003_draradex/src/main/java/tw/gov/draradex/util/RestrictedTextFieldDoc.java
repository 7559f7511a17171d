/*
 * A Swing document that caps the total text length of the component using it.
 */
package tw.gov.draradex.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * RestrictedTextFieldDoc類別
 *
 */
public class RestrictedTextFieldDoc extends PlainDocument {
	private static final long serialVersionUID = 1L;
	
	/** 最大輸入字串長度 */
	private int m_maxLength = -1;
	
	/**
	 * 建構子
	 * 
	 * @param size 輸入欄位最大長度，-1則無限制
	 */
	public RestrictedTextFieldDoc(int size) {
		super();
		this.m_maxLength = size;
	}
	
	@Override
	public void insertString(int offs, String str, AttributeSet a) 
		throws BadLocationException {
		if (str == null)
			return;
		
		// An insert that would exceed the cap keeps only the part that fits. For example, max 5
		// with length 3 inserting "abcd" inserts "ab". A cap of -1 disables the check.
		if ( m_maxLength != -1 && ( this.getLength() + str.length() ) > m_maxLength) {
			super.insertString(offs, str.substring(0, m_maxLength - this.getLength()), a);
		} else {
			super.insertString(offs, str, a);
		}
	}
}
