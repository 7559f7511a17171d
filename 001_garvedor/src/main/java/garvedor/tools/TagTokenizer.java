/*
 * Breaks markup text into Tag objects in one pass inside the constructor, then serves them in
 * order as an Enumeration or by index. Each character outside a recognised element becomes its own
 * one-character text Tag. An element is recognised only when its closing tag comes before any
 * other '<', so an outer element holding a nested one is read as text. For example, "a<b>c</b>d"
 * yields "a", element b with "c", and "d".
 */
package garvedor.tools;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 解析Tag字串。
 */
public class TagTokenizer implements Enumeration {

    Vector _data = new Vector();
    int _pointer = 0;

    /**
     * 取得指定區間內某個Tag的名稱(Name)。
     * @param Data 解析的資料。
     * @param StartIndex 從多少的索引值開始。
     * @return 傳回此Tag的名稱(String)。
     */
    private String GetTagName(String Data, int StartIndex) {
        String Name = "";
        int s, i, j, k;

        if (Data != null) {
            s = Data.indexOf('<', StartIndex);
            if (s >= 0) {
                i = Data.indexOf(' ', s);
                j = Data.indexOf('>', s);
                k = Data.indexOf('<', s + 1);

                if (i < 0) {
                    // With no space at all, the space position is moved past the '>', so the '>'
                    // ends the name.
                    i = j + 1;
                }
                // A name ends at the first space or '>', e.g. "<font size=2>" gives "font", and no
                // other '<' may come before that end.
                if ((k < 0 || k >= (i < j ? i : j)) && j > 0) {
                    Name = Data.substring(s + 1, i < j ? i : j);

                    String Temp = "</" + Name + ">";
                    i = Data.indexOf(Temp, s);
                    // The closing tag must exist and start no later than the next '<'. Since it
                    // begins with '<' itself, only values free of '<' pass.
                    if (i < 0 || (k > 0 && i > k)) {
                        Name = "";
                    }
                }
            }
        }

        return Name;
    }

    /**
     * 傳回在某個索引值後，某個Tag的值(Value)。
     * @param Data 解析的資料。
     * @param Name 指定Tag的名稱(String)。
     * @param StartIndex 從多少的索引值開始。
     * @return 傳回此Tag的值(String)。
     */
    private String GetTagValue(String Data, String Name, int StartIndex) {
        String Value = "";

        if (Data != null) {
            String N1 = "<" + Name + " ";
            String N2 = "<" + Name + ">";
            int i, i1, i2, j;

            i1 = Data.indexOf(N1, StartIndex);
            i2 = Data.indexOf(N2, StartIndex);
            j = Data.indexOf("</" + Name + ">", StartIndex);

            if (i1 < 0) {
                if (i2 < 0) {
                    return "";
                } else {
                    i = i2;
                }
            } else {
                if (i2 < 0) {
                    i = i1;
                } else {
                    // The earlier of "<name " and "<name>" is taken as the opening tag.
                    i = i1 < i2 ? i1 : i2;
                }
            }

            if (i == i2) {
                // The value runs up to the first closing tag found from StartIndex.
                Value = Data.substring(i + N2.length(), j);
            } else {
                // With attributes, the value starts after the first '>' that follows the opening
                // tag.
                i2 = Data.indexOf('>', i);
                Value = Data.substring(i2 + 1, j);
            }
        }

        return Value;
    }

    /**
     * 使用指定的字串來解析。
     * @param Data 欲解析的資料(String)。
     */
    public TagTokenizer(String Data) {
        int i, ib = Data.length();
        String Name, Value, Temp;

        for (i = 0; i < ib; i++) {
            if (Data.charAt(i) == '<') {
                Name = GetTagName(Data, i);
                if (Name.length() > 0) {
                    Value = GetTagValue(Data, Name, i);
                    // An element with an empty value, such as "<b></b>", produces no Tag but is
                    // still skipped.
                    if (Value.length() > 0) {
                        _data.addElement(new Tag(Name, Value));
                    }
                    Temp = "</" + Name + ">";
                    // Moves i onto the closing tag's last character, so the loop's i++ resumes
                    // just after it.
                    i = Data.indexOf(Temp, i) + Temp.length() - 1;
                } else {
                    // A '<' that does not start a recognised element is kept as text, and the
                    // characters after it are read as text or as a later element.
                    _data.addElement(new Tag("<"));
                }
            } else {
                Temp = Data.substring(i, i + 1);
                _data.addElement(new Tag(Temp));
            }
        }
    }

    /**
     * 指標復位至起點。
     */
    public void rewind() {
        _pointer = 0;
    }

    /**
     * 取得指定索引值之Tag內容(Tag)。
     * @param Index 指定的索引值。
     * @return 傳回指定的Tag內容(Tag)。
     */
    public Tag getElementAt(int Index) {
        // Random access neither uses nor moves the enumeration pointer.
        return (Tag) _data.elementAt(Index);
    }

    public boolean hasMoreElements() {
        return _pointer < _data.size();
    }

    public Object nextElement() {
        // Returns null at the end instead of throwing NoSuchElementException.
        return _pointer < _data.size() ? _data.elementAt(_pointer++) : null;
    }
}
