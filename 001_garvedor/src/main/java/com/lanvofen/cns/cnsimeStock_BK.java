/*
 * Applet with two buttons: one opens an IMEInputAreaFrame with this applet as its board, the other
 * opens a VoiceDialog. Words the frame reports through showCNSWords are stored and drawn one row
 * each by paint. Speech always gets the fixed code string from getCNSCodeHex5, not the reported
 * words. The multilingual TTS path here starts with cnsmtts rather than cnsime.
 */
package com.lanvofen.cns;

import com.lanvofen.cnseditor.IMEInputAreaFrame;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.net.URL;
import java.util.Vector;

import unnamed.VoiceDialog;

public class cnsimeStock_BK extends Applet implements CNSIMEBoard,VoiceTTSBoard
{

    Button stock_rise = new Button("CNSIME");
    Button stock_speech = new Button("朗讀");

    VoiceDialog voiceFrame;
    IMEInputAreaFrame imeFrame;
    private String testwords;
    /**
     * Replaced by each showCNSWords call; paint draws one row per element.
     */
    private Vector vCnsWords = new Vector();

    public URL getThisHostURL()
    {
        return getCodeBase();
    }

    public void showCNSWords(Vector cnsWords)
    {
        testShowCNSWords(cnsWords);
    }
    public String getServletPath()
    {
        return "cnsime/servlet/CreateCandidateWordsServerHandler";
    }

    /**
     * Before showIMEFrame has run, only the font and color are set and nothing is drawn.
     */
    public void paint(Graphics g)
    {
        g.setFont(new Font("Serif", Font.PLAIN, 12));
        g.setColor(Color.white);
        if (this.imeFrame == null)
            return;
        g.drawString(this.imeFrame.getIMELabeles(),100,50);


        String atestwords="";
        Vector cnsWords=this.vCnsWords;
        for(int i=0;i<cnsWords.size();i++)
        {
           try{


        atestwords = "    " + (i + 1) +
                     "    UnicodeWord:" + ((CNSWord) cnsWords.elementAt(i)).UnicodeWord +
        "    Unicode: " + ((CNSWord) cnsWords.elementAt(i)).Unicode +
        "    CNSCodeHex5: " + ((CNSWord) cnsWords.elementAt(i)).CNSCodeHex5 +
        "    CNSCodeHex6: " + ((CNSWord) cnsWords.elementAt(i)).CNSCodeHex6 +
        "    Big5Code: " +
        ((CNSWord) cnsWords.elementAt(i)).Big5Code +
        "    PicPath: " + ((CNSWord) cnsWords.elementAt(i)).PicPath +
        "    PicName: " + ((CNSWord) cnsWords.elementAt(i)).PicName;
       // Rows start at y=100 and step 25 pixels, so the second word sits at y=125.
       g.drawString(atestwords,10,100+i*25);
   }catch(Exception ex)
   {
        // A failing row is skipped and its error is appended to testwords, which nothing here
        // draws.
        this.testwords+=ex.toString();
   }
   // Called once per word, after that word's row is drawn.
   imeFrame.cleanTheWords();
        }
    }

    public void showIMEFrame()
    {
        try
        {
            // Same value getServletPath returns, written inline.
            String servletpath="cnsime/servlet/CreateCandidateWordsServerHandler";
            imeFrame = new IMEInputAreaFrame(this,"   ",servletpath,true);
            int i=0;
            {

                String _label=imeFrame.setCurrentIME(i);
                imeFrame.setTitle("" + (i + 1) + "." + _label +
                                  "       [F1]:切換輸入法    [↓]:選字   [Space]:選字表的下9組    [Enter]:送字"
                        );
                imeFrame.show();
                imeFrame.requestFocus();
            }

        }catch(Exception ex)
        {
            System.out.println("[ex] ime load:");
            ex.printStackTrace();
        }
    }

    public void testShowCNSWords(Vector cnsWords)
    {
        this.testwords="cnsWords: ";
        this.vCnsWords=cnsWords;

        repaint();
    }

    public Applet getThisApplet()
    {
        return this;
    }

    public void SpeechCNS()
    {
        try
        {
            Container parent = this.getParent();
            // Walks up the containers to the first Frame, the owner VoiceDialog needs.
            while (! (parent instanceof Frame))
            {
                parent = parent.getParent();
            }
            voiceFrame = new VoiceDialog( (Frame)parent, this.getCodeBase().getHost(),
                                          true,
                                          "cnsime/servlet/TTSServerHandler","cnsmtts/servlet/MTTSServerHandler");
            this.voiceFrame.setAppletContext(getAppletContext());

            // getCNSCodeHex5 ignores vCnsWords, so the dialog gets the same three codes on every
            // call.
            this.voiceFrame.setCanvasTxt(this.getCNSCodeHex5());
        }catch(Exception ex)
       {

       }
        voiceFrame.show();
        voiceFrame.toFront();

    }
    public Frame getThisFrame()
    {
        Container parent = this.getParent();
        while (! (parent instanceof Frame))
        {
            parent = parent.getParent();
        }
        return (Frame)parent;

    }

    public boolean action(Event event, Object arg)
    {
        if (event.target == this.stock_rise)
        {
            this.showIMEFrame();
            return true;
        }
        if (event.target == this.stock_speech)
        {
            this.SpeechCNS();
            return true;
        }
        // Returning false leaves clicks on other components unhandled, so the AWT 1.0 event chain
        // passes them on.
        return false;
    }

    public void init()
    {
        setBackground(Color.blue);
        add(stock_rise);
        // Both buttons are added, so either branch of action can fire.
        add(stock_speech);

    }
    public String getCNSCodeHex5()
    {
        return "1694D|15874|14E32";
    }

}
