/*
 * Tests the character-set switch panel on Linux against a scratch home. The default set lies loose
 * in the fonts folder, and every other set is a zip holding its files and a setup.reg that names
 * it. Each test builds the panel on the Swing thread, picks a set in its combo box and clicks a
 * button found by its label. Reported texts are then read in order from TestHome.messages, and
 * TestHome.answer supplies the reply to a delete confirmation.
 */
package tw.gov.draradex.ShareCharSet.ChangeCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tw.gov.draradex.TestHome;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.SetupReg;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipWriter;

/** Switching and deleting sets in $HOME/.fonts on Linux. */
public class ChangeCharSetTest {
	/**
	 * One fixed modification time for all written files, so file times in the sets are the same on
	 * every run.
	 */
	static final long T = 1700000001000L;
	File home, fonts;
	ChangeCharSet panel;

	@Before
	public void setUp() throws Exception {
		home = TestHome.reset();
		fonts = TestHome.fonts();
		// The default set is written straight into the fonts folder, where the panel reads it as
		// the set in use.
		TestHome.writeSet(fonts, "default", "E000", "日月", "ㄅㄚ", T);
		zipSet("B", "E001", "金木", "ㄇㄚˋ");
	}

	@After
	public void tearDown() throws Exception {
		TestHome.reset();
	}

	/** A set as Download leaves it: <fonts>/<name>.zip with the files and a setup.reg naming it. */
	void zipSet(String name, String code, String cangjie, String zhuyin) throws Exception {
		// Files are first written to a folder under home, then copied into <fonts>/<name>.zip with
		// entries named by file name only.
		File dir = new File(home, name);
		TestHome.writeSet(dir, name, code, cangjie, zhuyin, T);
		TestHome.write(new File(dir, "setup.reg"), SetupReg.get(name), T);
		ZipWriter zip = new ZipWriter(new File(fonts, name + ".zip").getPath());
		for (String f : dir.list())
			zip.addFileContent(new File(dir, f).getPath(), f);
		zip.finish();
	}

	/**
	 * Depth-first search for the first component of the type. A non-null text casts the match to
	 * AbstractButton, so text may only be given when looking for buttons.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	void choose(String item, String button) throws Exception {
		TestHome.onEdt(() -> {
			find(panel, JComboBox.class, null).setSelectedItem(item);
			find(panel, AbstractButton.class, button).doClick();
		});
	}

	String current() {
		// Reads the panel's second child, the label that names the set in use.
		return ((JLabel) panel.getComponent(1)).getText();
	}

	@Test
	public void switchesToAnotherSet() throws Exception {
		TestHome.onEdt(() -> panel = new ChangeCharSet());
		assertEquals("目前所使用的造字集 : 預設值", current());
		// Two items: the system default entry and set B.
		assertEquals(2, find(panel, JComboBox.class, null).getItemCount());

		choose("B", "切換造字集");
		assertEquals("已切換成使用其他造字集", TestHome.messages.get(0));
		assertEquals("EUDCMING.TTF B", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		// Switching away from the default set keeps the default files, packed into Default.zip.
		try (ZipFile old = new ZipFile(new File(fonts, "Default.zip"))) {
			assertEquals("EUDCMING.TTF default", new String(old.getInputStream(old.getEntry("EUDCMING.TTF")).readAllBytes()));
		}
		assertEquals("B", Registry.getCurrentCharSetPath());
		// Switching also rewrites the input-method tables under .oxim, adding a line that maps B's
		// key sequence to its code point.
		assertTrue(TestHome.read(new File(home, ".oxim/tables/CHAJEI.tab")).contains("cd\t\uE001\n"));
		assertTrue(TestHome.read(new File(home, ".oxim/tables/PHON.tab")).contains("a84\t\uE001\n"));
		assertEquals("目前所使用的造字集 : B", current());

		choose("系統預設的造字集", "切換造字集");
		assertEquals("EUDCMING.TTF default", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		assertEquals("目前所使用的造字集 : 預設值", current());
	}

	/** A set whose archive cannot be read is reported, not switched to as if it had worked. */
	@Test
	public void damagedSetIsReported() throws Exception {
		// An empty file with a zip name stands for a set whose archive cannot be opened.
		TestHome.write(new File(fonts, "C.zip"), new byte[0], T);
		TestHome.onEdt(() -> panel = new ChangeCharSet());
		choose("C", "切換造字集");
		assertTrue(TestHome.messages.get(0), TestHome.messages.get(0).startsWith("無法完成造字集切換"));
	}

	@Test
	public void deletesOnlyOtherSets() throws Exception {
		zipSet("A", "E002", "水", "ㄕㄨˇ");
		// A setup.reg in the fonts folder that names B marks B as the set in use, so deleting B
		// must be refused.
		TestHome.write(new File(fonts, "setup.reg"), SetupReg.get("B"), T);
		TestHome.onEdt(() -> panel = new ChangeCharSet());

		choose("系統預設的造字集", "刪除造字集");
		choose("B", "刪除造字集");
		assertEquals("不能刪除預設的造字集!", TestHome.messages.get(0));
		assertTrue(TestHome.messages.get(1).startsWith("不能刪除目前所使用的造字集"));
		assertTrue(new File(fonts, "B.zip").exists());

		// Answering no keeps A.zip; message index 4 in the next check counts every text recorded
		// by the earlier clicks.
		TestHome.answer = JOptionPane.NO_OPTION;
		choose("A", "刪除造字集");
		assertTrue(new File(fonts, "A.zip").exists());
		TestHome.answer = JOptionPane.YES_OPTION;
		choose("A", "刪除造字集");
		assertEquals("已成功刪除所選擇的造字集(A)!", TestHome.messages.get(4));
		assertFalse(new File(fonts, "A.zip").exists());
		// After A is deleted, the list is back to the default entry and B.
		assertEquals(2, find(panel, JComboBox.class, null).getItemCount());
	}
}
