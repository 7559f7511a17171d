package garvedor.tools;

import static org.junit.Assert.*;

import garvedor.CnsString;
import garvedor.Global;
import garvedor.server.TestWebApp;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** PrinterTools.Draw puts ASCII, Unicode and a CNS-only character (from its glyph image) on a Graphics. */
public class PrinterToolsTest
{
	/** Red pixels in columns [x0, x1) of the image. */
	private static int red(BufferedImage img, double x0, double x1)
	{
		int n = 0;
		for (int x = (int) Math.ceil(x0); x < x1; x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) n++;
		return n;
	}

	@Test
	public void drawsTextAndGlyphImages() throws Exception
	{
		BufferedImage glyph = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 24; y++)
				glyph.setRGB(x, y, 0xff000000);	// left half inked, right half empty
		TestWebApp.addGlyph("8EAFA1A1", glyph);
		Global.addFontImageServer(TestWebApp.url() + "/fontimageservlet");

		CnsString s = new CnsString("4100014463000f2121", "CNS", "HEX");	// A 中 and plane 15 0x2121
		assertEquals(3, s.charAt(2).getType());
		BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Font f = new Font("Dialog", Font.PLAIN, 24);
		g.setFont(f);
		g.setColor(Color.red);
		PrinterTools.Draw((java.awt.Graphics) g, s, 10, 40);

		double a = 10 + g.getFontMetrics().stringWidth("A");
		double b = a + g.getFontMetrics().stringWidth("中");
		double w = f.getStringBounds(Global.ReplaceCharacter.toReplaceChar(), g.getFontRenderContext()).getWidth();
		assertTrue(red(img, 10, a) > 0);
		assertTrue(red(img, a, b) > 20);
		assertTrue(red(img, b, b + w / 2 - 1) > 100);	// the glyph's inked half, in the drawing colour
		assertEquals(0, red(img, b + w / 2 + 1, 200));
	}
}
