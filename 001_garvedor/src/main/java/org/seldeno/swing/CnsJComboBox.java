package org.seldeno.swing;

import garvedor.CnsString;
import garvedor.swing.CommonClass;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;

import org.seldeno.ws.CNSWS;

/**
 * Combo box whose model holds the text shown, while the CNS data sits at the same index in the
 * data model, whose selection follows the user's.
 */
public class CnsJComboBox extends JComboBox {
	private ComboBoxModel _data = new DefaultComboBoxModel(); // 儲存輸入的資料
	
	public CnsJComboBox() {
		super();
		// Items are drawn from the data model, so characters that need a glyph image show.
		setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object data = (index >= 0) ? _data.getElementAt(index) : _data.getSelectedItem();
				garvedor.swing.CnsJLabel jl = new garvedor.swing.CnsJLabel();
				if(data instanceof CnsString) {
					jl.setCnsText((CnsString) data);
				} else {
					jl.setText(CommonClass.FilterString(value));
				}
				jl.setOpaque(true);
				jl.setFont(list.getFont());
				jl.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				jl.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				return jl;
			}
		});
	}
	
	/**
	 * Each element becomes a CnsString (read in the given code and encoding type) in the data model
	 * and its text in the model shown.
	 */
	public void setModel(ComboBoxModel model, String codeType, String encodingType) {
		DefaultComboBoxModel data1 = new DefaultComboBoxModel();
		DefaultComboBoxModel data2 = new TextModel();
		for(int i=0;i<model.getSize();i++) {
			Object[] os = CommonClass.FilterString(model.getElementAt(i), codeType, encodingType);
			data1.addElement(os[0]);
			data2.addElement(os[1]);
		}
		_data = data1;
		setModel(data2);
	}
	
	/**
	 * Model shown. Different CNS-only characters share one replacement text, so each added text is
	 * kept in an object equal only to itself; else selecting the second of two equal texts selects
	 * the first.
	 */
	static class TextModel extends DefaultComboBoxModel {
		public void addElement(Object text) {
			super.addElement(new Object() {
				public String toString() {
					return String.valueOf(text);
				}
			});
		}
	}
	
	public ComboBoxModel getDataModel() {
		return _data;
	}
	
	/**
	 * The shown model's selection changed: the data model selects the item at the same index
	 * before the combo box tells its listeners.
	 */
	public void contentsChanged(ListDataEvent e) {
		int index = getSelectedIndex();
		_data.setSelectedItem((index >= 0) ? _data.getElementAt(index) : null);
		super.contentsChanged(e);
	}
	
	/**
	 * The selected item is sent as CNS hex with source encoding "HEX8". Service errors propagate.
	 */
	public String getText(String convertService, String encoding) throws Exception{
		CnsString text = (CnsString) _data.getSelectedItem();
		return CNSWS.code_convert(convertService,text.toString("CNS","HEX"),"HEX8",encoding);
	}
}
