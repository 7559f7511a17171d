/*
 * Runs the CNS text field, text area and password field through the same steps: text set through
 * the constructor, a character typed through the right-click IME menu, maximum length, and the
 * clipboard. typeByIme shows each component in its own frame, which close() disposes after the
 * test. Each test registers no font server, so characters with no Unicode form appear as the
 * replacement character but keep their CNS data.
 */
package garvedor.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garvedor.CnsString;
import garvedor.Global;
import garvedor.server.TestWebApp;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** In each component: IME menu and typing, get/setCnsText, maximum length, clipboard. */
public class CnsTextComponentsTest {
    /**
     * A, a plane-15 character with no Unicode form, then 一: three characters, the middle one shown
     * as the replacement character.
     */
    static final String TEXT = "A<page>0f</page><code>2121</code>一";
    JFrame frame;

    @BeforeClass
    public static void radixServer() throws Exception {
        Global.addRadixServer(TestWebApp.url() + "/radixservlet");
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    static CnsString cns(String tag) {
        return new CnsString(tag, "CNS", "TAG");
    }

    static String tag(CnsString s) {
        return s.toString("CNS", "TAG");
    }

    /** Shows c focused; right-click, choose CNS, type its code and Enter: the character lands at the caret. */
    void typeByIme(JTextComponent c, String keys) throws Exception {
        // The cast needs c to implement ImeInterface, which each of the three components does.
        ImeInterface ime = (ImeInterface) c;
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(c);
            frame.pack();
            frame.setVisible(true);
            c.requestFocus();
        });
        // Focus arrives asynchronously after the frame is shown, so this waits up to 50 × 100 ms
        // before typing.
        for (int i = 0; i < 50 && !c.isFocusOwner(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            c.setCaretPosition(1);
            // A right-click (BUTTON3) opens the IME popup menu, whose open path the loop below
            // reads.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            assertTrue(ime.isIMEVisible());
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            for (Component item : ((JPopupMenu) path[0]).getComponents())
                if (item instanceof JMenuItem && "CNS".equals(((JMenuItem) item).getText())) {
                    // The open popup path is cleared before the item is clicked.
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    ((JMenuItem) item).doClick(0);
                }
            assertTrue(ime.isRadixVisible());
            // The trailing space is the send key that looks up the typed code; Enter then commits
            // the candidate at the caret.
            for (char k : (keys + " ").toCharArray())
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, k));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    static void setClipboard(String s) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
    }

    @Test
    public void textField() throws Exception {
        CnsJTextField f = new CnsJTextField(cns(TEXT), 20);
        // The limit of 10 leaves room for the typed character.
        f.setMaxLength(10);
        f.setFont(new Font("Dialog", Font.PLAIN, 16));
        assertEquals(TEXT, tag(f.getCnsText()));
        typeByIme(f, "000F2121");
        // The caret was at 1, so the new plane-15 character lands right after A.
        assertEquals("A<page>0f</page><code>2121</code><page>0f</page><code>2121</code>一", tag(f.getCnsText()));

        SwingUtilities.invokeAndWait(() -> {
            // After the cut the text is A, plane-15, 一, so caret 3 is the end and the cut
            // character is pasted there.
            f.select(1, 2);
            f.cut();
            f.setCaretPosition(3);
            f.paste();
        });
        // The clipboard gets the TAG form, so characters with no Unicode form survive a copy.
        assertEquals("<page>0f</page><code>2121</code>", clipboard());
        assertEquals("A<page>0f</page><code>2121</code>一<page>0f</page><code>2121</code>", tag(f.getCnsText()));
        // around a plain document cut still copies what it removes
        CnsJTextField plain = new CnsJTextField(new PlainDocument(), "ab", 5);
        SwingUtilities.invokeAndWait(() -> { plain.selectAll(); plain.cut(); });
        assertEquals("ab", clipboard());

        // Lowering the limit cuts the existing text to its first two characters.
        f.setMaxLength(2);
        assertEquals("A<page>0f</page><code>2121</code>", tag(f.getCnsText()));
        // With multi-byte characters filtered out, the IME popup does not open.
        f.setFilterMultiBytes(true);
        f.showIMEPopupMenu(f, 0, 0);
        assertFalse(f.isIMEVisible());
    }

    @Test
    public void textArea() throws Exception {
        CnsJTextArea a = new CnsJTextArea(cns(TEXT), 3, 20);
        a.setMaxLength(10);
        a.setFont(new Font("Dialog", Font.PLAIN, 16));
        assertEquals(TEXT, tag(a.getCnsText()));
        // 00014421 is 一, typed at caret 1: A, 一, plane-15 character, 一.
        typeByIme(a, "00014421");
        assertEquals("A一<page>0f</page><code>2121</code>一", tag(a.getCnsText()));

        SwingUtilities.invokeAndWait(() -> {
            // Characters 1 and 2 (一 and the plane-15 one) are copied and pasted at the start,
            // ahead of the existing four.
            a.select(1, 3);
            a.copy();
            a.setCaretPosition(0);
            a.paste();
        });
        assertEquals("一<page>0f</page><code>2121</code>", clipboard());
        assertEquals("一<page>0f</page><code>2121</code>A一<page>0f</page><code>2121</code>一", tag(a.getCnsText()));
        CnsJTextArea plain = new CnsJTextArea(new PlainDocument(), "cd", 1, 5);
        SwingUtilities.invokeAndWait(() -> { plain.selectAll(); plain.cut(); });
        assertEquals("cd", clipboard());

        // Ctrl+Space hides the panel; with no IME working it shows the default one
        a.setDefaultIme("EUC");
        SwingUtilities.invokeAndWait(() -> {
            // The IME left visible by typeByIme is hidden by the first Ctrl+Space; -1 leaves no
            // input method working, so the second Ctrl+Space falls back to the default.
            ctrlSpace(a);
            assertFalse(a.isRadixVisible());
            a.getIMEPanel().setWorkingIme(-1);
            ctrlSpace(a);
        });
        assertTrue(a.isRadixVisible());
        // getWorkingIme gives an index into getSupportedImeNames.
        assertEquals("EUC", a.getIMEPanel().getSupportedImeNames()[a.getIMEPanel().getWorkingIme()]);
    }

    static void ctrlSpace(Component c) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
    }

    @Test
    public void passwordField() throws Exception {
        CnsJPasswordField p = new CnsJPasswordField(cns(TEXT), 20);
        p.setMaxLength(10);
        p.setFont(new Font("Dialog", Font.PLAIN, 16));
        assertEquals(TEXT, tag(p.getCnsText()));
        typeByIme(p, "000F2121");
        assertEquals("A<page>0f</page><code>2121</code><page>0f</page><code>2121</code>一", tag(p.getCnsText()));

        // The clipboard is set first so that any write by the password field would show.
        setClipboard("x");
        SwingUtilities.invokeAndWait(() -> {
            p.selectAll();
            p.copy();
            p.cut();
        });
        assertEquals("x", clipboard());
        // Neither copy nor cut changes anything: the clipboard keeps x and the four typed
        // characters stay.
        assertEquals(4, p.getCnsText().length());
    }
}
