package garvedor.swing;

import garvedor.CnsString;

import javax.swing.JLabel;

/**
 * Turns list and table values into the text shown (CnsJList, CnsJTable) and, with a code and
 * encoding type, into the CNS data kept beside it.
 */
public class CommonClass {

    /**
     * The text to show: a CnsString's replacement text, a label's text, "" for null, else toString().
     */
    public static String FilterString(Object o) {
        if (o == null)
            return "";
        if (o instanceof CnsString)
            return ((CnsString) o).toReplaceString();
        if (o instanceof JLabel)
            return ((JLabel) o).getText();
        return o.toString();
    }

    /**
     * Returns {data, text}: a String becomes a CnsString read in the given code and encoding type,
     * other values are kept as they are.
     */
    public static Object[] FilterString(Object o, String CodeType, String EncodingType) {
        Object data = (o instanceof String) ? new CnsString((String) o, CodeType, EncodingType) : o;
        return new Object[] {data, FilterString(data)};
    }
}
