/*
 * A Swing text area that holds CnsString content in a CnsDocument and inserts characters chosen in
 * a CnsImePanel at the caret. Constructors without a document install a new CnsDocument and a
 * GarvedorCaret through init(true). Constructors given a document keep it, and the Cns-specific
 * methods then fall back to plain JTextArea behaviour when it is not a CnsDocument. init puts the
 * IME panel inside the radix popup and adds mouse, key and focus listeners, which call back
 * through ImeInterface to show or hide the IME-choice menu and the radix popup. Copy and paste
 * carry text on the system clipboard as strings converted with the "CNS","TAG" arguments.
 */
package garvedor.swing;

import garvedor.CnsString;
import garvedor.ime.CnsImePanel;

public class CnsJTextArea extends javax.swing.JTextArea implements garvedor.ime.event.CnsInputMethodListener, garvedor.swing.ImeInterface, garvedor.swing.GarvedorTextInterface {

    public CnsJTextArea() {
        // A null document makes JTextArea create its default model, which init(true) then replaces
        // with a CnsDocument.
        super(null,null,0,0);
        init(true);
    }

    public CnsJTextArea(String text)
    {
        super(null,null,0,0);
        init(true);
        // Plain strings go through the inherited setText, so they reach the freshly installed
        // CnsDocument.
        setText(text);
    }

    public CnsJTextArea(CnsString text)
    {
        super(null,null,0,0);
        init(true);
        setCnsText(text);
    }

    public CnsJTextArea(int rows, int columns)
    {
        super(null,null,rows,columns);
        init(true);
    }

    public CnsJTextArea(String text, int rows, int columns)
    {
        super(null,null,rows,columns);
        init(true);
        setText(text);
    }

    public CnsJTextArea(CnsString text, int rows, int columns)
    {
        super(null,null,rows,columns);
        init(true);
        setCnsText(text);
    }


    public CnsJTextArea(javax.swing.text.Document doc) {
        super(doc,null,0,0);
        // init(false) keeps the caller's document and the default caret, but still wires the IME
        // panel and the listeners.
        init(false);
    }


    public CnsJTextArea(javax.swing.text.Document doc, String text, int rows, int columns)
    {
        super(doc,null,rows,columns);
        init(false);
        if (doc instanceof CnsDocument)
            setText(text);
        else
            super.setText(text);
    }

    public CnsJTextArea(javax.swing.text.Document doc, CnsString text, int rows, int columns)
    {
        super(doc,null,rows,columns);
        init(false);
        if (doc instanceof CnsDocument)
            setCnsText(text);
        else
            super.setText(text.toReplaceString());
    }

    /**
     * Each call adds another mouse, key and focus listener and another copy of the panel to the
     * radix menu, so it is meant to run once per instance, from a constructor.
     */
    public void init(boolean installDoc)
    {
        if (installDoc) {
            super.setDocument(new CnsDocument(this));
            GarvedorCaret ac=new GarvedorCaret();
            ac.setBlinkRate(500);
            setCaretColor(garvedor.Global.DeafaultCaretColor);
            setCaret(ac);
        }

        // _ime is already set here because field initializers run before the constructor body that
        // calls init.
        _ime.setParentTextComponent(this);
        initRadixPopupMenu();
        _mouse_listener=new InnerMouseListener(this);
        addMouseListener(_mouse_listener);
        _ime.addCnsInputMethodListener(this);
        addKeyListener(new InnerkeyAdapter(this));
        addFocusListener(new InnerFoucsAdapter(this));
    }

    public void setFont(java.awt.Font f)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            // The text is read before the font change and written back after it, so the
            // CnsDocument content is rebuilt under the new font.
            CnsString text=getCnsText();
            super.setFont(f);
            setCnsText(text);
        }
        else
            super.setFont(f);

        // Field initializers run only after the superclass constructor returns, so any setFont
        // call made during that constructor sees a null _ime.
        if (_ime!=null)
            _ime.setImeFont(f);
    }


    public CnsString getCnsText()
    {
        javax.swing.text.Document doc=getDocument();
        // With a non-Cns document this returns an empty CnsString, not the plain text.
        return (doc instanceof CnsDocument ? ((CnsDocument)doc).getText() : new CnsString());
    }

    public void setCnsText(CnsString text)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            try { CnsDocument cnsdoc=(CnsDocument)doc;
                // Content is replaced by removing everything and then inserting at offset 0.
                cnsdoc.remove(0,cnsdoc.getLength());
                cnsdoc.insertCnsString(0,text,null);
            }
            catch (javax.swing.text.BadLocationException x) {}
        }
        else
            super.setText(text.toReplaceString());
    }

    /**
     * Each supported IME name gets an item whose action command is its index, so the third name
     * sends "2". The last item, after the separator, sends "-1", the value the show methods treat
     * as no working IME.
     */
    protected void initIMEPopupMenu()
    {
        javax.swing.JMenuItem item=null;
        java.awt.event.ActionListener listener=new PopupMenuActionListener(this);

        String imeInfo[]=_ime.getSupportedImeNames();
        for(int ii=0; ii<imeInfo.length; ii++){
            _ime_menu.add(item=new javax.swing.JMenuItem(imeInfo[ii]));
            item.setActionCommand(Integer.toString(ii));
            item.addActionListener(listener);
        }

        _ime_menu.addSeparator();

        item=new javax.swing.JMenuItem("系統輸入法");
        item.setActionCommand("-1");
        item.addActionListener(listener);
        _ime_menu.add(item);

        // A non-focusable popup does not take keyboard focus from the text component, so showing
        // it does not fire focusLost on the focus adapter.
        _ime_menu.setFocusable(false);
    }

    protected void initRadixPopupMenu()
    {
        _radix_menu.setFocusable(false);


        // The radix popup's only content is the IME panel itself, so showing the popup shows the
        // panel.
        _radix_menu.add(_ime);
    }


    public void showIMEPopupMenu(java.awt.Component c, int x, int y)	{
        Object filterASCII=getDocument().getProperty("filterMultiBytes");
        // When the document has filterMultiBytes set to Boolean.TRUE, the IME-choice menu is never
        // shown.
        if (filterASCII instanceof Boolean && filterASCII.equals(Boolean.TRUE))
            return;

        // The menu is built on first use, not in init.
        if (!_initImePopupMenu) {
            _initImePopupMenu=true;
            initIMEPopupMenu();
        }
        _ime_menu.show(c, x, y);
    }

    /**
     * Set once the IME menu has been built. Both show methods check it, so the items are added
     * only once.
     */
    private boolean _initImePopupMenu=false;


    public void showRadixPopupMenu(java.awt.Component c, int x, int y) {
        if (!_initImePopupMenu) {
            _initImePopupMenu=true;
            initIMEPopupMenu();
        }

        // With no working IME (-1), the default IME name is chosen if one was set; otherwise index
        // 0 is chosen.
        if (_ime.getWorkingIme()==-1) {
            if (_default_ime!=null)
                _ime.setWorkingIme(_default_ime);
            else
                _ime.setWorkingIme(0);
        }
        _radix_menu.show(c, x, y);
    }

    public CnsImePanel getCnsImePanel()
    {
        return _ime;
    }

    public boolean isIMEVisible()
    {
        return _ime_menu.isVisible();
    }

    public void setIMEVisible(boolean Visible)
    {
        Object filterASCII=getDocument().getProperty("filterMultiBytes");
        if (filterASCII instanceof Boolean && filterASCII.equals(Boolean.TRUE))
            return;

        _ime_menu.setVisible(Visible);
    }

    public boolean isRadixVisible()
    {
        return _radix_menu.isVisible();
    }

    public void setRadixVisible(boolean Visible)
    {
        _radix_menu.setVisible(Visible);
    }

    /**
     * Called by the IME panel, which init registered this component with, for each chosen
     * character.
     */
    public void CnsInputMethodTextChanged(garvedor.ime.event.CnsInputMethodEvent e)
    {
        garvedor.CnsChar ch=e.getChar();
        replaceSelection(ch);
    }

    public void replaceSelection(garvedor.CnsChar ch)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            CnsDocument cdoc = (CnsDocument) doc;

            javax.swing.text.Caret caret=getCaret();
            // Dot and mark are ordered so that either drag direction works. For example, dot 7 and
            // mark 3 remove 4 characters at offset 3, and the character is then inserted at offset
            // 3. With a non-Cns document nothing is inserted.
            int start=Math.min(caret.getDot(), caret.getMark());
            int end=Math.max(caret.getDot(), caret.getMark());
            try {
                if (start!=end)
                    cdoc.remove(start,end-start);
                cdoc.insertCnsString(start,ch,null);
            }
            catch (javax.swing.text.BadLocationException x) {}
        }
    }

    /**
     * In this class only filterMultiBytes is read back, by the IME-menu methods; the other flags
     * are only stored as document properties here.
     */
    public void setFilterSingleByte(boolean Enabled)
    {
        Boolean b=new Boolean(Enabled);
        getDocument().putProperty("filterSingleByte",b);
    }

    public void setFilterMultiBytes(boolean Enabled)
    {
        Boolean b= new Boolean(Enabled);
        getDocument().putProperty("filterMultiBytes",b);
    }

    public void setFilterNewLines(boolean Enabled)
    {
        Boolean b= new Boolean(Enabled);
        getDocument().putProperty("filterNewlines", b);
    }

    public void setDeleteNewLines(boolean Enabled)
    {
        Boolean b= new Boolean(Enabled);
        getDocument().putProperty("DeleteNewLines", b);
    }

    /**
     * A size of 0 leaves the tab size unchanged and sets the filterTABs property instead.
     */
    public void setTabSize(int Size)
    {
        if (Size==0) {
            Boolean b=new Boolean(true);
            getDocument().putProperty("filterTABs",b);
        }
        else
            super.setTabSize(Size);
    }

    public void setMaxLength(int Length)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            // The current text is saved and re-inserted after the limit changes, so the existing
            // content passes through the insert path under the new limit. A non-Cns document
            // ignores the call.
            CnsString str=getCnsText();
            ((CnsDocument)doc).setMaxLength(Length);
            setCnsText(str);
        }
    }

    public int getMaxLength()
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            return ((CnsDocument)doc).getMaxLength();
        }
        else
            return -1;
    }

    public void cut()
    {
        if(!isEditable())
            return;

        javax.swing.text.Document doc=getDocument();
        javax.swing.text.Caret caret=getCaret();
        int start=Math.min(caret.getDot(), caret.getMark());
        // An empty selection gives start equal to end, so the remove below deletes nothing.
        int end=Math.max(caret.getDot(), caret.getMark());

        try {
            getToolkit().getSystemClipboard(); // throws when it cannot be reached: nothing is removed
            copy();
            doc.remove(start,end-start);
        }
        catch (Exception x) {}
    }

    public void copy()
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            CnsDocument cdoc=(CnsDocument)doc;
            try {
                // An empty selection leaves the clipboard untouched. The document is passed as the
                // clipboard owner.
                garvedor.CnsString s=cdoc.getSelectedText(false);
                if (s.length()>0) {
                    java.awt.datatransfer.StringSelection ss=new java.awt.datatransfer.StringSelection(s.toString("CNS","TAG"));
                    getToolkit().getSystemClipboard().setContents(ss,cdoc);
                }

            }
            catch (Exception x) {}
        }
        else
            super.copy();
    }

    public void paste() {
        if(!isEditable())
            return;

        javax.swing.text.Document doc=getDocument();

        javax.swing.text.Caret caret=getCaret();
        int start=Math.min(caret.getDot(), caret.getMark());
        int end=Math.max(caret.getDot(), caret.getMark());

        if (doc instanceof CnsDocument){
            try{
                CnsDocument cdoc=(CnsDocument)doc;
                java.awt.datatransfer.Transferable t=getToolkit().getSystemClipboard().getContents(cdoc);
                // A clipboard without string data throws here, before the selection is removed, so
                // the document stays unchanged. With a non-Cns document, paste does nothing.
                String s=(String)t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
                // This is the counterpart of the toString("CNS","TAG") conversion in copy.
                garvedor.CnsString cs= new garvedor.CnsString(s,"CNS","TAG");
                if (start!=end) cdoc.remove(start,end-start);
                cdoc.insertCnsString(start,cs,null);
            }
            catch (Exception x) {  }
        }
    }

    public CnsImePanel getIMEPanel()
    {
        return _ime;
    }

    public javax.swing.JPopupMenu getRadixPopupMenu()
    {
        return _radix_menu;
    }

    /**
     * Only stored here; it is used by showRadixPopupMenu when no IME is working.
     */
    private String _default_ime=null;
    public void setDefaultIme(String ImeName)
    {
        _default_ime=ImeName;
    }

    public String getDefaultIme()
    {
        return _default_ime;
    }


    protected CnsImePanel _ime=new CnsImePanel();
    protected javax.swing.JPopupMenu _ime_menu=new javax.swing.JPopupMenu();
    protected javax.swing.JPopupMenu _radix_menu=new javax.swing.JPopupMenu();

    /**
     * Kept in a field, unlike the key and focus listeners, which are not referenced after being
     * added.
     */
    protected InnerMouseListener _mouse_listener;
}
