/*
 * Fixed-size 500x110 white dialog that places itself toward the lower right of the screen and
 * disposes itself when its window is closed.
 */
package com.lanvofen.cnseditor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class ApplicationDialog extends Dialog
{
    boolean haveFocus = false;

    public void requestFocus()
    {
        super.requestFocus();
    }

    public ApplicationDialog(Frame parent,
                             String message,
                             boolean modal)
    {
        super(parent, modal);
        // Needed so processWindowEvent receives window events without a registered listener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setSize(500,110);
        setBackground(Color.white);
        parent.requestFocus();
        setResizable(false);
        // Runs after setSize, so center works from the 500x110 size.
        center();
    }

    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Disposes first, then lets the superclass deliver the event to any listeners.
            dispose();
        }
        super.processWindowEvent(e);
    }

    public void center()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        // Each axis takes three quarters of the free space plus an offset. On a 1024x768 screen, x
        // = 262 + 131 + 50 = 443 and y = 329 + 164 + 24 = 517.
        int x = (screenSize.width - frameSize.width) / 2 + (screenSize.width - frameSize.width) / 4+50;
        int y = (screenSize.height - frameSize.height) / 2+(screenSize.height - frameSize.height) / 4+24;
        setLocation(x, y);
    }

    public void actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    public void setModal(boolean b)
    {
        super.setModal(b);
    }


}
