/*
 * HTTP client for one fixed TTS servlet, resolved once against the document root in the
 * constructor. It fetches the speech wizard list as a serialized Vector and asks for an MP3 to be
 * made from text. It returns either the MP3 file name or a string prefixed with "error:".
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

public class TTSClient2ServerHandler
{
	/**
	 * Resolved against docRoot in the constructor; unlike the multi-TTS client, url is never
	 * reassigned afterwards.
	 */
	private String servletname="cnsime/servlet/TTSServerHandler";
    private URL url=null;
    private String gs_docRoot="";

    public Vector getSpeechWizardUsingHttpObject()
    {
        try
        {

            HttpMessage msg=new HttpMessage(url);
            Properties props=new Properties();
            System.out.println("to props.pu Server url: "+url.toString());
            props.put("format","object");
            InputStream in = msg.sendGetMessage(props);

            // resolveClass lets only Vector, Object[] and String deserialize; any other class
            // aborts the read, and the catch returns null.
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
                Vector lv_retVec=(Vector) result.readObject();
                System.out.println("in client2server size of vector "+lv_retVec.size());
                return lv_retVec;
            }

        }catch(Exception ex)
        {
            ex.printStackTrace();
            // Null on any error, including a null url left by a failed constructor.
            return null;
        }
    }


    public TTSClient2ServerHandler(String docRoot)
    {
        try
        {
            gs_docRoot=docRoot;
            URL webURL = new URL(docRoot);
            url=new URL(webURL,servletname);
            System.out.println("TTS Init Server url: "+url.toString());
        }catch(Exception ex)
        {
            System.out.println("New URL servletname error "+servletname);
      	  	ex.printStackTrace();
        }
    }
    public String getMP3UsingHttpText(String ps_Text,int pi_engID,int pi_vocID)
    {
        try
        {
            String ls_OutFile="";
            int i=0,li_strLen=0;
            System.out.println("Server url: "+url.toString());
            HttpMessage msg=new HttpMessage(url);

            System.out.println("engID =====>"+pi_engID);
            Properties props=new Properties();
            // Unlike the multi-TTS client, no wizardID is sent.
            props.put("text2mp3",ps_Text);
            props.put("engID",String.valueOf(pi_engID));
            props.put("vocBaseID",String.valueOf(pi_vocID));
            System.out.println("vocID =====>"+pi_vocID);
            InputStream in = msg.sendGetMessage(props);

            DataInputStream result = new DataInputStream(new BufferedInputStream(in));
                        // Reads one line; a null or empty line throws at charAt and yields
                        // "error:".
                        ls_OutFile=result.readLine();
            in.close();

            // keep only the file name after the last '/'
            if(ls_OutFile.charAt(0)=='/')
            {
                // For "/out/x.mp3" the loop stops at index 4 and returns "x.mp3"; a reply without
                // a leading '/' comes back as "error:" plus the reply.
                li_strLen=ls_OutFile.length();
                for(i=li_strLen-1;i>0;i=i-1)
                    if( ls_OutFile.charAt(i)=='/')  break;
                return ls_OutFile.substring(i+1,li_strLen);
            }
            else
                return "error:"+ls_OutFile;

        }catch(Exception ex)
        {
            ex.printStackTrace();
            // Bare prefix, with no detail from the server.
            return  "error:";
        }
    }
	
	
}
