/*
 * Exercises CnsString in each pairing of code (CNS, EUC) with encoding (HEX, TAG, UTF8) and as raw
 * bytes, plus its replacement-text view and trimming. The UTF8 charset helper and
 * ImageTools.AssignImageColor are checked here too. In CNS hex an ASCII character is one byte and
 * any other character four bytes, two for the plane and two for the code.
 */
package garvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import garvedor.charset.UTF8;
import garvedor.tools.ImageTools;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** CNS text in every form. */
public class CnsStringTest {

    // 中 (plane 1), A, 乂 (plane 2), and a plane-15 code with no Unicode form
    static final String HEX = "000144634100022121000f2121";

    @Test
    public void roundTripsInEveryForm() {
        CnsString s = new CnsString(HEX, "CNS", "HEX");
        // The Java string can carry only the first three characters, so the plane-15 one is added
        // as a CnsChar taken from s.
        assertEquals(HEX, new CnsString("中A乂").concat(s.charAt(3)).toString("CNS", "HEX"));
        // EUC hex writes each four-byte character as 8e, a0 plus the plane, then the code bytes
        // with the high bit set: 00014463 becomes 8ea1c4e3 and 000f2121 becomes 8eafa1a1, while
        // 'A' stays 41.
        assertEquals("8ea1c4e3418ea2a1a18eafa1a1", s.toString("EUC", "HEX"));
        // Only the character with no Unicode form is written as page and code tags; in EUC those
        // tags carry the EUC values af and a1a1.
        assertEquals("中A乂<page>0f</page><code>2121</code>", s.toString("CNS", "TAG"));
        assertEquals("中A乂<page>af</page><code>a1a1</code>", s.toString("EUC", "TAG"));
        // Each form must read back to the same CNS hex, so a lossy writer or reader for any
        // pairing fails here.
        for (String code : new String[] {"CNS", "EUC"}) {
            for (String enc : new String[] {"HEX", "TAG", "UTF8"})
                assertEquals(code + " " + enc, HEX, new CnsString(s.toString(code, enc), code, enc).toString("CNS", "HEX"));
            assertEquals(code, HEX, new CnsString(s.getBytes(code), code).toString("CNS", "HEX"));
        }
        assertEquals("8ea1c4e3", s.charAt(0).toString("EUC", "HEX"));
        // control characters keep two digits
        assertEquals("000145460a", new CnsString("文\n").toString("CNS", "HEX"));
        assertEquals("8ea1c5c609", new CnsString("文\t").toString("EUC", "HEX"));
    }

    @Test
    public void eucBytesWithTwoByteCode() {
        // Two EUC bytes with no 8e prefix are read as plane 1, so C4 E3 gives the same 00014463 as
        // the four-byte form.
        CnsString s = new CnsString(new byte[] {(byte) 0xC4, (byte) 0xE3, 0x41}, "EUC");
        assertEquals("0001446341", s.toString("CNS", "HEX"));
    }

    @Test
    public void utf8OfThreeByteCode() {
        // This UTF8 helper packs a code's bytes into one code point and back: bytes 01 44 63
        // become code point 0x014463.
        assertEquals(new String(Character.toChars(0x014463)), new UTF8().encoding(new byte[] {0x01, 0x44, 0x63}));
        assertArrayEquals(new byte[] {0x01, 0x44, 0x63}, new UTF8().decoding(new String(Character.toChars(0x014463))));
        assertEquals(new String(Character.toChars(0x01C4E3)), new CnsString("中").toString("EUC", "UTF8"));
    }

    @Test
    public void utf8OfOneAndTwoByteCodes() {
        UTF8 u = new UTF8();
        // Leading zero bytes are dropped: é (U+00E9) decodes to the single byte E9 and Ω (U+03A9)
        // to 03 A9.
        assertArrayEquals(new byte[] {(byte) 0xE9}, u.decoding("é"));
        assertArrayEquals(new byte[] {0x03, (byte) 0xA9}, u.decoding("Ω"));
        for (String s : new String[] {"é", "Ω", "龍"})
            assertEquals(s, u.encoding(u.decoding(s)));
    }

    @Test
    public void replaceString() {
        // Characters with a Unicode form show as themselves; the plane-15 one shows as the
        // replacement character.
        assertEquals("中A乂■", new CnsString(HEX, "CNS", "HEX").toReplaceString());
    }

    @Test
    public void trims() {
        // Both the ASCII space and the ideographic space U+3000 count as blanks at either end.
        CnsString s = new CnsString("\u3000 中\u3000 ");
        assertEquals("中", s.trim().toReplaceString());
        assertEquals("中\u3000 ", s.lefttrim().toReplaceString());
        assertEquals("\u3000 中", s.righttrim().toReplaceString());
        // In CNS hex, 20 is the space, so trimming also works when the kept character has no
        // Unicode form.
        assertEquals("000f2121", new CnsString("20000f212120", "CNS", "HEX").trim().toString("CNS", "HEX"));
        assertEquals("000f212120", new CnsString("20000f212120", "CNS", "HEX").lefttrim().toString("CNS", "HEX"));
        assertEquals("20000f2121", new CnsString("20000f212120", "CNS", "HEX").righttrim().toString("CNS", "HEX"));
        // Latin-1 letters are kept and shown as themselves
        s = new CnsString(" é ");
        assertEquals("é", s.trim().toReplaceString());
        assertEquals("é ", s.lefttrim().toReplaceString());
        assertEquals(" é", s.righttrim().toReplaceString());
    }

    @Test
    public void assignImageColor() {
        // Pixel 0 is white and pixel 1 black, so the result shows what each becomes.
        BufferedImage src = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        src.setRGB(0, 0, 0xFFFFFF);
        src.setRGB(1, 0, 0x000000);
        BufferedImage r = (BufferedImage) ImageTools.AssignImageColor(src, true, Color.red);
        // With true, white turns to 0, fully transparent, and black to opaque red.
        assertEquals(0, r.getRGB(0, 0));
        assertEquals(0xFFFF0000, r.getRGB(1, 0));
    }
}
