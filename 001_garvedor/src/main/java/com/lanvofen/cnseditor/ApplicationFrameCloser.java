/*
 * Window listener that disposes its frame on close and then calls System.exit; any exception that
 * call throws, such as under an applet sandbox, is swallowed.
 */
package com.lanvofen.cnseditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ApplicationFrameCloser extends WindowAdapter
{
    final ApplicationFrame owner;
    ApplicationFrameCloser(ApplicationFrame ownr)
    {
        owner = ownr;
    }

    public void windowClosing(WindowEvent e)
    {
        owner.dispose();
        try
        {
            System.exit(0);
        }
        catch (Exception ex)
        {
            // Applet cannot use system.exit()
        }
    }

}
