/*
 * Requests a list of speech wizard entries and turns text into an MP3 file name, each through a
 * GET request sent with HttpMessage to one servlet. That servlet is resolved against a document
 * root in the constructor. Both requests use the same url, which the code never changes
 * afterwards. Failures are printed and returned as null or an "error:" string.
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

public class TTSClient2ServerHandler {
    private String servletname = "cnsime/servlet/TTSServerHandler";
    private URL url = null;
    private String gs_docRoot = "";

    /**
     * Reads one serialized Vector from the reply to format=object. A null url after a failed
     * constructor, or any read failure, yields null.
     */
    public Vector getSpeechWizardUsingHttpObject() {
	try {
	    HttpMessage l_HttpObj = new HttpMessage(url);
	    Properties props = new Properties();
	    System.out.println("to props.pu Server url: " + url.toString());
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
     * Only Vector, Object arrays and String may be resolved; any other class makes readObject
     * throw InvalidClassException, which the caller turns into null.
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

    /**
     * A docRoot that cannot be parsed as a URL leaves url null, so every later request fails: the
     * list comes back as null and the MP3 as "error:".
     */
    public TTSClient2ServerHandler(String docRoot) {
	try {
	    gs_docRoot = docRoot;

	    //http://server/cnsime/servlet/TTSServerHandler
	    URL webURL = new URL(docRoot);
	    url = new URL(webURL, servletname);
	    System.out.println("TTS Init Server url: " + url.toString());
	} catch (Exception e) {
	    System.out.println("New URL servletname error " + servletname);
	    e.printStackTrace();
	}
    }

    /**
     * Sends the text with the engine and voice base ids and reads one line. A reply beginning with
     * '/' is cut to the text after its last '/', so "/out/a1.mp3" gives "a1.mp3". Any other reply
     * comes back after "error:", and a missing or empty line gives just "error:".
     */
    public String getMP3UsingHttpText(String ps_Text, int pi_engID, int pi_vocID) {
	try {
            String ls_OutFile = "";
            int i=0;
            int li_strLen = 0;
	    System.out.println("Server url: " + url.toString());
	    HttpMessage l_HttpObj = new HttpMessage(url);
            System.out.println("engID =====>" +pi_engID);
	    Properties props = new Properties();
            props.put("text2mp3", ps_Text);
            props.put("engID", String.valueOf(pi_engID));
            props.put("vocBaseID", String.valueOf(pi_vocID));
            System.out.println("vocID =====>" +pi_vocID);
            InputStream in = l_HttpObj.sendGetMessage(props);
            DataInputStream di = new DataInputStream(new BufferedInputStream(in));
            ls_OutFile = di.readLine();
	    in.close();
            if (ls_OutFile.charAt(0) == '/') {
                //OK
                li_strLen = ls_OutFile.length();
                i = li_strLen-1;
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
