/*
 * HTTP client for the speech servlets under a document root. The constructor resolves the
 * wizard-list servlet against the root and stores it in url. getSpeechWizardUsingHttpObject sends
 * a GET with format=object to url and reads back one serialized Vector. getMP3UsingHttpText
 * reassigns url to either the multi-TTS or the TTS servlet before sending the text. Any
 * getSpeechWizardUsingHttpObject call made after it therefore goes to that servlet rather than the
 * one set in the constructor.
 */
package com.lanvofen.voicedialog;

import com.oreilly.servlet.HttpMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

public class MTTSClient2ServerHandler
{
	/**
	 * Relative path; the constructor resolves it against the document root.
	 */
	private String servletname="cnsime/servlet/MTTSServerHandler";
    private URL url=null;
    /**
     * Base for the per-request servlet URLs built in getMP3UsingHttpText.
     */
    URL webURL;
    private String gs_docRoot="";
    private String MultiTTSservletname;
    /**
     * The constructor overwrites this default with its argument, which may be null.
     */
    private String TTSservletname="cnsime/servlet/TTSServerHandler";
    
    public Vector getSpeechWizardUsingHttpObject()
    {       
        try
        {
        	
            HttpMessage msg=new HttpMessage(url);
            Properties props=new Properties();
            System.out.println("MTTS to props.pu Server url: " + url.toString());
            props.put("format","object");
            InputStream in = msg.sendGetMessage(props);

            // Both streams close on exit, and resolveClass admits only Vector, Object[] and
            // String. Any other class in the response throws InvalidClassException, which the
            // outer catch turns into null.
            try (in; ObjectInputStream result = new ObjectInputStream(in) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.equals(Vector.class.getName())
                            && !name.equals(Object[].class.getName())
                            && !name.equals(String.class.getName()))
                        throw new InvalidClassException(name, "unexpected class in response");
                    return super.resolveClass(desc);
                }
            }) {
                // Both the constructor in this file and VoiceDialog expect each element to be a
                // '|'-separated String record.
                Vector lv_retVec=(Vector) result.readObject();
                System.out.println("in client2server size of vector "+lv_retVec.size());
                return lv_retVec;
            }

        }catch(Exception ex)
        {
            ex.printStackTrace();
            // Null on any failure, including the NullPointerException from url.toString() when the
            // constructor left url null.
            return null;
        }
    }
    public MTTSClient2ServerHandler(String docRoot,String _ttsservlet,String _mttsservlet)
    {
        try
        {
        	setTTSservlet(_ttsservlet);
        	setMultiTTSservlet(_mttsservlet);
        	gs_docRoot=docRoot;
        	webURL = new URL(docRoot);
            url=new URL(webURL,servletname);
            System.out.println("MTTS Init Server url: "+url.toString());
        }catch(Exception ex){
            System.out.println("New URL servletname error "+servletname);
            ex.printStackTrace();
            
        }
    }
    
    public void setTTSservlet(String _ttsservlet){
    	TTSservletname = _ttsservlet;
    }
    
    public void setMultiTTSservlet(String _mttsservlet){
    	MultiTTSservletname = _mttsservlet;
    }
    
    public String getMP3UsingHttpText(String ps_Text,int wizard_id,int pi_engID,int pi_vocID,int isMTTS)
    {
        try
        {   String ls_OutFile="";
            int i=0,li_strLen=0;
            System.out.println("Server url: "+url.toString());
            System.out.println("TTSservlet: "+TTSservletname);
            System.out.println("MTTSservlet: "+MultiTTSservletname);
            
            // isMTTS 1 picks the multi-TTS servlet; any other value picks the single TTS servlet.
            if (isMTTS ==1) {
            	url = new URL(webURL,MultiTTSservletname);
            }
            else {
            	url = new URL(webURL,TTSservletname);
            }
            
            System.out.println("Server url: "+url.toString());
            HttpMessage msg=new HttpMessage(url);

            System.out.println("engID =====>"+pi_engID);
            Properties props=new Properties();
            // The text and the three ids go to the servlet as GET parameters.
            props.put("text2mp3",ps_Text);
            props.put("engID",String.valueOf(pi_engID));
            props.put("vocBaseID",String.valueOf(pi_vocID));
            props.put("wizardID",String.valueOf(wizard_id));
            System.out.println("vocID =====>"+pi_vocID);
            System.out.println("Wizard ID =====>"+wizard_id);
            InputStream in = msg.sendGetMessage(props);

            DataInputStream result = new DataInputStream(new BufferedInputStream(in));
                        // Only the first response line is read; an empty response makes it null
                        // and charAt throws, ending in "error:".
                        ls_OutFile=result.readLine();
            in.close();

            // keep only the file name after the last '/'
            if(ls_OutFile.charAt(0)=='/')
            {
                li_strLen=ls_OutFile.length();
                // The reply must start with '/'. For "/tmp/mp3/a1.mp3" (length 15) the loop stops
                // at the '/' at index 8 and returns substring(9,15), "a1.mp3". "/a.mp3" runs down
                // to i=0 and returns "a.mp3".
                for(i=li_strLen-1;i>0;i=i-1)
                    if( ls_OutFile.charAt(i)=='/')  break;
                return ls_OutFile.substring(i+1,li_strLen);
            }
            else
                return "error:"+ls_OutFile;

        }catch(Exception ex)
        {
            ex.printStackTrace();
            // Callers read the "error:" prefix as failure; this form carries no server text.
            return  "error:";
        }
    }

}
