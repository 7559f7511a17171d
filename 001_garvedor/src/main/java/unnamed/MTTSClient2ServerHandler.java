/*
 * Requests a list of speech wizard entries and turns text into an MP3 file name, each through a
 * GET request sent with HttpMessage to a servlet under one document root. The constructor points
 * url at the list servlet. getMP3UsingHttpText then points url at the single-voice or multi-voice
 * servlet on every call, so a list request made afterwards goes to that servlet instead. Failures
 * are printed and returned as null or an "error:" string rather than thrown.
 */
package unnamed;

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

public class MTTSClient2ServerHandler {
    private String servletname = "cnsime/servlet/MTTSServerHandler";
    private URL url = null;
    private String gs_docRoot = "";
    private String MultiTTSservletname ;
    private String TTSservletname = "cnsime/servlet/TTSServerHandler";
    URL webURL;

    /**
     * Reads one serialized Vector from the reply to format=object. Any failure yields null, such
     * as a null url after a failed constructor or a class that openVectorStream refuses.
     */
    public Vector getSpeechWizardUsingHttpObject() {
	try {
	    HttpMessage l_HttpObj = new HttpMessage(url);
	    Properties props = new Properties();
	    System.out.println("MTTS to props.pu Server url: " + url.toString());
	    props.put("format", "object");
	    InputStream in = l_HttpObj.sendGetMessage(props);
	    try (in; ObjectInputStream ois = openVectorStream(in)) {
		Vector lv_retVec = (Vector)ois.readObject();
		System.out.println("in client2server size of vector " + lv_retVec.size());
		return lv_retVec;
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * Lets only Vector, Object arrays and String be resolved, which is what a Vector of strings
     * needs; any other class makes readObject throw InvalidClassException.
     */
    private static ObjectInputStream openVectorStream(InputStream in) throws IOException {
	return new ObjectInputStream(in) {
	    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		String name = desc.getName();
		if (!"java.util.Vector".equals(name) && !"[Ljava.lang.Object;".equals(name) && !"java.lang.String".equals(name)) {
		    throw new InvalidClassException(name, "unexpected class in response");
		}
		return super.resolveClass(desc);
	    }
	};
    }

    public MTTSClient2ServerHandler(String docRoot, String _ttsservlet, String _mttsservlet) {
	try {
	    setTTSservlet(_ttsservlet);
	    setMultiTTSservlet(_mttsservlet);

	    gs_docRoot = docRoot;

	    //http://server/cnsime/servlet/MTTSServerHandler
	    webURL = new URL(docRoot);
	    url = new URL(webURL, servletname);
	    System.out.println("MTTS Init Server url: " + url.toString());
	} catch (Exception e) {
	    System.out.println("New URL servletname error " + servletname);
	    e.printStackTrace();
	}
    }

    public void setTTSservlet(String _ttsservlet) {
	TTSservletname = _ttsservlet;
    }

    public void setMultiTTSservlet(String _mttsservlet) {
	MultiTTSservletname = _mttsservlet;
    }

    /**
     * Sends the text with wizard, engine and voice base ids and reads one line back. A reply
     * starting with '/' is a server path, and only its last segment is returned; anything else is
     * returned after "error:".
     */
    public String getMP3UsingHttpText(String ps_Text, int wizard_id, int pi_engID, int pi_vocID, int isMTTS) {
	try {
            String ls_OutFile = "";
            int i=0;
            int li_strLen = 0;
	    System.out.println("Server url: " + url.toString());
	    System.out.println("TTSservlet: " + TTSservletname);
	    System.out.println("MTTSservlet: " + MultiTTSservletname);
	    // An isMTTS of exactly 1 picks the multi-voice servlet and any other value picks the
	    // single-voice one; the choice stays in url for later calls.
	    if (isMTTS == 1) {
		url = new URL(webURL, MultiTTSservletname);
	    } else {
		url = new URL(webURL, TTSservletname);		
	    }
	    System.out.println("Server url: " + url.toString());
	    HttpMessage l_HttpObj = new HttpMessage(url);
            System.out.println("engID =====>" +pi_engID);
	    Properties props = new Properties();
            props.put("text2mp3", ps_Text);
            props.put("engID", String.valueOf(pi_engID));
            props.put("vocBaseID", String.valueOf(pi_vocID));
            props.put("wizardID", String.valueOf(wizard_id));
            System.out.println("vocID =====>" +pi_vocID);
            System.out.println("Wizard ID =====>" +wizard_id);
            InputStream in = l_HttpObj.sendGetMessage(props);
            DataInputStream di = new DataInputStream(new BufferedInputStream(in));
            // A null from end of stream or an empty line makes the charAt check throw, so the
            // method returns just "error:".
            ls_OutFile = di.readLine();
	    in.close();
            if (ls_OutFile.charAt(0) == '/') {
                //OK
                li_strLen = ls_OutFile.length();
                i = li_strLen-1;
                // Scans back for the last '/'. For "/tmp/mp3/abc.mp3" it stops at index 8, and
                // substring(9, 16) gives "abc.mp3". With no other slash it stops at the leading
                // one at index 0.
                while (i > 0) {
                    if (ls_OutFile.charAt(i) == '/') {
                        break;
                    }
                    i--;
                }
                return ls_OutFile.substring(i+1, li_strLen);
            } else {
                return "error:"+ ls_OutFile;
            }
	} catch (Exception e) {
	    e.printStackTrace();
	    return "error:";
	}

    }
}
