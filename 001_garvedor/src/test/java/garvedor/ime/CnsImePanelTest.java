package garvedor.ime;

import static org.junit.Assert.*;

import garvedor.CnsString;
import garvedor.Global;
import garvedor.ime.event.CnsInputMethodEvent;
import garvedor.ime.event.CnsInputMethodListener;
import garvedor.server.TestWebApp;
import garvedor.swing.CnsJLabel;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Typing in a CnsImePanel with each input method, against the web app and its database. */
public class CnsImePanelTest
{
	private static CnsImePanel panel;
	private static final CnsString sent = new CnsString();

	@BeforeClass
	public static void start() throws Exception
	{
		Global.addRadixServer(TestWebApp.url() + "/radixservlet");
		SwingUtilities.invokeAndWait(() -> {
			panel = new CnsImePanel();
			panel.addCnsInputMethodListener(new CnsInputMethodListener() {
				public void CnsInputMethodTextChanged(CnsInputMethodEvent e) { sent.add(e.getChar()); }
			});
			JFrame f = new JFrame();
			f.add(panel);
			f.pack();
			f.setVisible(true);
		});
	}

	@Before
	public void clear() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> sent.setText(""));
	}

	/** Types keys (Enter as a key press) into the panel's key listener, as a text component hands them on. */
	private static void type(String keys) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (char c : keys.toCharArray())
				if (c == '\n')
					panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
				else
					panel.keyTyped(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
	}

	private static CnsJLabel cell(int row, int i)
	{
		return (CnsJLabel) panel.getComponent(23 * row + i);
	}

	/** A row's text, cells joined, ideographic spaces dropped. */
	private static String row(int row)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 23; i++)
			b.append(cell(row, i).getText());
		return b.toString().replace("　", "");
	}

	private static String sent()
	{
		return sent.toReplaceString();
	}

	/** Clicks the candidate row's cell that shows text. */
	private static void click(String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			int i = 0;
			while (!cell(1, i).getText().equals(text))
				i++;
			cell(1, i).dispatchEvent(new MouseEvent(cell(1, i), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
	}

	private static void use(String display) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> panel.setWorkingIme(display));
		assertEquals(display, row(0));
	}

	@Test
	public void phoneticPagesAndPicksByDigitAndClick() throws Exception
	{
		use("注音");
		type("5j/");
		assertEquals("注音ㄓㄨㄥ", row(0));
		type(" ");
		assertEquals("1中2忠3鐘", row(1));
		type("2");
		assertEquals("忠", row(2));

		type("u4");	// ㄧˋ: twelve candidates, nine a page between < and >
		assertEquals("<1意2億3義4易5藝6議7亦8益9異>", row(1));
		click(">");
		assertEquals("<1譯2憶3役>", row(1));
		click("<");
		assertEquals("<1意2億3義4易5藝6議7亦8益9異>", row(1));
		type(">");
		click("憶");
		assertEquals("忠憶", row(2));
		type("\n");
		assertEquals("忠憶", sent());
		assertEquals("", row(2));

		type("5j/3");	// ㄓㄨㄥˇ is no word
		assertEquals("無此字", row(1));
		type("\n");
		assertEquals("忠憶", sent());

		type("ru ");	// ㄐㄧ: ten candidates on one page, 0 picks the tenth
		assertEquals("1機2基3積4擊5肌6飢7激8績9雞0姬", row(1));
		type("0\n");
		assertEquals("忠憶姬", sent());
	}

	@Test
	public void changjeiSendsTheTypedKeys() throws Exception
	{
		use("注音");
		type("5j/ ");
		assertEquals("1中2忠3鐘", row(1));
		SwingUtilities.invokeAndWait(() -> panel.setWorkingIme(1));	// as the right-click menu switches
		assertEquals("倉頡", row(0));
		type("yk");
		assertEquals("倉頡卜大", row(0));
		type(" \n");	// one candidate goes straight to row three
		assertEquals("文", sent());
	}

	@Test
	public void cnsAndEucHexCodes() throws Exception
	{
		use("CNS");
		type("00014463 ");
		use("EUC");
		type("8ea1c4e3 \n");
		assertEquals("中中", sent());
		type("8ea1c4e3 ".repeat(24) + "\n \n");	// row three holds 23; the 24th waits as a candidate for Enter
		assertEquals("中".repeat(26), sent());
	}

	@Test
	public void tableInputMethodFromTheDatabase() throws Exception
	{
		use("簡易");
		type("ab");
		assertEquals("簡易日月", row(0));
		type(" \n");
		assertEquals("明", sent());
	}
}
