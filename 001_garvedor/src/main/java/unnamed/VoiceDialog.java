/*
 * Shows a small dialog listing speech wizards fetched from a server. On OK it turns the text given
 * to setCanvasTxt into an MP3 and opens a result page in a new browser window. The constructor
 * reads the list once through MTTSClient2ServerHandler and adds exactly one Choice item per entry,
 * which keeps the selected index equal to the Vector index used by actionPerformed. The applet
 * context must be set through setAppletContext before a request is sent, because the page is shown
 * through it.
 */
package unnamed;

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

public class VoiceDialog extends Dialog implements ActionListener {
    Button ok;
    TextField text;
    Choice cLists;
    Label label; //"多語系朗讀引擎名稱"
    public String tts_Text; 
    public String webUrl = "http://203.0.113.28/";
    private Vector lv_SpeechWizard;
    private MTTSClient2ServerHandler go_Cli2SvHdl = null;
    AppletContext appletContext;
    private String MultiTTSservletname;
    private String TTSservletname; 
    
    public void setCanvasTxt(String _canvastxt){
	tts_Text = _canvastxt; 
    }

    public static void printCharArray(String szSource) {
	char myBuffer[] = szSource.toCharArray();
	for(int i=0;i<szSource.length();i++) {
	    byte b = (byte)myBuffer[i];
	    short s = (short)myBuffer[i];

	    String hexB = Integer.toHexString(b).toUpperCase();
	    String hexS = Integer.toHexString(s).toUpperCase();

	    StringBuffer sb = new StringBuffer();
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
	} // end for
	System.out.println();
    } // end printCharArray

    public VoiceDialog(Frame hostFrame, String hostUrl, boolean dModal, String _ttsservlet, String _mttsservlet) {
	super(hostFrame, "【多語系朗讀】", dModal);
	setSize(360, 80);
	setLayout(new FlowLayout());
	setBackground(new Color(255, 239, 213));
	setTTSservlet(_ttsservlet);
	setMultiTTSservlet(_mttsservlet);
	tts_Text = new String("");
	label = new Label("多語系朗讀引擎名稱");
	add(label);
	cLists = new Choice();
	//加入所有角色的選項
	if ( (hostUrl != null) && (hostUrl != "") && (hostUrl.length() > 0) ) {
	    hostUrl = "http://" + hostUrl + "/";
	}
	webUrl = hostUrl;

	go_Cli2SvHdl = new MTTSClient2ServerHandler(hostUrl,TTSservletname,MultiTTSservletname);
	if (go_Cli2SvHdl != null) {
	    System.out.println("go_Cli2SvHdl is not null " + hostUrl);
	    lv_SpeechWizard = go_Cli2SvHdl.getSpeechWizardUsingHttpObject();
	    if (lv_SpeechWizard != null) {
		int recSize = lv_SpeechWizard.size();
		String ls_engName = "";

		for (int i=0; i<recSize; i++) {
		    // Takes the text before the first '|' as the label. With delimiters returned as
		    // tokens, an entry beginning with '|' is labelled "|".
		    StringTokenizer token = new StringTokenizer((String)lv_SpeechWizard.elementAt(i),"|",true);
		    ls_engName = token.nextToken();
		    cLists.addItem(ls_engName);
		}
	    } else {
		// Shown when the list request failed; lv_SpeechWizard stays null, so OK sends no request.
		cLists.addItem("..");
	    }
	} else {
	    System.out.println("[wizard]Not enough memory");		
	    cLists.addItem("._.");
	}
	add(cLists);
	ok = new Button("OK");
	add(ok);
	ok.addActionListener(this);
	center();
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) { dispose(); }
  	});

    }

    protected void processWindowEvent(WindowEvent e) {
	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	    dispose();
	}
	super.processWindowEvent(e);
    }

    /**
     * Centres on the screen from the current size, e.g. 360 by 80 on 1280 by 1024 gives (460,
     * 472).
     */
    public void center() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = getSize();
	int x = (screenSize.width - frameSize.width) / 2;
	int y = (screenSize.height - frameSize.height) / 2;
	setLocation(x, y);
    } // end center
    // 自動執行mp3網址
    private void showMP3url(URL url) {
	try {
	    appletContext.showDocument(url);
	} catch (Exception exp) {
	}
    }

    // 自動執行mp3網址
    private void showMP3url(String urlstr) {
	try {
	    String urlPath= "";
	    System.out.println(urlstr + " substring " + urlstr.substring(0,5));
	    if ("error".equals(urlstr.substring(0,5))) {
		urlPath = webUrl + "cnsime/cns2/open_end.jsp?errMsg=" + urlstr; 
		urlPath = webUrl + "cnsime/mtts/open_end.jsp?errMsg=" + urlstr; 
	    } else {
		urlPath = webUrl + "cnsime/cns2/open_end.jsp?mp3Url=" + urlstr; 
		urlPath = webUrl + "cnsime/mtts/open_end.jsp?mp3Url=" + urlstr; 
	    }
	    URL url = new URL(urlPath);
	    appletContext.showDocument(url,"_blank");
	} catch (MalformedURLException exp) {
	}
    }

    /**
     * Parses the selected entry as name|vocBaseID|engID|wizardID|isMTTS. For "Voice|5|2|9|0" it
     * sends wizard 9, engine 2 and voice base 5 to the single-voice servlet. Nothing is sent when
     * the text is blank after trim. Any other event source empties the text, and after either
     * branch the dialog is hidden.
     */
    public void actionPerformed(ActionEvent event) {
	int ll_Idx = 0;
	int ll_vocBaseID=0,ll_engID=0,ll_wizardID=0, ll_isMTTS=0;
	if (event.getSource() == ok) {
	    ll_Idx = cLists.getSelectedIndex();
	    System.out.println("index: " + ll_Idx + "\t" + cLists.getSelectedItem());
	    if ((go_Cli2SvHdl != null) && (lv_SpeechWizard != null) ) {
		StringTokenizer token = new StringTokenizer((String)lv_SpeechWizard.elementAt(ll_Idx),"|");
		token.nextToken();
		ll_vocBaseID = Integer.parseInt(token.nextToken().toString());
		ll_engID = Integer.parseInt(token.nextToken().toString());
		ll_wizardID = Integer.parseInt(token.nextToken().toString());
		ll_isMTTS = Integer.parseInt(token.nextToken().toString());
		if ( (tts_Text.trim() != "") && (tts_Text.trim().length() != 0) ) {
		    //TTS to MP3
		    String ls_outFile = go_Cli2SvHdl.getMP3UsingHttpText(tts_Text,ll_wizardID, ll_engID, ll_vocBaseID,ll_isMTTS);
		    if (ls_outFile != null && ls_outFile != "") { 
			//** automatic play mp3
			showMP3url(ls_outFile);
		    }
		}
	    }
	} else {
	    tts_Text = "";
	}
	setVisible(false);
    }

    public void setTTSservlet(String _ttsservlet) {
	TTSservletname = _ttsservlet;
    }

    public void setMultiTTSservlet(String _mttsservlet) {
	MultiTTSservletname = _mttsservlet;
    }

    public void setAppletContext(AppletContext _appletContext) {
	appletContext = _appletContext;
    }
}
