package cns.applet;

import java.applet.Applet;

/**
 * A text-field applet that opens the input-method frame.
 */
public class TextFieldApplet extends Applet
{
}
