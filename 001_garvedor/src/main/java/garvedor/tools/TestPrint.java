/*
 * Prints a single test page. Page 0 draws a plain string in a fixed 24-point font, then draws a
 * CnsString built from an EUC hex string through PrinterTools.Draw from x 80 on the same baseline.
 * Any other page index reports NO_SUCH_PAGE.
 */
package garvedor.tools;

import garvedor.CnsString;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class TestPrint implements Printable {

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        CnsString s = new CnsString("8ea1e7c28ea4a2a88ea4a2c98ea1e7c5", "EUC", "HEX");

        if (pageIndex != 0) {
            return Printable.NO_SUCH_PAGE;
        } else {

            g.setFont(new Font("細明體", Font.PLAIN, 24));
            g.drawString("測試", 20, 100);

            PrinterTools.Draw(g, s, 80, 100);
        }
        return Printable.PAGE_EXISTS;
    }
}
