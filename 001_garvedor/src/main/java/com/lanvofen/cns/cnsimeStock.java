/*
 * Applet that lets a user pick CNS-coded characters in an input-method frame and pass their codes
 * to a speech dialog. A button click reaches action, which opens an IMEInputAreaFrame with this
 * applet as its board. The frame reports chosen words back through showCNSWords, which stores the
 * Vector and repaints. paint lists each CNSWord's fields and writes their CNSCodeHex5 values into
 * the text area. The speech methods find the enclosing Frame, build a VoiceDialog for the
 * code-base host and give it a pipe-joined code string, taken either from the word list or from
 * the text area.
 */
package com.lanvofen.cns;

import com.lanvofen.cnseditor.IMEInputAreaFrame;
import com.lanvofen.voicedialog.VoiceDialog;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextArea;
import java.net.URL;
import java.util.Vector;

public class cnsimeStock extends Applet implements CNSIMEBoard,VoiceTTSBoard
{

    Button stock_rise = new Button("輸入法");
    Button stock_speech = new Button("朗讀");
    Button stock_speech_test = new Button("多語系朗讀");

    /**
     * Holds the pipe-separated code string. paint overwrites it once imeFrame exists, and
     * getCNSCodeHex5TEST reads it back, so text typed here is what gets spoken until the next
     * repaint.
     */
    TextArea stock_txtArea;
    VoiceDialog voiceFrame;
    IMEInputAreaFrame imeFrame;
    private String testwords;
    /**
     * Words last reported by the input frame; it starts empty, so paint's loop draws no rows
     * before the first report.
     */
    private Vector vCnsWords = new Vector();
    private String CNSCodeHex5TEST="";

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
        // Relative servlet path handed to the input frame for candidate-word requests.
        return "cnsime/servlet/CreateCandidateWordsServerHandler";
    }   
    public String getCNSCodeHex5TEST()
    {
        return stock_txtArea.getText();
    }

    /**
     * Uses imeFrame, which is only assigned in showIMEFrame; until then only the heading is drawn
     * and the text area keeps its codes.
     */
    public void paint(Graphics g)
    {
        CNSCodeHex5TEST="";
        g.setFont(new Font("Serif", Font.PLAIN, 12));
        g.setColor(Color.white);
        g.drawString("2004 多語系",50,80);
        if (this.imeFrame == null)
            return;
        g.drawString(this.imeFrame.getIMELabeles(),100,100);


        String atestwords="";
        Vector cnsWords=this.vCnsWords;
        String CNSCodeHex5s="";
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
        // Every code gets a trailing bar, so words A and B give "A|B|". getCNSCodeHex5, by
        // contrast, puts bars only between codes.
        CNSCodeHex5s+=((CNSWord) cnsWords.elementAt(i)).CNSCodeHex5+"|";
       // Rows start at y=150 and step 25 pixels, so the third word sits at y=200.
       g.drawString(atestwords,10,150+i*25);
   }catch(Exception ex)
   {
        // A failing row is skipped and its exception text is appended to testwords, which paint
        // never draws.
        this.testwords+=ex.toString();
   }
   // cleanTheWords runs once per listed word, after that word's row is drawn.
   imeFrame.cleanTheWords();
        }
        CNSCodeHex5TEST=CNSCodeHex5s;
        // With an empty word list this empties the text area, replacing the default codes set in
        // init.
        this.stock_txtArea.setText(CNSCodeHex5TEST);
    }

    public void showIMEFrame()
    {
        try
        {
            // Each call builds a new frame and replaces the previous reference.
            imeFrame = new IMEInputAreaFrame(this,"   ",this.getServletPath(),true);
            // Index 0 picks the first input method; the title shows it as "1." followed by the
            // label setCurrentIME returns.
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
            // Climbs the container chain until it reaches a Frame, which VoiceDialog takes as its
            // owner.
            Container parent = this.getParent();
            while (! (parent instanceof Frame))
            {
                parent = parent.getParent();
            }
            voiceFrame = new VoiceDialog( (Frame)parent, this.getCodeBase().getHost(),
                                          true,
                                          "cnsime/servlet/TTSServerHandler","cnsime/servlet/MTTSServerHandler");
            this.voiceFrame.setAppletContext(getAppletContext());

            // Speaks the codes joined from vCnsWords; an empty list yields "".
            this.voiceFrame.setCanvasTxt(this.getCNSCodeHex5());
        }catch(Exception ex)
       {

       }
        voiceFrame.show();
        voiceFrame.toFront();

    }
    public void SpeechMCNSTEST()
    {
        try
        {
            Container parent = this.getParent();
            while (! (parent instanceof Frame))
            {
                parent = parent.getParent();
            }
            voiceFrame = new VoiceDialog( (Frame)parent, this.getCodeBase().getHost(),
                                          true,
                                          "cnsime/servlet/TTSServerHandler","cnsime/servlet/MTTSServerHandler");
            this.voiceFrame.setAppletContext(getAppletContext());

            // Unlike SpeechCNS, this speaks the text area's contents, typed edits included.
            this.voiceFrame.setCanvasTxt(this.getCNSCodeHex5TEST());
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
        if (event.target == this.stock_speech_test)
        {
            this.SpeechMCNSTEST();
            return true;
        }
        // Returning false marks the event as unhandled, so the AWT 1.0 event model passes it on.
        return false;
    }

    public void init()
    {
        setBackground(Color.blue);
        // Default codes, 2 rows by 100 columns, shown until paint rewrites the area.
        stock_txtArea=new TextArea(
               "14d40|14975|14e29|1667b|14b4c|14426|16735|43C3b|45747|3255e|43C3b|45747|3255e",2,100
                );
        add(stock_rise);
        add(this.stock_speech_test);
        add(this.stock_txtArea);

    }
    public String getCNSCodeHex5()
    {
        try{
            Vector cnsWords=this.vCnsWords;
        // On an empty Vector elementAt(0) throws; the catch appends the error to testwords and the
        // method returns "". Three words A, B, C give "A|B|C".
        String atestwords=((CNSWord) cnsWords.elementAt(0)).CNSCodeHex5;
        for(int i=1;i<cnsWords.size();i++)
        {
            atestwords+="|"+((CNSWord) cnsWords.elementAt(i)).CNSCodeHex5;
        }
        return atestwords;
        }catch(Exception ex)
        {
            this.testwords+=ex.toString();
        }

            return "";

    }

}
