package garvedor.swing;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.tools.PrinterTools;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label holding a CnsString. The JLabel text is the replacement form of it, so getText() returns
 * what was set by setText and is never empty for a non-empty CnsString. Characters the font cannot
 * show are painted from their glyph images through PrinterTools.Draw.
 */
public class CnsJLabel extends JLabel
{
	// No initializer: JLabel's constructor already calls setText.
	private CnsString _text;

	public CnsJLabel()
	{
		super();
	}

	public CnsJLabel(CnsString text)
	{
		super();
		setCnsText(text);
	}

	public CnsJLabel(CnsString text, int horizontalAlignment)
	{
		super("", horizontalAlignment);
		setCnsText(text);
	}

	public CnsString getCnsText()
	{
		return _text == null ? new CnsString() : _text;
	}

	public void setCnsText(CnsString text)
	{
		_text = text;
		super.setText(text.toReplaceString());
	}

	public void setText(String text)
	{
		_text = new CnsString(text == null ? "" : text);
		super.setText(text);
	}

	/**
	 * True when some character has no glyph in the label's font: a CNS-only character, or a
	 * Unicode one the font cannot display.
	 */
	protected boolean needsGlyphImage()
	{
		Font f = getFont();
		if (_text == null || f == null) return false;
		for (Enumeration e = _text.elements(); e.hasMoreElements();) {
			CnsChar ch = (CnsChar) e.nextElement();
			if (ch.getType() == 3) return true;
			if (ch.getType() == 2 && !f.canDisplay(ch.toReplaceChar().charAt(0))) return true;
		}
		return false;
	}

	protected void paintComponent(Graphics g)
	{
		if (!needsGlyphImage() || getIcon() != null) {
			super.paintComponent(g);
			return;
		}
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		int w = fm.stringWidth(getText());
		int x = in.left;
		int align = getHorizontalAlignment();
		if (align == SwingConstants.CENTER)
			x = in.left + (getWidth() - in.left - in.right - w) / 2;
		else if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING)
			x = getWidth() - in.right - w;
		int y = in.top + (getHeight() - in.top - in.bottom - fm.getHeight()) / 2 + fm.getAscent();
		PrinterTools.Draw(g, _text, x, y);
	}
}
