/*
 * Holds an ordered list of CnsChar elements and converts it to and from several forms: raw CNS or
 * EUC bytes, Java strings, and hex, tag or UTF-8 text. Each set method whose code type or encoding
 * matches clears the list before filling it, so it replaces the content rather than appending to
 * it. substring, concat and the trim methods build a new instance holding the same CnsChar
 * references, while add changes this instance in place. getBytes and toString walk the list and
 * pick a conversion for each element from its getType value (1, 2 or 3).
 */
package garvedor;

import garvedor.charset.UTF8;
import garvedor.tools.CnsHex8Tokenizer;
import garvedor.tools.EucHex8Tokenizer;
import garvedor.tools.MathTools;
import garvedor.tools.Tag;
import garvedor.tools.TagTokenizer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CnsChar list.
 *
 * A CnsString object is a sequence of CnsCharacter. A CnsCharacter has the same
 * meaning as char. Therefore, the length of a CnsString object is equal to the
 * number of CnsCharacter it has.
 *
 */
public class CnsString implements Serializable {

    /**
     * One element per character, whatever its byte width, so length() is the vector size; every
     * reader casts elements back to CnsChar.
     */
    private Vector _data = new Vector();

    /**
     * Constructor
     */
    public CnsString() {
    }

    /**
     * Constructor
     * @param data String
     */
    public CnsString(String data) {
        // Each UTF-16 code unit becomes one element; see setText(String).
        this.setText(data);
    }

    /**
     * Constructor
     * @param data String
     * @param codeType String
     * @param encodingType String
     */
    public CnsString(String data, String codeType, String encodingType) {
        // An encodingType other than HEX, TAG or UTF8 leaves the new string empty.
        this.setText(data, codeType, encodingType);
    }

    /**
     * Constructor
     * @param other CnsString
     */
    public CnsString(CnsString other) {
        // Copies element references, not the CnsChar objects; the two vectors are separate, so a
        // later add on one does not show in the other.
        Enumeration e = other._data.elements();
        while (e.hasMoreElements())
            this._data.addElement(e.nextElement());
    }

    /**
     * Constructor
     * @param text byte[]
     * @param codeType String
     */
    public CnsString(byte[] text, String codeType) {
        // Matching is case-sensitive; any other codeType, including null, leaves the string empty.
        if ("CNS".equals(codeType))
            this.setCnsText(text);
        else if ("EUC".equals(codeType))
            this.setEucText(text);
    }

    /**
     * Set CNS or EUC binary text.
     * @param text byte[]
     * @param codeType String
     */
    public void setText(byte[] text, String codeType) {
        // Only the matched setters clear the list, so an unknown codeType leaves the current
        // content unchanged.
        if ("CNS".equals(codeType))
            this.setCnsText(text);
        else if ("EUC".equals(codeType))
            this.setEucText(text);
    }

    /**
     * A zero byte followed by at least three more bytes starts one four-byte element; every other
     * byte becomes a one-byte element.
     */
    protected void setCnsText(byte[] text) {
        byte t;
        byte[] b;
        CnsChar c;
        int count = text.length;
        this._data.clear();
        for (int i = 0; i < count; i++) {
            t = text[i];
            // Example: 00 01 44 21 41 gives two elements, [00 01 44 21] and [41]. A zero in the
            // last three positions fails the length check, so trailing bytes 00 41 give two
            // one-byte elements.
            if (t == 0x0 && (i + 3 < count)) {
                b = new byte[4];
                b[0] = t;
                // The pre-increments move i past the consumed bytes, and the loop's own i++ then
                // steps to the next lead byte.
                b[1] = text[++i];
                b[2] = text[++i];
                b[3] = text[++i];
            }
            else {
                b = new byte[1];
                b[0] = t;
            }
            c = new CnsChar(b);
            this._data.addElement(c);
        }
    }

    /**
     * Lead byte 0x8E with three bytes after it gives a four-byte group converted by EUC4toCNS4.
     * Any other byte with its high bit set, followed by one byte, gives a pair converted by
     * EUC2toCNS4. All other bytes are kept as single bytes.
     */
    protected void setEucText(byte[] text) {
        byte t;
        byte[] b;
        CnsChar c;
        int count = text.length;
        this._data.clear();
        for (int i = 0; i < count; i++) {
            t = text[i];
            // The cast is needed because byte is signed; without it, 0x8E is the int 142 and no
            // byte value equals it.
            if (t == (byte) 0x8E && (i + 3 < count)) {
                b = new byte[4];
                b[0] = t;
                b[1] = text[++i];
                b[2] = text[++i];
                b[3] = text[++i];
                b = CnsChar.EUC4toCNS4(b);
            }
            else if (t < 0 && (i + 1 < count)) {
                b = new byte[2];
                b[0] = t;
                b[1] = text[++i];
                b = CnsChar.EUC2toCNS4(b);
            }
            else {
                b = new byte[1];
                b[0] = t;
            }
            c = new CnsChar(b);
            this._data.addElement(c);
        }
    }

    /**
     * Set text using Java unicode
     * @param text String
     */
    public void setText(String text) {
        // The list is cleared before encoding, so if getBytes fails the string is left empty.
        this._data.clear();
        byte[] b;
        byte t1, t2;
        CnsChar c;
        byte[] cb;
        try {
            // UTF-16LE gives two bytes per code unit, low byte first and with no byte-order mark,
            // so the length is even and b[i + 1] is always in range.
            b = text.getBytes("UTF-16LE");
        }
        catch (Exception ex) {
            return;
        }
        int count = b.length;
        for (int i = 0; i < count; i += 2) {
            t1 = b[i];
            t2 = b[i + 1];
            // A zero high byte means the code unit is below 0x100, and only its low byte is kept.
            // Example: 'A' gives 41 00 and becomes [41], while U+4E2D gives 2D 4E and is kept as
            // [2D 4E]. Each half of a surrogate pair becomes its own element.
            if (t2 == 0) {
                cb = new byte[1];
                cb[0] = t1;
                c = new CnsChar(cb);
            }
            else {
                cb = new byte[2];
                cb[0] = t1;
                cb[1] = t2;
                c = new CnsChar(cb);
            }
            this._data.addElement(c);
        }
    }

    /**
     * setText
     *
     * @param text String
     * @param codeType String : EUC/CNS
     * @param encodingType String : HEX/TAG/UTF8
     */
    public void setText(String text, String codeType, String encodingType) {
        // There is no clear here; an unmatched encodingType leaves the content as it was.
        if ("HEX".equals(encodingType))
            this.setHexText(text, codeType);
        else if ("TAG".equals(encodingType))
            this.setTagText(text, codeType);
        else if ("UTF8".equals(encodingType))
            this.setUtf8Text(text, codeType);
    }

    /**
     * The tokenizer chosen by codeType yields hex strings, and each string becomes one element
     * through MathTools.hexToBytes.
     */
    protected void setHexText(String text, String codeType) {
        String temp;
        byte cb[];
        CnsChar ch;
        Enumeration tokenizer = null;
        this._data.clear();
        if ("CNS".equals(codeType))
            tokenizer = new CnsHex8Tokenizer(text);
        else if ("EUC".equals(codeType))
            tokenizer = new EucHex8Tokenizer(text);
        while (tokenizer.hasMoreElements()) {
            temp = (String) tokenizer.nextElement();
            cb = MathTools.hexToBytes(temp);
            ch = new CnsChar(cb);
            this._data.addElement(ch);
        } //end while
    }

    protected void setTagText(String text, String codeType) {
        if ("CNS".equals(codeType))
            this.setCnsTagText(text);
        else if ("EUC".equals(codeType))
            this.setEucTagText(text);
    }

    /**
     * A tag named page (any case) with a token after it becomes one element. The page value is
     * padded to four hex digits, the next token's value is padded to four digits, and the two are
     * joined. Tags with other names are dropped. The token after a page tag is consumed whether or
     * not it is itself a tag.
     */
    protected void setCnsTagText(String text) {
        Tag tag;
        String temp;
        String hex;
        byte[] b;
        byte cb[];
        CnsChar ch;
        TagTokenizer token = new TagTokenizer(text);
        this._data.clear();
        while (token.hasMoreElements()) {
            tag = (Tag) token.nextElement();
            if (tag.IsTag()) {
                if (tag.Name().toLowerCase().equals("page") &&
                    token.hasMoreElements()) {
                    temp = tag.Value();
                    // A one-digit page gets "000" and any longer page gets "00". Example: page "1"
                    // followed by value "4421" gives "00014421", which becomes bytes 00 01 44 21.
                    hex = (temp.length() == 1 ? "000" : "00") + temp;
                    tag = (Tag) token.nextElement();
                    // Left-pads with zeros until the value has at least four digits, so "21"
                    // becomes "0021".
                    for (temp = tag.Value(); temp.length() < 4; temp = "0" + temp);
                    hex += temp;
                    ch = new CnsChar(MathTools.hexToBytes(hex));
                    this._data.addElement(ch);
                }
            }
            else {
                // Plain text follows the rule in setText(String). If the first code unit is below
                // 0x100, only its low byte is kept; otherwise all UTF-16LE bytes of the value form
                // one element.
                hex = tag.Value();
                // An empty value makes b[1] throw, and the catch then skips the token without
                // adding anything.
                try {
                    b = hex.getBytes("UTF-16LE");
                    if (b[1] == 0) {
                        cb = new byte[1];
                        cb[0] = b[0];
                    }
                    else
                        cb = b;
                    ch = new CnsChar(cb);
                    this._data.addElement(ch);
                }
                catch (Exception e) {
                    // ignore malformed tokens
                }
            }
        } //end while
    }

    /**
     * Same token handling as setCnsTagText, except that the eight-digit page and code bytes pass
     * through EUC4toCNS4 before becoming an element.
     */
    protected void setEucTagText(String text) {
        Tag tag;
        String temp;
        String hex;
        byte[] b;
        byte cb[];
        CnsChar ch;
        TagTokenizer token = new TagTokenizer(text);
        this._data.clear();
        while (token.hasMoreElements()) {
            tag = (Tag) token.nextElement();
            if (tag.IsTag()) {
                if (tag.Name().toLowerCase().equals("page") &&
                    token.hasMoreElements()) {
                    temp = tag.Value();
                    hex = (temp.length() == 1 ? "000" : "00") + temp;
                    tag = (Tag) token.nextElement();
                    for (temp = tag.Value(); temp.length() < 4; temp = "0" + temp);
                    hex += temp;
                    // Example: page "1" with value "C4A1" gives "0001C4A1", which is converted to
                    // CNS before the CnsChar is built.
                    ch = new CnsChar(CnsChar.EUC4toCNS4(MathTools.hexToBytes(hex)));
                    this._data.addElement(ch);
                }
            }
            else {
                hex = tag.Value();
                try {
                    b = hex.getBytes("UTF-16LE");
                    if (b[1] == 0) {
                        cb = new byte[1];
                        cb[0] = b[0];
                    }
                    else
                        cb = b;
                    ch = new CnsChar(cb);
                    this._data.addElement(ch);
                }
                catch (Exception e) {
                    // ignore malformed tokens
                }
            }
        } //end while
    }

    /**
     * Walks by code point so that a surrogate pair reaches UTF8.decoding as one unit. Results of
     * other lengths, such as one byte, are stored unchanged.
     */
    protected void setUtf8Text(String text, String codeType) {
        UTF8 utf8 = new UTF8();
        byte[] b;
        this._data.clear();
        for (int i = 0, n; i < text.length(); i = n) {
            n = text.offsetByCodePoints(i, 1);
            b = utf8.decoding(text.substring(i, n));
            // Reversing stores the pair low byte first, the same layout setText(String) uses,
            // which the trim checks expect.
            if (b.length == 2) // Unicode character, big-endian
                b = new byte[] {b[1], b[0]};
            else if (b.length == 3) // plane, then the code; EUC codes have their high bits set
                b = "EUC".equals(codeType) ? new byte[] {0, b[0], (byte) (b[1] - 0x80), (byte) (b[2] - 0x80)}
                                           : new byte[] {0, b[0], b[1], b[2]};
            // Example for EUC: a decoded {02 C4 A1} becomes {00 02 44 21}, because (byte)(0xC4 -
            // 0x80) wraps to 0x44. CNS keeps {00 02 C4 A1}.
            this._data.addElement(new CnsChar(b));
        }
    }

    protected void setUtf16Text(String text, String codeType) {
        // do nothing
    }

    protected void setUtf32Text(String text, String codeType) {
        // do nothing
    }

    /**
     * length
     * @return int
     */
    public int length() {
        return _data.size();
    }

    /**
     * charAt
     * @param index int
     * @return CnsChar
     */
    public CnsChar charAt(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException when index is outside
        // 0..length()-1.
        return (CnsChar) this._data.elementAt(index);
    }

    /**
     * substring
     * @param beginIndex int
     * @return CnsString
     */
    public CnsString substring(int beginIndex) {
        // Skips beginIndex elements through the enumeration. A negative index copies everything,
        // and an index past length() makes nextElement throw NoSuchElementException.
        CnsString r = new CnsString();
        Enumeration e = this._data.elements();
        for (int i = 0; i < beginIndex; i++) {
            e.nextElement();
        }
        while (e.hasMoreElements())
            r._data.addElement(e.nextElement());
        return r;
    }

    /**
     * substring
     * @param beginIndex int
     * @param endIndex int
     * @return CnsString
     */
    public CnsString substring(int beginIndex, int endIndex) {
        // endIndex is clamped to the length; beginIndex is not. Example: with length 5,
        // substring(2, 9) copies elements 2, 3 and 4, and a beginIndex at or after endIndex yields
        // an empty string.
        CnsString r = new CnsString();
        Enumeration e = this._data.elements();
        int i = 0;
        int length = this._data.size();
        if (endIndex > length)
            endIndex = length;
        for (; i < beginIndex; i++)
            e.nextElement();
        for (; i < endIndex; i++)
            r._data.addElement(e.nextElement());
        return r;
    }

    /**
     * indexof
     * @param ch CnsChar
     * @return int
     */
    public int indexOf(CnsChar ch) {
        // Vector.indexOf compares with CnsChar.equals and returns -1 when no element matches.
        return this._data.indexOf(ch);
    }

    /**
     * indexof
     * @param ch CnsChar
     * @param beginIndex int
     * @return int
     */
    public int indexOf(CnsChar ch, int beginIndex) {
        // The search starts at beginIndex; a negative beginIndex makes Vector.indexOf throw.
        return this._data.indexOf(ch, beginIndex);
    }

    /**
     * getBytes
     * @param codeType String
     * @return byte[]
     */
    public byte[] getBytes(String codeType) {
        // An unknown codeType returns null, not an empty array.
        if ("CNS".equals(codeType))
            return getCnsBytes();
        else if ("EUC".equals(codeType))
            return getEucBytes();
        else
            return null;
    }

    /**
     * Type 1 data is written as it is, type 2 goes through UnicodetoCNS4, and type 3 is written
     * after a zero byte. Elements of any other type add no bytes.
     */
    protected byte[] getCnsBytes() {
        Enumeration e = _data.elements();
        byte[] r = new byte[0];
        byte[] c0 = {0x0};
        while (e.hasMoreElements()) {
            CnsChar c = (CnsChar) e.nextElement();
            switch (c.getType()) {
                case 1 :
                    r = MathTools.concatByteArray(r, c.getData());
                    break;
                case 2 :
                    r = MathTools.concatByteArray(r,
                        CnsChar.UnicodetoCNS4(c.getData()));
                    break;
                case 3 :
                    // setCnsText reads a zero byte followed by three more as one four-byte
                    // element, so this prefix marks type 3 data in the output.
                    r = MathTools.concatByteArray(r, c0);
                    r = MathTools.concatByteArray(r, c.getData());
                    break;
            } //end switch
        } //end while
        return r;
    }

    /**
     * Same walk as getCnsBytes, but types 2 and 3 go through UnicodetoEUC4 and CNS3toEUC4, and
     * type 1 bytes are copied as they are.
     */
    protected byte[] getEucBytes() {
        Enumeration e = _data.elements();
        byte[] r = new byte[0];
        while (e.hasMoreElements()) {
            CnsChar c = (CnsChar) e.nextElement();
            switch (c.getType()) {
                case 1 :
                    r = MathTools.concatByteArray(r, c.getData());
                    break;
                case 2 :
                    r = MathTools.concatByteArray(r,
                        CnsChar.UnicodetoEUC4(c.getData()));
                    break;
                case 3 :
                    r = MathTools.concatByteArray(r,
                        CnsChar.CNS3toEUC4(c.getData()));
                    break;
            } //end switch
        } //end while
        return r;
    }

    /**
     * toString
     * @param codeType String
     * @param encodingType String
     * @return String
     */
    public String toString(String codeType, String encodingType) {
        // Chooses one per-character formatter from encodingType and then codeType. Any other pair,
        // or an empty list, returns "".
        String r = "";
        Enumeration e = _data.elements();
        if ("HEX".equals(encodingType)) {
            if ("CNS".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toCNSHexString();
                }
            }
            else if ("EUC".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toEUCHexString();
                }
            }
        }
        else if ("TAG".equals(encodingType)) {
            if ("CNS".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toCNSTagString();
                }
            }
            else if ("EUC".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toEUCTagStrng();
                }
            }
        }
        else if ("UTF8".equals(encodingType)) {
            if ("CNS".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toCNSUTF8String();
                }
            }
            else if ("EUC".equals(codeType)) {
                while (e.hasMoreElements()) {
                    CnsChar ch = (CnsChar) e.nextElement();
                    r += ch.toEUCUTF8String();
                } //end while
            }
        }
        return r;
    }

    /**
     * toReplaceString
     */
    public String toReplaceString() {
        // Joins each element's toReplaceChar result in order; an empty list gives "".
        String r = "";
        Enumeration enu = this._data.elements();
        while (enu.hasMoreElements()) {
            CnsChar ch = (CnsChar) enu.nextElement();
            r += ch.toReplaceChar();
        }
        return r;
    }

    /**
     * elements
     * @return Enumeration
     */
    public Enumeration elements() {
        // Enumerates the backing vector itself, not a copy.
        return this._data.elements();
    }

    /**
     * concat
     *
     * @param str CnsString
     * @return CnsString
     */
    public CnsString concat(CnsString str) {
        // Copies this and then appends the elements of str; neither operand changes.
        CnsString r = new CnsString(this);
        Enumeration e = str._data.elements();
        while (e.hasMoreElements())
            r._data.addElement(e.nextElement());
        return r;
    }

    /**
     * concat
     *
     * @param ch CnsChar
     * @return CnsString
     */
    public CnsString concat(CnsChar ch) {
        CnsString r = new CnsString(this);
        r._data.addElement(ch);
        return r;
    }

    /**
     * add
     *
     * @param ch CnsChar
     */
    public void add(CnsChar ch) {
        // Unlike concat, this changes this instance in place.
        this._data.addElement(ch);
    }

    /**
     * trim
     *
     * @return CnsString
     */
    public CnsString trim() {
        return this.trim(true, true);
    }

    /**
     * lefttrim
     *
     * @return CnsString
     */
    public CnsString lefttrim() {
        return this.leftTrim(true, true);
    }

    /**
     * righttrim
     *
     * @return CnsString
     */
    public CnsString righttrim() {
        return this.rightTrim(true, true);
    }

    /**
     * trim the spaces before and after the string
     *
     * @param full boolean : trim the full width of spaces (currently ignored)
     * @param half boolean : trim the half width of spaces (currently ignored)
     * @return CnsString
     */
    public CnsString trim(boolean full, boolean half) {
        // i stops at the first element that is not a space; any element of another type counts as
        // a space. A byte up to 0x20 counts as a half-width space, including control bytes. A type
        // 2 element with bytes 00 30, which is U+3000 in the low-byte-first layout, counts as a
        // full-width space. If every element is a space, i reaches size, j starts below i, and the
        // result is empty.
        CnsChar c;
        int type;
        int size = this._data.size();
        int i, j;
        CnsString r = new CnsString();

        for (i = 0; i < size; i++) {
            c = (CnsChar) this._data.elementAt(i);
            type = c.getType();
            if (// a CNS character with no Unicode form
                type == 3 ||
                // half-width space
                (type == 1 && ((c.getData()[0] & 0xFF) > 0x20)) ||
                // full-width space
                (type == 2 &&
                ((c.getData()[0] != (byte) 0x00) ||
                 (c.getData()[1] != (byte) 0x30)))
                )
                break;
        }
        // j stops above i because element i is already known not to be a space. Example: for "  AB
        // " i is 2 and j is 3, so "AB" is copied.
        for (j = size - 1; j > i; j--) {
            c = (CnsChar) this._data.elementAt(j);
            type = c.getType();
            if (// a CNS character with no Unicode form
                type == 3 ||
                // half-width space
                (type == 1 && ((c.getData()[0] & 0xFF) > 0x20)) ||
                // full-width space
                (type == 2 &&
                ((c.getData()[0] != (byte) 0x00) ||
                 (c.getData()[1] != (byte) 0x30)))
                )
                break;
        }
        for (; i <= j; i++)
            r.add((CnsChar) this._data.elementAt(i));
        return r;
    }

    /**
     * trim the spaces in the head of the string
     *
     * @param full boolean : trim the full width of spaces (currently ignored)
     * @param half boolean : trim the half width of spaces (currently ignored)
     * @return CnsString
     */
    public CnsString leftTrim(boolean full, boolean half) {
        // Skips leading spaces using the same tests as trim, then copies the first non-space
        // element and everything after it.
        CnsChar c;
        int type;
        Enumeration e = this._data.elements();
        CnsString r = new CnsString();
        while (e.hasMoreElements()) {
            c = (CnsChar) e.nextElement();
            type = c.getType();
            if (// a CNS character with no Unicode form
                type == 3 ||
                // half-width space
                (type == 1 && ((c.getData()[0] & 0xFF) > 0x20))) {
                // The enumeration has already consumed this element, so it must be added here or
                // it would be lost.
                r.add(c);
                break;
            }
            if (// full-width space
                (type == 2 &&
                 ((c.getData()[0] != (byte) 0x00) ||
                  (c.getData()[1] != (byte) 0x30)))
                ) {
                r.add(c);
                break;
            }
        }
        while (e.hasMoreElements()) {
            r.add((CnsChar) e.nextElement());
        }
        return r;
    }

    /**
     * trim the spaces in the end of the string
     *
     * @param full boolean : trim the full width of spaces (currently ignored)
     * @param half boolean : trim the half width of spaces (currently ignored)
     * @return CnsString
     */
    public CnsString rightTrim(boolean full, boolean half) {
        // Scans from the end for the last element that is not a space, then copies elements 0..i
        // in order from the enumeration. If every element is a space, i is -1 and the result is
        // empty.
        CnsChar c;
        int type;
        int i, j;
        CnsString r = new CnsString();
        Enumeration e = this._data.elements();
        for (i = this._data.size() - 1; i >= 0; i--) {
            c = (CnsChar) this._data.elementAt(i);
            type = c.getType();
            if (// a CNS character with no Unicode form
                type == 3 ||
                // half-width space
                (type == 1 && ((c.getData()[0] & 0xFF) > 0x20)) ||
                // full-width space
                (type == 2 &&
                ((c.getData()[0] != (byte) 0x00) ||
                 (c.getData()[1] != (byte) 0x30)))
                )
                break;
        }
        for (j = 0; j <= i;j++)
            r.add((CnsChar) e.nextElement());
        return r;
    }
}
