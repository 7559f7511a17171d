/*
 * Password field that, by default, swaps in a CnsDocument and GarvedorCaret and lets the user type
 * through an attached CnsImePanel. The panel sits inside a radix popup menu and reports each
 * chosen character through CnsInputMethodTextChanged, which replaces the current selection in the
 * CnsDocument. A second popup lists the supported input methods, and both show methods share one
 * lazy-initialisation flag. Text, font and length-limit changes go through CnsString round trips
 * when the document is a CnsDocument, and fall back to plain JPasswordField calls otherwise.
 */
package garvedor.swing;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.ime.CnsImePanel;
import garvedor.ime.event.CnsInputMethodEvent;
import garvedor.ime.event.CnsInputMethodListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

public class CnsJPasswordField extends JPasswordField
        implements CnsInputMethodListener, ImeInterface, GarvedorTextInterface {

    /**
     * Set by a field initializer, so it is still null while the JPasswordField constructor runs
     * and calls setFont.
     */
    protected CnsImePanel _ime = new CnsImePanel();

    protected JPopupMenu _ime_menu = new JPopupMenu();

    protected JPopupMenu _radix_menu = new JPopupMenu();

    protected InnerMouseListener _mouse_listener;

    public CnsJPasswordField() {
        init(true);
    }

    public CnsJPasswordField(final String text) {
        // A null document lets JTextField create a default one, which init(true) then replaces
        // with a CnsDocument before the text is set.
        super(null, null, 0);
        init(true);
        setText(text);
    }

    public CnsJPasswordField(final CnsString text) {
        super(null, null, 0);
        init(true);
        setCnsText(text);
    }

    public CnsJPasswordField(int columns) {
        super(null, null, columns);
        init(true);
    }

    public CnsJPasswordField(final String text, int columns) {
        super(null, null, columns);
        init(true);
        setText(text);
    }

    public CnsJPasswordField(final CnsString text, int columns) {
        super(null, null, columns);
        init(true);
        setCnsText(text);
    }

    /**
     * A caller-supplied document is kept, so init(false) installs neither CnsDocument nor
     * GarvedorCaret.
     */
    public CnsJPasswordField(Document doc, final String text, int columns) {
        super(doc, null, columns);
        init(false);
        if (doc instanceof CnsDocument) {
            setText(text);
        } else {
            super.setText(text);
        }
    }

    public CnsJPasswordField(Document doc, final CnsString text, int columns) {
        super(doc, null, columns);
        init(false);
        if (doc instanceof CnsDocument) {
            setCnsText(text);
        } else {
            super.setText(text.toReplaceString());
        }
    }

    /**
     * Each constructor calls this once. With installDoc false, a caller's document and the default
     * caret are kept. In both cases the IME panel is tied to this field, the radix popup receives
     * the panel, and the mouse, key and focus listeners are registered, along with this field as
     * the IME's listener.
     */
    public void init(boolean installDoc) {
        // Create CnsDocument
        if (installDoc) {
            super.setDocument(new garvedor.swing.CnsDocument(this));
            GarvedorCaret ac = new GarvedorCaret();
            ac.setBlinkRate(500);
            setCaretColor(Global.DeafaultCaretColor);
            setCaret(ac);
        }
        _ime.setParentTextComponent(this);
        initRadixPopupMenu();
        // Add All
        _mouse_listener = new InnerMouseListener(this);
        addMouseListener(_mouse_listener);
        _ime.addCnsInputMethodListener(this);
        addKeyListener(new InnerkeyAdapter(this));
        addFocusListener(new InnerFoucsAdapter(this));
    }

    public void setFont(Font f) {
        Document doc = getDocument();
        // For a CnsDocument the text is read out before the font changes and re-inserted
        // afterwards, so the content is put back under the new font; any other document only gets
        // the font change.
        if (doc instanceof CnsDocument) {
            // Save text back
            CnsString text = getCnsText();
            // Update font
            super.setFont(f);
            // Update Cns info.
            setCnsText(text);
        } else {
            // Update
            super.setFont(f);
        }
        if (_ime != null) // may be not init
        {
            _ime.setImeFont(f);
        }
    }

    /**
     * Any document other than a CnsDocument yields an empty CnsString, not its plain text.
     */
    public CnsString getCnsText() {
        Document doc = getDocument();
        return (doc instanceof CnsDocument) ?
                ((CnsDocument) doc).getText() :
                new CnsString();
    }

    public void setCnsText(final CnsString text) {
        Document doc = getDocument();
        if (doc instanceof CnsDocument) {
            try {
                CnsDocument cnsdoc = (CnsDocument) doc;
                // Clears the whole document and inserts at offset 0, so the call replaces rather
                // than appends. A BadLocationException is ignored; if it comes from the insert,
                // the document is left empty.
                cnsdoc.remove(0, cnsdoc.getLength());
                cnsdoc.insertCnsString(0, text, null);
            } catch (BadLocationException ble) {}
        } else {
            super.setText(text.toReplaceString());
        }
    }

    protected void initIMEPopupMenu() {
        JMenuItem item = null;
        ActionListener listener = new PopupMenuActionListener(this);
        String[] imeInfo = _ime.getSupportedImeNames();
        // Action commands are the IME indexes as strings, "0" for the first name and so on, while
        // the system entry below uses "-1".
        for (int ii = 0; ii < imeInfo.length; ii++) {
            _ime_menu.add(item = new JMenuItem(imeInfo[ii]));
            item.setActionCommand(Integer.toString(ii));
            item.addActionListener(listener);
        }

        {
            _ime_menu.addSeparator();
            item = new JMenuItem("系統輸入法");
            item.setActionCommand("-1");
            item.addActionListener(listener);
            _ime_menu.add(item);
        }

        // Not focusable, so opening it does not take keyboard focus from the field.
        _ime_menu.setFocusable(false);
    }

    protected void initRadixPopupMenu() {
        _radix_menu.setFocusable(false);
        _radix_menu.add(_ime);
    }

    public void showIMEPopupMenu(Component c, int x, int y) {
        // Does nothing when the document property filterMultiBytes, set by setFilterMultiBytes, is
        // Boolean.TRUE; a missing or false property lets the menu show.
        Object filterASCII = getDocument().getProperty("filterMultiBytes");
        if (filterASCII instanceof Boolean && filterASCII.equals(Boolean.TRUE)) {
            return;
        }

        // Filled on first use only, and the flag keeps items from being added twice.
        if (!_initImePopupMenu) {
            _initImePopupMenu = true;
            initIMEPopupMenu();
        }
        _ime_menu.show(c, x, y);
    }

    private boolean _initImePopupMenu = false;

    public void showRadixPopupMenu(Component c, int x, int y) {
        if (!_initImePopupMenu) {
            _initImePopupMenu = true;
            initIMEPopupMenu();
        }

        // A working IME of -1 means none is chosen. The default IME name is used if one is set,
        // otherwise index 0, so the panel has an IME before it is shown.
        if (_ime.getWorkingIme() == -1) {
            if (_default_ime != null) {
                _ime.setWorkingIme(_default_ime);
            } else {
                _ime.setWorkingIme(0);
            }
        }
        _radix_menu.show(c, x, y);

    }

    public CnsImePanel getCnsImePanel() {
        return _ime;
    }

    public boolean isIMEVisible() {
        return _ime_menu.isVisible();
    }

    public void setIMEVisible(boolean Visible) {
        Object filterASCII = getDocument().getProperty("filterMultiBytes");
        if (filterASCII instanceof Boolean && filterASCII.equals(Boolean.TRUE)) {
            return;
        }
        _ime_menu.setVisible(Visible);
    }

    public boolean isRadixVisible() {
        return _radix_menu.isVisible();
    }

    public void setRadixVisible(boolean Visible) {
        _radix_menu.setVisible(Visible);
    }

    /**
     * Called by the IME panel, where init registered this field, with each character the user
     * picks.
     */
    public void CnsInputMethodTextChanged(CnsInputMethodEvent e) {
        CnsChar ch = e.getChar();
        replaceSelection(ch);
    }

    public void replaceSelection(CnsChar ch) {
        Document doc = getDocument();
        // 是否有 Cns 物件
        if (doc instanceof CnsDocument) {
            CnsDocument cdoc = (CnsDocument) doc;
            Caret caret = getCaret();
            // Dot and mark are ordered because a backwards selection has its dot before its mark.
            // For example, dot 5 and mark 2 removes the three characters at 2 and inserts ch at 2.
            // With no selection nothing is removed, and a document that is not a CnsDocument is
            // left unchanged.
            int start = Math.min(caret.getDot(), caret.getMark());
            int end = Math.max(caret.getDot(), caret.getMark());
            try {
                if (start != end) {
                    cdoc.remove(start, end - start);
                }
                cdoc.insertCnsString(start, ch, null);
            } catch (BadLocationException ble) {}
        }
    }

    /**
     * Stored as a property of the current document, so it is lost if the document is replaced;
     * only filterMultiBytes is read in this class.
     */
    public void setFilterSingleByte(boolean Enabled) {
        Boolean b = new Boolean(Enabled);
        getDocument().putProperty("filterSingleByte", b);
    }

    public void setFilterMultiBytes(boolean Enabled) {
        Boolean b = new Boolean(Enabled);
        getDocument().putProperty("filterMultiBytes", b);
    }

    public void setFilterNewLines(boolean Enabled) {
        Boolean b = new Boolean(Enabled);
        getDocument().putProperty("filterNewlines", b);
    }

    public void setDeleteNewLines(boolean Enabled) {
        Boolean b = new Boolean(Enabled);
        getDocument().putProperty("DeleteNewLines", b);
    }

    public void setMaxLength(int Length) {
        Document doc = getDocument();
        if (doc instanceof CnsDocument) {
            // The text is taken out before the new limit is set and written back afterwards, so
            // the existing content is re-inserted under the new limit.
            CnsString str = getCnsText();
            ((CnsDocument) doc).setMaxLength(Length);
            setCnsText(str);
        }
    }

    public int getMaxLength() {
        Document doc = getDocument();
        if (doc instanceof CnsDocument) {
            return ((CnsDocument) doc).getMaxLength();
        } else {
            return -1;
        }
    }

    /**
     * IME name used by showRadixPopupMenu when the panel has no working IME.
     */
    private String _default_ime = null;

    public void setDefaultIme(String ImeName) {
        _default_ime = ImeName;
    }

    public String getDefaultIme() {
        return _default_ime;
    }

    public garvedor.ime.CnsImePanel getIMEPanel() {
        return _ime;
    }

    public JPopupMenu getRadixPopupMenu() {
        return _radix_menu;
    }


}
