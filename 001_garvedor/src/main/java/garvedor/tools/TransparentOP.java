package garvedor.tools;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Recolours a glyph image: dark, opaque pixels (the glyph) take the given colour; the light or
 * transparent background becomes 0 (fully transparent) when backtransparent is set, and stays as
 * it is otherwise.
 */
public class TransparentOP
{
	private Color _color;
	private boolean _backtransparent;

	public TransparentOP(Color color, boolean backtransparent)
	{
		_color = color;
		_backtransparent = backtransparent;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst)
	{
		int w = src.getWidth(), h = src.getHeight();
		if (dst == null)
			dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int glyph = _color.getRGB() | 0xFF000000;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int c = src.getRGB(x, y);
				int grey = (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3;
				if ((c >>> 24) >= 0x80 && grey < 0x80)
					dst.setRGB(x, y, glyph);
				else
					dst.setRGB(x, y, _backtransparent ? 0 : c);
			}
		}
		return dst;
	}
}
