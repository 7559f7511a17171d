/*
 * Opens the table applet's voice popup at the click point when the right mouse button (BUTTON3) is
 * among the click's modifiers.
 */
package org.seldeno.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CNSJTableMouseHandler extends MouseAdapter {

	private final CNSJTable table;

	CNSJTableMouseHandler(CNSJTable table) {
		this.table = table;
	}

	public void mouseClicked(MouseEvent evt) {
		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
			table.pmVoice.show(table.cnsJTable, evt.getX(), evt.getY());
	}
}
