/*
 * Draws a CnsString onto a Graphics2D one CnsChar at a time, moving x by each drawn width plus
 * optional extra spacing. Characters the current font can show are drawn as text. The rest, and
 * every image-type character, are fetched as glyph images and painted pixel by pixel as tiny line
 * strokes. The current font's replacement character sets the cell size for image glyphs, and the
 * caller's colour and stroke are put back after each one. main registers servers with Global and
 * prints the TestPrint page through the print dialog.
 */
package garvedor.tools;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.Global;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;

public class PrinterTools {

    public static void Draw(Graphics g, CnsString text, int x, int y) {
        // The int overloads cast the Graphics to Graphics2D, so the object passed in must be a
        // Graphics2D.
        Draw((Graphics2D) g, text, x, y, 0.0);
    }

    public static void Draw(Graphics g, CnsString text, int x, int y, int xspace) {
        Draw((Graphics2D) g, text, (double) x, (double) y, (double) xspace);
    }

    public static void Draw(Graphics2D g, CnsString text, double x, double y) {
        Draw(g, text, x, y, 0);
    }

    public static void Draw(Graphics2D g, CnsString text, double x, double y, double xspace) {
        for (Enumeration e = text.elements(); e.hasMoreElements();) {
            CnsChar ch = (CnsChar) e.nextElement();
            // Each character's drawn width moves the pen before the extra spacing is added.
            x = Draw(g, ch, x, y);
            x += xspace;
        }
    }

    protected static double Draw(Graphics2D g, CnsChar ch, double x, double y) {
        String s;
        Font f = g.getFont();
        FontRenderContext rc = g.getFontRenderContext();

        // Type 1 is drawn from its byte as a Latin-1 character, type 2 as UTF-16LE text, and
        // type 3 always as an image. Other types draw nothing and leave x unchanged.
        switch (ch.getType()) {
            case 1:
                s = new String(ch.getData(), java.nio.charset.StandardCharsets.ISO_8859_1);
                g.drawString(s, (float) x, (float) y);
                x += f.getStringBounds(s, rc).getWidth();
                break;
            case 2:
                try {
                    s = new String(ch.getData(), "UTF-16LE");
                    // Only the first char is tested, which covers a single BMP character; if the
                    // font lacks it, the character goes to the image path instead.
                    if (f.canDisplay(s.charAt(0))) {
                        g.drawString(s, (float) x, (float) y);
                        x += f.getStringBounds(s, rc).getWidth();
                        break;
                    } else {
                        x = DrawCns(g, ch, x, y);
                        break;
                    }
                } catch (Exception ee) {
                    break;
                }
            case 3:
                x = DrawCns(g, ch, x, y);
                break;
        }

        return x;
    }

    protected static double DrawCns(Graphics2D g, CnsChar ch, double x, double y) {

        Font f = g.getFont();
        String family = f.getFamily();
        Color color = g.getColor();
        FontRenderContext rc = g.getFontRenderContext();

        // The replacement character's bounds in the current font give the cell that each image
        // glyph fills and the width it advances by.
        Rectangle2D r = f.getStringBounds(Global.ReplaceCharacter.toReplaceChar(), rc);
        double width = r.getWidth(),height = r.getHeight();
        BufferedImage img;

            double divx=5.0,divy=5.0;

            // Glyph images are at least 24 pixels per side. divx and divy map image pixels back to
            // cell units, e.g. a 12×16 cell gets a 24×24 image with divx 2 and divy 1.5.
            if(width < 24 || height < 24)
            {
                img = ImageTools.createBufferedImage(ch.getFontImage(family, 24, 24, color, Image.SCALE_FAST));
                divx = 24d/width;
                divy = 24d/height;
            }

            else
            {
               // Larger cells get an image five times the cell size, e.g. a 30×32 cell asks for
               // 150×160 pixels with divx and divy left at 5.
               img = ImageTools.createBufferedImage(ch.getFontImage(family,Math.round((float)(width*divx)),
                            Math.round((float)(height*divy)), color, Image.SCALE_FAST));
            }



        Line2D p2 = new Line2D.Float(0f, 0f, 0f, 0f);
        Stroke sktmp = g.getStroke();

        // The stroke is just under one image pixel wide in cell units, so each dot covers about
        // one pixel's share of the cell.
        g.setStroke(new BasicStroke(.95f/(float)divx));

        // 逐點將字形影像中非空白的像素畫成線段
        int wb = img.getWidth(null), hb = img.getHeight(null);
        for (int h = 0; h < hb; h++) {
            for (int w = 0; w < wb; w++) {
                int c = img.getRGB(w, h);
                // An ARGB value of 0 is fully transparent black and is skipped; new Color(c)
                // ignores alpha, so all other pixels are drawn opaque.
                if (c != 0) {
                    g.setColor(new Color(c));
                    // A zero-length line draws one dot for the pixel, with the top of the image
                    // placed three quarters of the cell height above the baseline y.
                    double dx = x + (float) w/divx, dy = y - (height * 3d / 4d) + (float) h/divy;
                    p2.setLine(dx, dy, dx, dy);
                    g.draw(p2);
                }
            }
        }
        // The caller's stroke and colour are put back.
        g.setStroke(sktmp);
        g.setColor(color);

        // The advance is the cell width, whatever the glyph image contains.
        x+=width;

        return x;
    }

    public static void main(String[] args){
        Global.addFontImageServer("http://fontserver.example:8080/CNS_Swing3/fontimageservlet");
        Global.addRadixServer("http://fontserver.example:8080/CNS_Swing3/radixservlet");

        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintable(new TestPrint());
        // Printing runs only if the user confirms the dialog, and a printer failure is only
        // written to standard output.
        if (pj.printDialog()) {
            try {
                pj.print();
            } catch (PrinterException ex) {
                System.out.println(ex);
            }
        }
    }

}
