/*
 * Shows a CnsString on a button by painting a private CnsJLabel as the button's icon. Each time
 * the icon is sized or painted, label() first copies the button's font, foreground and enabled
 * state onto the label, so the icon follows changes to the button. setCnsText revalidates so the
 * new icon size is read.
 */
package org.seldeno.swing;

import garvedor.CnsString;
import garvedor.swing.CnsJLabel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

import org.seldeno.ws.CNSWS;

/**
 * Button showing a CnsString: its icon paints a CnsJLabel in the button's font and colour, so
 * characters that need a glyph image show too.
 */
public class CnsJButton extends JButton {
	private CnsJLabel _label = new CnsJLabel();
	
	public CnsJButton() {
		super();
		setIcon(new Icon() {
			public int getIconWidth() {
				return label().getPreferredSize().width;
			}
			
			public int getIconHeight() {
				return label().getPreferredSize().height;
			}
			
			public void paintIcon(Component c, Graphics g, int x, int y) {
				CnsJLabel l = label();
				l.setSize(l.getPreferredSize());
				// The child graphics is moved to the icon's origin, so the label paints from 0,0;
				// disposing it leaves g unchanged.
				Graphics lg = g.create(x, y, l.getWidth(), l.getHeight());
				l.paint(lg);
				lg.dispose();
			}
		});
	}
	
	private CnsJLabel label() {
		_label.setFont(getFont());
		_label.setForeground(getForeground());
		_label.setEnabled(isEnabled());
		return _label;
	}
	
	public void setCnsText(CnsString text) {
		_label.setCnsText(text);
		revalidate();
		repaint();
	}
	
	public CnsString getCnsText() {
		return _label.getCnsText();
	}
	
	public String getText(String convertService, String encoding) throws Exception{
		return CNSWS.code_convert(convertService,getCnsText().toString("CNS","HEX"),"HEX8",encoding);
	}
}
