package org.seldeno.applet;

import static org.junit.Assert.assertEquals;

import garvedor.Global;
import garvedor.server.TestWebApp;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import applethost.AppletHost;
import cnsws.CnsWebServices;

/** Each applet loaded by the applet host with its parameters, then called as the page's script would. */
public class AppletsTest {

	static SimpleAxisServer ws;
	static String services;
	final List<AppletHost> hosts = new ArrayList<AppletHost>();

	@BeforeClass
	public static void start() throws Exception {
		ws = CnsWebServices.start(0, TestWebApp.url() + "/radixservlet");
		TestWebApp.addGlyph("8EAFA1A1", new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB)); // the plane-15 character shown
		services = "http://127.0.0.1:" + ws.getServerSocket().getLocalPort() + "/ws/services/";
	}

	@AfterClass
	public static void stop() {
		ws.stop();
	}

	@After
	public void close() {
		for (AppletHost h : hosts)
			h.close();
	}

	/** Loads org.seldeno.applet.name from the web app's code base; parameter names in any case. */
	AppletHost host(String name, String... params) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("imeservice", services + "InputMethodService?wsdl");
		p.put("ConvertService", services + "CodeConvertService");
		p.put("CONVERTTARGET", "Big5");
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		AppletHost h = new AppletHost("org.seldeno.applet." + name, new URL(TestWebApp.url() + "/"), null, p, 300, 100);
		hosts.add(h);
		return h;
	}

	@Test
	public void text() throws Exception {
		AppletHost h = host("CNSJText", "InitText", "中文<page>0f</page><code>2121</code>");
		assertEquals("中文<page>0f</page><code>2121</code>", h.call("getText"));
		h.call("setText", "<page>01</page><code>4463</code>乂");
		assertEquals("中乂", h.call("getText"));
		assertEquals("中乂", h.call("getConvertedText"));
	}

	@Test
	public void textareaInEucHex() throws Exception {
		AppletHost h = host("CNSJTextarea", "CodeType", "EUC", "EncodingType", "HEX", "InitText", "8ea1c4e341");
		assertEquals("8ea1c4e341", h.call("getText"));
		assertEquals("中A", h.call("getConvertedText"));
	}

	@Test
	public void passwordKeepsMaxLength() throws Exception {
		Global.addFontImageServer(null);
		AppletHost h = host("CNSJPassword", "MaxLength", "2", "InitText", "中文字");
		assertEquals(TestWebApp.url() + "/fontimageservlet", Global.getFontImageServer());
		assertEquals("中文", h.call("getText"));
		assertEquals("中文", h.call("getConvertedText"));
	}

	@Test
	public void label() throws Exception {
		AppletHost h = host("CNSJLabel", "InitText", "中<page>0f</page><code>2121</code>");
		assertEquals("中<page>0f</page><code>2121</code>", h.call("getText"));
		h.call("setText", "文");
		assertEquals("文", h.call("getConvertedText"));
	}

	@Test
	public void buttonWithCodeType() throws Exception {
		AppletHost h = host("CNSJButton", "CodeType", "CNS", "EncodingType", "HEX", "InitText", "0001446341");
		assertEquals("0001446341", h.call("getText"));
		assertEquals("中A", h.call("getConvertedText"));
	}

	@Test
	public void list() throws Exception {
		Global.addFontImageServer(null);
		AppletHost h = host("CNSJList", "Count", "2", "InitText0", "中", "InitValue0", "c", "InitText1", "文");
		assertEquals(TestWebApp.url() + "/fontimageservlet", Global.getFontImageServer());
		h.call("addSelectItem", "乂", "y");
		assertEquals(3, h.call("getCount"));
		assertEquals(-1, h.call("getSelectedIndex"));
		CNSJList list = (CNSJList) h.getApplet();
		SwingUtilities.invokeAndWait(() -> list.cnsJList.setSelectedIndex(2));
		assertEquals(2, h.call("getSelectedIndex"));
		assertEquals("y", h.call("getSelectedValue"));
		assertEquals("乂", list.cnsJList.getModel().getElementAt(2).toString());
		assertEquals("乂", h.call("getConvertedText"));
	}

	@Test
	public void combo() throws Exception {
		AppletHost h = host("CNSJCombo", "Count", "2", "InitText0", "中", "InitValue0", "c", "InitText1", "文");
		h.call("addSelectItem", "乂");
		assertEquals(3, h.call("getCount"));
		assertEquals(0, h.call("getSelectedIndex"));
		assertEquals("c", h.call("getSelectedValue"));
		assertEquals("中", h.call("getConvertedText"));
		CNSJCombo combo = (CNSJCombo) h.getApplet();
		SwingUtilities.invokeAndWait(() -> combo.cnsJComboBox.setSelectedIndex(2));
		assertEquals("乂", combo.cnsJComboBox.getModel().getElementAt(2).toString());
		assertEquals("乂", h.call("getSelectedValue"));
		assertEquals("乂", h.call("getConvertedText"));
	}

	@Test
	public void table() throws Exception {
		AppletHost h = host("CNSJTable", "RowCount", "2", "ColumnCount", "2", "InitTextR0C0", "中", "InitTextR1C1", "文A");
		CNSJTable table = (CNSJTable) h.getApplet();
		SwingUtilities.invokeAndWait(() -> table.cnsJTable.changeSelection(1, 1, false, false));
		assertEquals("文A", h.call("getConvertedText"));
	}

	/**
	 * Each applet as a browser starts it, from a code base without a port and with no IMEService:
	 * the service on the default port, and getConvertedText right after init and right after
	 * another call gives the converted text, not null after 30 s.
	 */
	@Test
	public void convertedTextRightAfterInit() throws Exception {
		URL codeBase = new URL("http://127.0.0.1/CNS_Swing/");
		Map<String, String> p = new HashMap<String, String>();
		p.put("ConvertService", services + "CodeConvertService");
		p.put("ConvertTarget", "Big5");
		for (String k : new String[] { "InitText", "InitText0", "InitTextR0C0" })
			p.put(k, "中");
		for (String k : new String[] { "Count", "RowCount", "ColumnCount" })
			p.put(k, "1");
		for (String name : new String[] { "CNSJText", "CNSJTextarea", "CNSJPassword", "CNSJLabel", "CNSJButton", "CNSJCombo", "CNSJList", "CNSJTable" }) {
			Applet a = (Applet) Class.forName("org.seldeno.applet." + name).getDeclaredConstructor().newInstance();
			// This stub answers as a fixed page rather than as a browser does: it always reports
			// itself active, gives the code base as the document base too, returns null for the
			// applet context where a browser gives the page's context, ignores resize requests,
			// and looks parameters up case-sensitively, so only the exact keys put in p are found.
			a.setStub(new AppletStub() {
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return codeBase; }
				public URL getCodeBase() { return codeBase; }
				public String getParameter(String key) { return p.get(key); }
				public AppletContext getAppletContext() { return null; }
				public void appletResize(int width, int height) {}
			});
			a.init();
			assertEquals(name, "http://127.0.0.1:80/ws/services/InputMethodService?wsdl", Global.getRadixServer().getServerURL());
			if (a instanceof CNSJList)
				((CNSJList) a).cnsJList.setSelectedIndex(0);
			if (a instanceof CNSJTable)
				((CNSJTable) a).cnsJTable.changeSelection(0, 0, false, false);
			try {
				for (int i = 0; i < 3; i++)
					assertEquals(name, "中", a.getClass().getMethod("getConvertedText").invoke(a));
			}
			finally {
				a.destroy();
			}
		}
	}
}
