/*
 * AWT dialog that picks a speech engine and turns tts_Text into an MP3 through the server, then
 * opens a result page in the browser. The constructor fetches the wizard records through
 * MTTSClient2ServerHandler and lists the first '|' field of each in a Choice. Because items keep
 * the Vector's order, the selected index maps straight back to a record. OK parses that record's
 * numeric fields, requests the MP3 and shows the page through appletContext. setAppletContext must
 * therefore be called before OK is pressed.
 */
package com.lanvofen.voicedialog;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class VoiceDialog extends Dialog implements ActionListener
{
    Button   ok;
    TextField   text;
    Choice    cLists;
    Label     label;
    public String tts_Text;
    
    public static void printCharArray(String inStr){
    	char[] myBuffer=inStr.toCharArray();
    	for(int i=0;i<inStr.length();i++){
    		byte b=(byte)myBuffer[i];
    		short s=(short)myBuffer[i];
    		String hexB=Integer.toHexString(b).toUpperCase();
    		String hexS=Integer.toHexString(s).toUpperCase();
        	StringBuffer sb=new StringBuffer();
        	sb.append("char[");
        	sb.append(i);
        	sb.append("]=");
        	sb.append(myBuffer[i]);
        	sb.append('\t');
        	sb.append("byte=");
        	sb.append(b);
        	sb.append(" \\u");
        	sb.append(hexB);
        	sb.append('\t');
        	sb.append("short=");
        	sb.append(s);
        	sb.append(" \\u");
        	sb.append(hexS);
        	sb.append('\t');
    		System.out.println(sb.toString());
    	}
    	System.out.println();
    }
    /**
     * The constructor replaces this with hostUrl.
     */
    public String webUrl="http://203.0.113.28/";
	private Vector lv_SpeechWizard; // data from MTTSClient2ServerHandler to decompostion data and put it into component.
    private MTTSClient2ServerHandler go_Cli2SvHdl=null;
    AppletContext appletContext;
    private String MultiTTSservletname;
    private String TTSservletname;
    
    public void setCanvasTxt(String _canvastxt){
    	tts_Text = _canvastxt;
    }
    
    public VoiceDialog(Frame hostFrame,String hostUrl, boolean dModal,String _ttsservlet,String _mttsservlet)
    {
        super(hostFrame,"\u3010\u591a\u8a9e\u7cfb\u6717\u8b80\u3011",dModal);
        setSize(360,80);
        setLayout(new FlowLayout());
        setBackground(new Color(255,239,213));
        setTTSservlet(_ttsservlet);
        setMultiTTSservlet(_mttsservlet);
        
        tts_Text=new String("");
        label=new Label("多語系朗讀引擎名稱");
        add(label);

        /* get info from server */
        
        cLists = new Choice();

		if ( hostUrl != null && hostUrl != "" && hostUrl.length() > 0 ) {
			hostUrl="http://"+hostUrl+"/";	
		}

		webUrl = hostUrl;
		
        go_Cli2SvHdl = new MTTSClient2ServerHandler( hostUrl,TTSservletname,MultiTTSservletname );
        if( go_Cli2SvHdl != null ) {
       		System.out.println("go_Cli2SvHdl is not null "+hostUrl);
		    lv_SpeechWizard=go_Cli2SvHdl.getSpeechWizardUsingHttpObject();
		    if(lv_SpeechWizard!=null){
				int recSize = lv_SpeechWizard.size();
				String ls_engName="";
		
				for( int i=0;i<recSize ;i++) {
				    // With delimiters returned, the first token is the engine name:
				    // "EngineA|3|7|12|1" shows "EngineA".
				    StringTokenizer token = new StringTokenizer((String)lv_SpeechWizard.elementAt(i),"|",true);
				    ls_engName=token.nextToken();
				    cLists.addItem( ls_engName );
				}
			}else{
				cLists.addItem( ".." );
			}
        }else {
        	System.out.println("[wizard]Not enough memory");
        	cLists.addItem( "._." );
        }
        add(cLists);
        
        ok=new Button("OK");
        add(ok);
        ok.addActionListener(this);
        center();

        // Closing the dialog closes it alone; the host goes on.
        addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
            {
				VoiceDialog.this.dispose();
            }
        });
    }
	/**
	 * Disposes on WINDOW_CLOSING before passing the event on to the registered listeners.
	 */
	protected void processWindowEvent(WindowEvent e) 
	{
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          	dispose();
          }
          super.processWindowEvent(e);
    }
    
    /**
     * Uses the current size, so it must run after setSize. A 1024x768 screen with the 360x80
     * dialog gives (332,344).
     */
    public void center()
    {
       Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
       Dimension frameSize=this.getSize();
       int x=(screenSize.width-frameSize.width)/2;
       int y=(screenSize.height-frameSize.height)/2;
       this.setLocation(x,y);
   }

   private void showMP3url(URL url)
   {
       try {           appletContext.showDocument(url);      } catch (Exception ex) {      }
   }

   private void showMP3url(String urlstr)
   {
   	String urlPath = "";
       // Assumes at least five characters: a result shorter than that throws
       // StringIndexOutOfBoundsException here, outside the try.
       System.out.println(urlstr+" substring "+urlstr.substring(0,5));
       if("error".equals(urlstr.substring(0,5))){
       	urlPath = webUrl+"cnsime/cns2/open_end.jsp?errMsg="+urlstr;
       	urlPath = webUrl+"cnsime/mtts/open_end.jsp?errMsg="+urlstr;
       }else{
       	urlPath = webUrl+"cnsime/cns2/open_end.jsp?mp3Url="+urlstr;
       	urlPath = webUrl+"cnsime/mtts/open_end.jsp?mp3Url="+urlstr;
       }
       try{
           URL url = new URL(urlPath); 
           // Opens the page in the browser frame or window named "voice".
           appletContext.showDocument(url,"voice");
       } catch (MalformedURLException e) {      }
   }

    public void actionPerformed(ActionEvent event)
    {
		String ls_outFile;
		int ll_Idx=0,ll_engID=0,ll_vocBaseID;
		int ll_wizardID = 0, ll_isMTTS;

		if(event.getSource()==ok)
		{
				ll_Idx = cLists.getSelectedIndex();
				System.out.println("index: "+ll_Idx +"\t"+cLists.getSelectedItem());
				if( go_Cli2SvHdl != null && lv_SpeechWizard != null ) {
					// Without returned delimiters, "EngineA|3|7|12|1" gives vocBaseID 3, engID 7,
					// wizardID 12 and isMTTS 1. A non-numeric or missing field throws out of this
					// method before the dialog is hidden.
					StringTokenizer token = new StringTokenizer((String)lv_SpeechWizard.elementAt(ll_Idx),"|");
					token.nextToken();
					ll_vocBaseID=Integer.parseInt(token.nextToken());
					ll_engID=Integer.parseInt(token.nextToken());
					ll_wizardID=Integer.parseInt(token.nextToken());
					
					ll_isMTTS=Integer.parseInt(token.nextToken());
			       
				    // Blank or whitespace-only text sends no request.
				    if( tts_Text.trim()!=""&&tts_Text.trim().length()!=0)
				    {
				        ls_outFile=go_Cli2SvHdl.getMP3UsingHttpText(tts_Text,ll_wizardID,ll_engID,ll_vocBaseID,ll_isMTTS);
				        if( ls_outFile != null && ls_outFile != "") {
				           showMP3url(ls_outFile);
				        }
				    }
				}
		}
		else
		{
		    // Any source other than the OK button clears the pending text.
		    tts_Text="";
		}
		// Hides rather than disposes, so the same dialog and its engine list can be shown again.
		this.setVisible(false);
    }
    
	public void setTTSservlet(String _ttsservlet){
    	TTSservletname = _ttsservlet;
    }
    
    public void setMultiTTSservlet(String _mttsservlet){
    	MultiTTSservletname = _mttsservlet;
    }
    
	/**
	 * Required before OK is pressed; showMP3url(String) calls showDocument on this context.
	 */
	public void setAppletContext( AppletContext _appletContext ) 
	{
		        appletContext = _appletContext;
	}
    
}
