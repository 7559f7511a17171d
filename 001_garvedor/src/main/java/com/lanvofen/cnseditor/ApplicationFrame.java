/*
 * Frame whose title wraps the given text in brackets and appends key help. It is sized 600x220,
 * placed three quarters of the way across the free screen space, and closed through
 * ApplicationFrameCloser.
 */
package com.lanvofen.cnseditor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class ApplicationFrame extends Frame
{

    protected void createUI()
    {
        // Size is set before center, which reads getSize.
        this.setSize(600,220);
        center();
        addWindowListener(new com.lanvofen.cnseditor.ApplicationFrameCloser(this));
    }

    public ApplicationFrame()
    {
        this("");
    }

    public ApplicationFrame(String title)
    {
        super("【"+title+"】"+"[F1]:切換輸入法 [↓]:選字 [Space]:選字的下9組  [Enter]:送字");
        createUI();
    }

    public void center()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        // On a 1024x768 screen this gives x = 424*0.75 = 318 and y = 548*0.75 = 411.
        int x=(int) ((screenSize.width - frameSize.width)*0.75);
        int y=(int) ((screenSize.height - frameSize.height)*0.75);

        this.setLocation(x,y);
    }

}
