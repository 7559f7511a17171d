/*
 * Client side of an HTTP exchange with an input-method servlet: each request method resolves
 * servletname against serverURL, sends its arguments as GET parameters, and reads the reply either
 * as one text line or as one serialized object. Object replies are filtered so only listed classes
 * are rebuilt; text replies are stored in IMEWordstring and msglog. serverURL must be set through
 * setServerURL or setCodeBase before any request, and every request method turns any exception
 * into a null result.
 */
package com.lanvofen.cnseditor.server;

import com.lanvofen.cnseditor.IMEMgr;
import com.lanvofen.cnseditor.TheWord;
import com.oreilly.servlet.HttpMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class ClientRequestServerHandler{

    /** The classes the server's object answers hold: an IMEMgr, a TheWord or a Vector of them. */
    private static final ObjectInputFilter ANSWER_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.lanvofen.cnseditor.IMEMgr;com.lanvofen.cnseditor.IME;com.lanvofen.cnseditor.KeyboardTable;"
            + "com.lanvofen.cnseditor.TheWord;com.lanvofen.cnseditor.Word;com.lanvofen.cnseditor.TheInputWord;"
            + "com.lanvofen.cnseditor.TheCandidateWord;com.lanvofen.cnseditor.CandidateWords;"
            + "java.util.Vector;java.util.Hashtable;java.util.Map$Entry;java.lang.Object;!*");

    /**
     * Null until setServerURL or setCodeBase runs; until then new URL(serverURL, servletname)
     * throws MalformedURLException and every request returns null.
     */
    private URL serverURL;
    private String servletname =  "cnsime/servlet/CreateCandidateWordsServerHandler";

    /**
     * Set to the same line as IMEWordstring by each text request; empty until one succeeds and
     * null if the reply stream was empty.
     */
    public  String msglog = "";
    private String IMEWordstring="";

    /**
     * Only the argument "tomcat" sends a request, with no _method parameter; other values return
     * null at once and a null argument throws NullPointerException. The reply must be one
     * serialized Date, read under its own Date-only filter and formatted as "NOW is " plus
     * Date.toString().
     */
    public String getDateUsingHttpObject(String _server){
        if (_server.equals("tomcat")){
            try {
                URL url = new URL(serverURL,servletname);
                System.out.println("Server url: "+url.toString());
                HttpMessage msg = new HttpMessage(url);
                Properties props = new Properties();
                props.put("format", "object");
                InputStream in = msg.sendGetMessage(props);
                ObjectInputStream result = new ObjectInputStream(in);
                result.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Date;!*"));
                Object obj = result.readObject();
                result.close();
                Date date = (Date) obj;
                return "NOW is " + date.toString();
                }
                catch (Exception ex){

                }
        }
        return null;
    }



    /**
     * Text counterpart of sendSmartIME by id under the str_ method name: only the first reply line
     * is read, returned and stored in IMEWordstring and msglog. An empty reply yields null, which
     * is stored too; on an exception both fields keep their previous values.
     */
    public String sendSmartIMEstring(int _ime_id,String _precedingwords, String _inputkeyvalues){
                try{
                    String ls_OutFile = "";
                    String method = "str_sendsmartime_byid";
                    URL url = new URL(serverURL,servletname);
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_id",  String.valueOf(_ime_id));
                    props.put("_precedingwords",  _precedingwords);
                    props.put("_inputkeyvalues", _inputkeyvalues );
                    InputStream  in = msg.sendGetMessage(props);
                    DataInputStream result = new DataInputStream(new BufferedInputStream(in));

                    ls_OutFile = result.readLine();
                    in.close();
                    this.IMEWordstring = ls_OutFile;
                    this.msglog = ls_OutFile;
                    return ls_OutFile;
                }catch(Exception ex){
                    return null;
                }
    }


    /**
     * Private, so instances are made only through the servlet-path constructor.
     */
    private ClientRequestServerHandler() {
        super();
    }

    /**
     * The path passes through setServletname, so one that fails its check leaves the default
     * servletname in place.
     */
    public ClientRequestServerHandler( String _servletPath) {
        super();
        setServletname(_servletPath);
    }

    /**
     * Delegates to the text request sendIMEstring and returns its result; the reply text itself
     * ends up in IMEWordstring.
     */
    public TheWord sendIME(int _ime_id, String _wordRoot){
                try{
                    return sendIMEstring(_ime_id, _wordRoot);
                }catch(Exception ex){
                    ex.printStackTrace();
                    return null;
                }
    }


    /**
     * Selects the input method by name; String.valueOf sends a null name as the text "null", but a
     * null _wordRoot makes Properties.put throw, so null is returned.
     */
    public TheWord sendIME(String _ime_name, String _wordRoot){
                try{
                    String method = "sendime_byname";
                    URL url = new URL(serverURL,servletname);
                    System.out.println("Server url: "+url.toString());
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_name",  String.valueOf( _ime_name)) ;
                    props.put("_wordroot",  _wordRoot );
                    InputStream  in = msg.sendGetMessage(props);
                    ObjectInputStream result = new ObjectInputStream(in);
                    result.setObjectInputFilter(ANSWER_CLASSES);
                    return (TheWord)result.readObject();
                }catch(Exception ex){
                    return null;
                }
    }

    public void setCodeBase(URL _serverURL) {
        this.serverURL= _serverURL;
    }


    public String getIMEWordstring(){
        return IMEWordstring;
    }

    /**
     * The reply must be a serialized Vector whose elements all pass ANSWER_CLASSES; a null
     * _precedingwords or _inputkeyvalues makes Properties.put throw and the method returns null.
     */
    public Vector sendSmartIME(int _ime_id,String _precedingwords, String _inputkeyvalues){
                try{
                    String method = "sendsmartime_byid";
                    URL url = new URL(serverURL,servletname);
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_id",  String.valueOf(_ime_id));
                    props.put("_precedingwords",  _precedingwords);
                    props.put("_inputkeyvalues", _inputkeyvalues );
                    InputStream  in = msg.sendGetMessage(props);
                    ObjectInputStream result = new ObjectInputStream(in);
                    result.setObjectInputFilter(ANSWER_CLASSES);
                    return (Vector)result.readObject();
                }catch(Exception ex){
                    return null;
                }
    }


    public Vector sendSmartIME(String _ime_name,String _precedingwords, String _inputkeyvalues){
                try{
                    String method = "sendsmartime_byname";
                    URL url = new URL(serverURL,servletname);
                    System.out.println("Server url: "+url.toString());

                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_name",  String.valueOf(_ime_name));
                    props.put("_precedingwords",  _precedingwords);
                    props.put("_inputkeyvalues", _inputkeyvalues );
                    InputStream  in = msg.sendGetMessage(props);
                    ObjectInputStream result = new ObjectInputStream(in);
                    result.setObjectInputFilter(ANSWER_CLASSES);
                    return (Vector)result.readObject();
                }catch(Exception ex){
                    return null;
                }
    }

    /**
     * Sends only the _method selector; any class in the returned IMEMgr graph outside
     * ANSWER_CLASSES prints a stack trace and gives null.
     */
    public IMEMgr getIMEMgr(){
        System.out.println("[info]clientRequest imemgr: ");
                try{
                    String method = "getimemgr";
                    URL url = new URL(serverURL,servletname);
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    InputStream  in = msg.sendGetMessage(props);
                    ObjectInputStream result = new ObjectInputStream(in);
                    result.setObjectInputFilter(ANSWER_CLASSES);
                    return (IMEMgr)result.readObject();
                }catch(Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
    }

    public void setServerURL(String _serverURL) {
        if ( _serverURL.indexOf("://") <0 ){
           try {
              this.serverURL = new URL("http://"+_serverURL) ;
            }catch ( MalformedURLException uex ) {
                uex.printStackTrace();
            }
        }
        else {
            try {
                this.serverURL = new URL(_serverURL) ;
             }catch ( MalformedURLException uex ) {
                 uex.printStackTrace();
             }
        }

    }

    /**
     * Takes only a non-null path with CreateCandidateWordsServerHandler at index 1 or later:
     * "cnsime/servlet/CreateCandidateWordsServerHandler" is accepted, while the bare name (index
     * 0) or "other/Servlet" (index -1) keeps the current value.
     */
    public void setServletname(String _servletname) {
        if (_servletname!=null && _servletname.indexOf("CreateCandidateWordsServerHandler")>0)
        this.servletname = _servletname;
    }


  /**
   * Reads the first reply line into IMEWordstring and msglog and prints it; the TheWord it returns
   * is null on both paths.
   */
  public  TheWord sendIMEstring(int _ime_id, String _wordRoot){
                try{
                    String ls_OutFile ="";
                    String method = "str_sendime_byid";
                    URL url = new URL(serverURL,servletname);
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_id",  String.valueOf(_ime_id));
                    props.put("_wordroot",  _wordRoot );
                    InputStream  in = msg.sendGetMessage(props);
                    DataInputStream result = new DataInputStream(new BufferedInputStream(in));
                    ls_OutFile = result.readLine();
                    in.close();
                    this.IMEWordstring = ls_OutFile;
                    this.msglog = ls_OutFile;
                    System.out.println("[info]sendIMEstring:"+ ls_OutFile);
                    return null;
                }catch(Exception ex){
                    ex.printStackTrace();
                    return null;
                }
  }

   /**
    * Object counterpart of sendIMEstring: a null reply object is logged and returned, and an
    * allowed object that is not a TheWord fails the cast, prints its trace and gives null.
    */
   public  TheWord sendIMEobject(int _ime_id, String _wordRoot){
                try{
                    String method = "sendime_byid";
                    URL url = new URL(serverURL,servletname);
                    HttpMessage msg = new HttpMessage(url);
                    Properties props = new Properties();
                    props.put("_method", method );
                    props.put("_ime_id",  String.valueOf(_ime_id));
                    props.put("_wordroot",  _wordRoot );
                    InputStream  in = msg.sendGetMessage(props);
                    ObjectInputStream result = new ObjectInputStream(in);
                    result.setObjectInputFilter(ANSWER_CLASSES);
                    Object obj = result.readObject();
                    if (obj == null)
                        System.out.println("-------Client Obj NULL ");
                    return (TheWord)obj;
                }catch(Exception ex){
                    ex.printStackTrace();
                    return null;
                }
    }



}
