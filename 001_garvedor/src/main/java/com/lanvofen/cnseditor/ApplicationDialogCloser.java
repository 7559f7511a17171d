/*
 * Window listener that disposes its dialog on close and then ends the JVM; if System.exit throws,
 * as it can inside an applet sandbox, the exception is ignored.
 */
package com.lanvofen.cnseditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

  class ApplicationDialogCloser extends WindowAdapter
  {
    final ApplicationDialog owner;
    ApplicationDialogCloser(ApplicationDialog ownr)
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
