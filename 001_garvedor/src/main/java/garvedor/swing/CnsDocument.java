/*
 * Keeps CNS data in step with the visible text through one insert path. insertString wraps plain
 * text in a CnsString, and insertCnsString filters and truncates it. insertCnsString then parks
 * the result in _pending and inserts its replacement text through PlainDocument. PlainDocument
 * calls back insertUpdate, which copies the parked CnsChars into _chars at the event offset.
 * removeUpdate drops the same number of entries, so _chars stays indexed by document offset.
 */
package garvedor.swing;

import garvedor.CnsChar;
import garvedor.CnsString;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document of the CNS text components. The text holds one replacement character per position
 * (CnsString.toReplaceString()); a CnsChar list kept in step with it holds the CNS data. Every
 * insert passes the document properties filterSingleByte, filterMultiBytes, DeleteNewLines,
 * filterNewlines and filterTABs, then the maximum length (-1 for none), which cuts the insert
 * short as RestrictedTextFieldDoc does.
 */
public class CnsDocument extends PlainDocument implements ClipboardOwner
{
    /**
     * Only its caret is read, by getSelectedText.
     */
    private JTextComponent _owner;
    /**
     * Holds one CnsChar per document position, so element i belongs to text offset i.
     */
    private Vector _chars = new Vector();
    /**
     * Non-null only while super.insertString runs, so insertUpdate can pick up the real CnsChars
     * instead of the replacement text.
     */
    private CnsString _pending = null;
    private int _max_length = -1;

    public CnsDocument(JTextComponent owner)
    {
        _owner = owner;
    }

    public CnsString getText()
    {
        CnsString r = new CnsString();
        for (int i = 0; i < _chars.size(); i++)
            r.add((CnsChar) _chars.elementAt(i));
        return r;
    }

    /**
     * The owner's selection; with remove true it is also taken out of the document.
     */
    public CnsString getSelectedText(boolean remove)
    {
        Caret caret = _owner.getCaret();
        // Dot and mark can come in either order, so min and max give the range whichever way the
        // user dragged.
        int start = Math.min(caret.getDot(), caret.getMark());
        int end = Math.max(caret.getDot(), caret.getMark());
        // The text is taken before the removal, so the returned CnsString is what was selected.
        CnsString r = getText().substring(start, end);
        if (remove && start != end)
            try { remove(start, end - start); } catch (BadLocationException x) {}
        return r;
    }

    public void setMaxLength(int Length)
    {
        _max_length = Length;
    }

    public int getMaxLength()
    {
        return _max_length;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        insertCnsString(offs, new CnsString(str), a);
    }

    public void insertCnsString(int offs, CnsChar ch, AttributeSet a) throws BadLocationException
    {
        CnsString s = new CnsString();
        s.add(ch);
        insertCnsString(offs, s, a);
    }

    public void insertCnsString(int offs, CnsString str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        CnsString s = new CnsString();
        for (int i = 0; i < str.length(); i++) {
            CnsChar ch = str.charAt(i);
            // c is the single byte of a type-1 character and -1 for any other, so the newline and
            // tab checks only match single-byte characters.
            int c = (ch.getType() == 1 ? ch.getData()[0] : -1);
            // A property counts as on only when its value is Boolean.TRUE; a missing property
            // leaves the filter off.
            if (isOn(ch.getType() == 1 ? "filterSingleByte" : "filterMultiBytes"))
                continue;
            if ((c == '\n' || c == '\r') && isOn("DeleteNewLines"))
                continue;
            if (c == '\t' && isOn("filterTABs"))
                continue;
            // DeleteNewLines is tested first, so a newline is turned into a space only when it is
            // not being deleted.
            if (c == '\n' && isOn("filterNewlines"))
                ch = new CnsChar(new byte[] { ' ' });
            s.add(ch);
        }
        // With a maximum of 10, a current length of 8 and 5 filtered characters, only the first 2
        // are kept.
        if (_max_length != -1 && getLength() + s.length() > _max_length)
            s = s.substring(0, _max_length - getLength());
        if (s.length() == 0)
            return;

        // The finally block clears _pending even when the superclass throws, so a later insert
        // never sees stale characters.
        _pending = s;
        try { super.insertString(offs, s.toReplaceString(), a); }
        finally { _pending = null; }
    }

    private boolean isOn(String property)
    {
        return Boolean.TRUE.equals(getProperty(property));
    }

    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr)
    {
        CnsString s = _pending;
        // With nothing parked, or a length that does not match the event, the CnsChars are rebuilt
        // from the text just inserted.
        if (s == null || s.length() != chng.getLength()) {
            try { s = new CnsString(getText(chng.getOffset(), chng.getLength())); }
            catch (BadLocationException x) { s = new CnsString(); }
        }
        for (int i = 0; i < s.length(); i++)
            _chars.insertElementAt(s.charAt(i), chng.getOffset() + i);
        super.insertUpdate(chng, attr);
    }

    protected void removeUpdate(DefaultDocumentEvent chng)
    {
        // Each removal at the same offset shifts the next entry down: offset 3 with length 2
        // removes the entries at 3 and 4.
        for (int i = 0; i < chng.getLength(); i++)
            _chars.removeElementAt(chng.getOffset());
        super.removeUpdate(chng);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }
}
