/*
 * A single-line Swing text field with the same CnsDocument, IME-panel, popup and clipboard wiring
 * as the matching text area. Constructors without a document install a CnsDocument and a
 * GarvedorCaret through init(true); a supplied document is kept. Here setText is overridden to go
 * through setCnsText, so plain strings are wrapped in a CnsString before they reach the document.
 * setDefaultIme also switches the panel's working IME immediately, so showRadixPopupMenu does not
 * choose one itself. Characters from the IME panel arrive through CnsInputMethodTextChanged and
 * replace the selection.
 */
package garvedor.swing;

import garvedor.CnsString;
import garvedor.ime.CnsImePanel;

public class CnsJTextField extends javax.swing.JTextField implements garvedor.ime.event.CnsInputMethodListener, garvedor.swing.ImeInterface, garvedor.swing.GarvedorTextInterface {

    public CnsJTextField() {
        super();
        init(true);
    }

    public CnsJTextField(String text) {
        // The text is passed after init rather than to super, so the overridden setText runs once
        // the CnsDocument is installed.
        super(null,null,0);
        init(true);
        setText(text);
    }

    public CnsJTextField(CnsString text)
    {
        super();
        init(true);
        setCnsText(text);
    }

    public CnsJTextField(int columns)
    {
        super(null,null,columns);
        init(true);
    }

    public CnsJTextField(String text, int columns)
    {
        super(null,null,columns);
        init(true);
        setText(text);
    }

    public CnsJTextField(CnsString text, int columns)
    {
        super(null,null,columns);
        init(true);
        setCnsText(text);
    }

    public CnsJTextField(javax.swing.text.Document doc, String text, int columns)
    {
        // JTextField's constructor calls the overridden setText when the text is not null, before
        // field initializers and init have run.
        super(doc,text,columns);
        init(false);
        if (doc instanceof CnsDocument)
            setText(text);
        else
            super.setText(text);
    }

    public CnsJTextField(javax.swing.text.Document doc, CnsString text, int columns)
    {
        super(doc,null,columns);
        init(false);
        if (doc instanceof CnsDocument)
            setCnsText(text);
        else
            super.setText(text.toReplaceString());
    }

    /**
     * Each call adds another set of listeners and another copy of the panel to the radix menu, so
     * it is meant to run once, from a constructor. InstallDoc false keeps the supplied document
     * and the default caret.
     */
    public void init(boolean InstallDoc)
    {
        if (InstallDoc) {
            super.setDocument(new CnsDocument(this));

            GarvedorCaret ac=new GarvedorCaret();
            ac.setBlinkRate(500);
            setCaretColor(garvedor.Global.DeafaultCaretColor);
            setCaret(ac);
        }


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
            // The text is saved and written back around the font change, so the CnsDocument
            // content is rebuilt under the new font.
            CnsString text=getCnsText();
            super.setFont(f);
            setCnsText(text);
        }
        else
            super.setFont(f);

        // Field initializers run after the superclass constructor, so setFont calls made during it
        // find _ime null.
        if (_ime!=null)
            _ime.setImeFont(f);
    }


    public CnsString getCnsText()
    {
        javax.swing.text.Document doc=getDocument();
        // Returns an empty CnsString when the document is not a CnsDocument.
        return (doc instanceof CnsDocument ? ((CnsDocument)doc).getText() : new CnsString());
    }


    public void setCnsText(CnsString text)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            try { CnsDocument cnsdoc=(CnsDocument)doc;
                cnsdoc.remove(0,cnsdoc.getLength());
                cnsdoc.insertCnsString(0,text,null);
            }
            catch (javax.swing.text.BadLocationException x) {}
        }
        else
            super.setText(text.toReplaceString());
    }


    public void setText(String Text) {
        // With a non-Cns document, setCnsText turns this back into plain text through
        // toReplaceString.
        setCnsText(new CnsString(Text));
    }


    /**
     * Items carry their index as the action command, for example "0" for the first name. The item
     * after the separator carries "-1".
     */
    protected void initIMEPopupMenu()
    {
        javax.swing.JMenuItem item=null;
        java.awt.event.ActionListener listener=new PopupMenuActionListener(this);

        String imeName[]=_ime.getSupportedImeNames();
        for(int ii=0; ii<imeName.length; ii++){
            item=new javax.swing.JMenuItem(imeName[ii]);
            _ime_menu.add(item);
            item.setActionCommand(Integer.toString(ii));
            item.addActionListener(listener);
        }

        _ime_menu.addSeparator();

        item=new javax.swing.JMenuItem("系統輸入法");
        item.setActionCommand("-1");
        item.addActionListener(listener);
        _ime_menu.add(item);

        // A non-focusable popup keeps keyboard focus in the field.
        _ime_menu.setFocusable(false);
    }


    protected void initRadixPopupMenu()
    {
        _radix_menu.setFocusable(false);
        // The radix popup contains just the IME panel.
        _radix_menu.add(_ime);
    }


    public void showIMEPopupMenu(java.awt.Component c, int x, int y)	{
        Object filterASCII=getDocument().getProperty("filterMultiBytes");
        // The IME-choice menu stays hidden while filterMultiBytes is Boolean.TRUE.
        if (filterASCII instanceof Boolean && filterASCII.equals(Boolean.TRUE))
            return;

        if (!_initImePopupMenu) {
            _initImePopupMenu=true;
            initIMEPopupMenu();
        }

        _ime_menu.show(c, x, y);
    }

    /**
     * Shared by both show methods so that the IME menu is built only on first use.
     */
    private boolean _initImePopupMenu=false;

    public void showRadixPopupMenu(java.awt.Component c, int x, int y) {
        if (!_initImePopupMenu) {
            _initImePopupMenu=true;
            initIMEPopupMenu();
        }

        // No working-IME fallback is applied here; setDefaultIme selects the IME when it is
        // called.
        _radix_menu.show(c, x, y);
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
            // With dot 2 and mark 6, the four selected characters at offset 2 are removed and the
            // character goes in at 2. A non-Cns document is left unchanged.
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
     * Only filterMultiBytes is read in this class; the other flags are only stored as document
     * properties.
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


    public void setMaxLength(int Length)
    {
        javax.swing.text.Document doc=getDocument();
        if (doc instanceof CnsDocument) {
            // The text is re-inserted after the new limit is set, so the existing content goes
            // through the insert path under that limit. Non-Cns documents ignore the call.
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
        // When nothing is selected, start equals end and the remove below deletes nothing.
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
                // The clipboard is only written when the selection is not empty. The CnsDocument
                // acts as clipboard owner.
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
                // Data that is not a string throws before the selection is removed, so the field
                // is unchanged. Non-Cns documents make paste a no-op.
                String s=(String)t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
                // This reverses the "CNS","TAG" conversion used by copy.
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
     * Read by getDefaultIme. Setting it through setDefaultIme also changes the working IME at
     * once.
     */
    public String _default_ime=null;
    public void setDefaultIme(String ImeName)
    {
        _default_ime=ImeName;
        _ime.setWorkingIme(ImeName);
    }

    public String getDefaultIme()
    {
        return _default_ime;
    }


    protected CnsImePanel _ime=new CnsImePanel();
    protected javax.swing.JPopupMenu _ime_menu=new javax.swing.JPopupMenu();
    protected javax.swing.JPopupMenu _radix_menu=new javax.swing.JPopupMenu();

    /**
     * Kept in a field, unlike the key and focus listeners.
     */
    protected InnerMouseListener _mouse_listener;
}
