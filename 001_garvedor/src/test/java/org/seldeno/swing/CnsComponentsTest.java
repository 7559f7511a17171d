/*
 * Checks that the label, button, list, combo box and table draw characters with no Unicode form
 * from glyph images served by the web app, in the foreground colour. Each component is painted
 * off-screen with a red foreground and its red pixels are counted: a fully inked glyph must give
 * many and an empty one none. The list, combo box and table are also checked to hand back the
 * CnsString data of the selection.
 */
package org.seldeno.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garvedor.CnsString;
import garvedor.Global;
import garvedor.server.TestWebApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The label, button, list, combo box and table show CNS-only characters from their glyph images. */
public class CnsComponentsTest {
	// Plane 15 characters found only in CNS: the first has a fully inked glyph, the second an empty
	// one, so a component that shows the replacement text (■) for both is caught.
	static final String INKED = "<page>0f</page><code>2122</code>", EMPTY = "<page>0f</page><code>2123</code>";

	/**
	 * The glyph files are named by EUC code: plane 0f becomes af and code 2122 becomes a1a2,
	 * matching INKED; 2123 likewise matches EMPTY.
	 */
	@BeforeClass
	public static void glyphs() throws Exception {
		BufferedImage inked = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 24; x++)
			for (int y = 0; y < 24; y++)
				inked.setRGB(x, y, 0xff000000);
		TestWebApp.addGlyph("8EAFA1A2", inked);
		TestWebApp.addGlyph("8EAFA1A3", new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));
		// Components look glyphs up through Global, so the server must be registered before
		// anything is painted.
		Global.addFontImageServer(TestWebApp.url() + "/fontimageservlet");
	}

	/** c in red at its preferred size. */
	static <T extends Component> T sized(T c) {
		// Sizing and laying out here lets the component paint correctly without a visible frame.
		c.setForeground(Color.red);
		c.setSize(c.getPreferredSize());
		c.doLayout();
		return c;
	}

	/** Red pixels of c painted, inside r when r is given. */
	static int red(Component c, Rectangle r) throws Exception {
		// The image is 400x200, so a component or region larger than that would not fit.
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread.
		SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
		if (r == null)
			r = new Rectangle(0, 0, c.getWidth(), c.getHeight());
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				n += ((img.getRGB(x, y) & 0xffffff) == 0xff0000) ? 1 : 0;
		return n;
	}

	static String tag(Object cns) {
		return ((CnsString) cns).toString("CNS", "TAG");
	}

	@Test
	public void labelAndButtonShowTagAndHexText() throws Exception {
		CnsJLabel label = new CnsJLabel();
		label.setCnsText(new CnsString(INKED, "CNS", "TAG"));
		assertTrue(red(sized(label), null) > 50);
		CnsJButton button = new CnsJButton();
		// Hex input must give the same data as the TAG form, which the next line checks.
		button.setCnsText(new CnsString("000f2123", "CNS", "HEX"));
		assertEquals(EMPTY, tag(button.getCnsText()));
		// The glyph is empty, so no red at all shows that the image, not the red replacement
		// character, was drawn.
		assertEquals(0, red(sized(button), null));
		button.setCnsText(new CnsString("000f2122", "CNS", "HEX"));
		// The size set above still holds, so only the repaint with the new glyph is checked.
		assertTrue(red(button, null) > 50);
	}

	@Test
	public void listShowsDataAndSelectionGivesIt() throws Exception {
		DefaultListModel model = new DefaultListModel();
		model.addElement(INKED);
		model.addElement(EMPTY);
		CnsJList list = new CnsJList();
		// The strings are read as CNS TAG text; the shown model holds the replacement text and the
		// data model holds the CnsString.
		list.setModel(model, "CNS", "TAG");
		assertEquals(Global.ReplaceCharacter.toReplaceChar(), list.getModel().getElementAt(0));
		assertTrue(red(sized(list), list.getCellBounds(0, 0)) > 50);
		// Cell bounds limit each count to one item, so the two glyphs are told apart.
		assertEquals(0, red(list, list.getCellBounds(1, 1)));
		list.setSelectedIndex(1);
		assertEquals(EMPTY, tag(list.getDataModel().getElementAt(list.getSelectedIndex())));
	}

	@Test
	public void comboBoxDataFollowsTheSelection() throws Exception {
		CnsJComboBox combo = new CnsJComboBox();
		// The combo box paints only its selected item, first EMPTY (no red) and after the change
		// INKED.
		combo.setModel(new DefaultComboBoxModel(new Object[] {EMPTY, INKED}), "CNS", "TAG");
		assertEquals(0, red(sized(combo), null));
		combo.setSelectedIndex(1);
		assertEquals(INKED, tag(combo.getDataModel().getSelectedItem()));
		assertTrue(red(combo, null) > 50);
	}

	@Test
	public void tableShowsDataCells() throws Exception {
		// A plain cell, two glyph cells and a null cell; row height 30 leaves room for the
		// 24-pixel glyph.
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{"A", INKED}, {EMPTY, null}}, new Object[] {"1", "2"});
		CnsJTable table = new CnsJTable();
		table.setModel(model, "CNS", "TAG");
		table.setRowHeight(30);
		sized(table);
		// Plain text passes through to the shown model unchanged.
		assertEquals("A", table.getValueAt(0, 0));
		assertTrue(red(table, table.getCellRect(0, 1, false)) > 50);
		assertEquals(0, red(table, table.getCellRect(1, 0, false)));
		table.changeSelection(1, 0, false, false);
		// The selection indexes the data model, which returns the CnsString rather than its
		// replacement text.
		assertEquals(EMPTY, tag(table.getDataModel().getValueAt(table.getSelectedRow(), table.getSelectedColumn())));
	}
}
