package com.lanvofen.cns;

import java.applet.Applet;
import java.awt.Frame;
import java.net.URL;
import java.util.Vector;

/**
 * What the input-method frame needs of the applet that opens it.
 */
public interface CNSIMEBoard
{
    Frame getThisFrame();

    URL getThisHostURL();

    Applet getThisApplet();

    /** Takes the CNSWords picked in the input-method frame. */
    void showCNSWords(Vector cnsWords);
}
