package org.seldeno.applet;

import static org.junit.Assert.assertEquals;

import applethost.AppletHost;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.server.TestWebApp;

import java.net.URL;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** S3/A3: items added to CNSJList and CNSJCombo show as text and keep their CNS data (read aloud, converted). */
public class AddSelectItemTest {
	static final String CNS_ONLY = "<page>0f</page><code>2123</code>";

	/** Adds a CNS-only item, selects it and checks its value, shown text and data. */
	static void addAndSelect(String applet, boolean combo) throws Exception {
		URL base = new URL(TestWebApp.url() + "/");
		AppletHost h = new AppletHost(applet, base, base, Map.of("Count", "1", "InitText0", "文",
				"FontImageServer", base + "fontimageservlet"), 300, 200);
		try {
			h.call("addSelectItem", CNS_ONLY, "v1");
			assertEquals("2", h.call("getCount").toString());
			Object shown, data;
			if (combo) {
				JComboBox c = ((CNSJCombo) h.getApplet()).cnsJComboBox;
				SwingUtilities.invokeAndWait(() -> c.setSelectedIndex(1));
				shown = c.getModel().getElementAt(1);
				data = ((CNSJCombo) h.getApplet()).cnsJComboBox.getDataModel().getSelectedItem();
			} else {
				org.seldeno.swing.CnsJList l = ((CNSJList) h.getApplet()).cnsJList;
				SwingUtilities.invokeAndWait(() -> l.setSelectedIndex(1));
				shown = l.getModel().getElementAt(1);
				data = l.getDataModel().getElementAt(1);
			}
			assertEquals("v1", h.call("getSelectedValue"));
			assertEquals(Global.ReplaceCharacter.toReplaceChar(), shown.toString());
			assertEquals(CNS_ONLY, ((CnsString) data).toString("CNS", "TAG"));
		} finally {
			h.close();
		}
	}

	@Test
	public void addedItemsShowAndKeepTheirData() throws Exception {
		addAndSelect(CNSJList.class.getName(), false);
		addAndSelect(CNSJCombo.class.getName(), true);
	}
}
