package cns.applet;

import java.applet.Applet;

/**
 * A text-area applet that opens the input-method frame.
 */
public class TextAreaApplet extends Applet
{
}
