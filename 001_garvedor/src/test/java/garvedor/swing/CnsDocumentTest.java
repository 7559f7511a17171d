/*
 * Inserts one mixed CnsString into a CnsDocument under each filter property and checks that the
 * CNS data and the Swing text change together. The Swing text shows the replacement character
 * where the CNS data holds a character with no Unicode form.
 */
package garvedor.swing;

import static org.junit.Assert.assertEquals;

import garvedor.CnsString;

import javax.swing.JTextArea;

import org.junit.Test;

public class CnsDocumentTest {
    /** "A", a character found only in CNS (plane 15), "一", a tab, a newline, "b". */
    static CnsString sample() {
        // The page is written as F here; the TAG reader accepts this, and the writer outputs it as
        // 0f.
        return new CnsString("A<page>F</page><code>2121</code>一\t\nb", "CNS", "TAG");
    }

    static String tag(CnsDocument d) {
        return d.getText().toString("CNS", "TAG");
    }

    static CnsDocument insert(String property) throws Exception {
        CnsDocument d = new CnsDocument(new JTextArea());
        if (property != null)
            d.putProperty(property, Boolean.TRUE);
        d.insertCnsString(0, sample(), null);
        return d;
    }

    @Test
    public void filtersKeepTextAndCnsDataInStep() throws Exception {
        CnsDocument d = insert(null);
        assertEquals("A<page>0f</page><code>2121</code>一\t\nb", tag(d));
        assertEquals("A■一\t\nb", d.getText(0, d.getLength()));
        // filterSingleByte drops A, tab, newline and b; filterMultiBytes keeps only those.
        assertEquals("<page>0f</page><code>2121</code>一", tag(insert("filterSingleByte")));
        assertEquals("A\t\nb", tag(insert("filterMultiBytes")));
        assertEquals("A<page>0f</page><code>2121</code>一\tb", tag(insert("DeleteNewLines")));
        // DeleteNewLines removes the newline, while filterNewlines puts a space in its place.
        assertEquals("A<page>0f</page><code>2121</code>一\t b", tag(insert("filterNewlines")));
        CnsDocument t = insert("filterTABs");
        assertEquals("A<page>0f</page><code>2121</code>一\nb", tag(t));

        // typing (insertString) and removal keep the CNS data in step with the text
        t.insertString(1, "xy", null);
        t.remove(0, 2);
        assertEquals("y<page>0f</page><code>2121</code>一\nb", tag(t));
        assertEquals("y■一\nb", t.getText(0, t.getLength()));
    }
}
