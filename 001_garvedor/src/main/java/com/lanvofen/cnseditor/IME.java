/*
 * One input method as seen by the client: an id, a server URL and a servlet path, used to send key
 * roots to the server and parse the reply. Each request method builds a fresh
 * ClientRequestServerHandler from the servlet path last set and hands it the server URL. It then
 * sends the request, parses the reply with ParsingHandler and copies the handler's msglog here.
 */
package com.lanvofen.cnseditor;

import com.lanvofen.cnseditor.server.ClientRequestServerHandler;

import java.io.Serializable;
import java.util.Vector;

public class IME implements Serializable
{
    /**
     * Sent with every request to select the method on the server.
     */
    int ime_id = 6;
    String displayname = "";
    String ime_name = "";
    String ime_class = "";
    int Show_index;
    boolean is_smart_ime = false;
    public String msglog="";
    private String serverURL;
    KeyboardTable keyboardTable;
    private String servletPath;

    public void setServletPath(String _servletpath)
    {
        this.servletPath = _servletpath;
    }

    private IME()
    {}

    public IME(String _serverURL)
    {
        this.setServerURL(_serverURL);
    }

    TheWord sendIME(String _wordRoot)
    {

        try
        {
            // Both this TheWord and the one the handler's sendIME returns are replaced; the result
            // comes from parsing the raw string the handler kept from the request.
            TheWord _theword = new TheWord(this.serverURL);
            ClientRequestServerHandler clientRequest
                    = new ClientRequestServerHandler(servletPath);
            clientRequest.setServerURL(this.serverURL);
            _theword = clientRequest.sendIME(this.ime_id, _wordRoot);

            ParsingHandler parsingHandler = new ParsingHandler();
            _theword = parsingHandler.IMEString2TheWord(clientRequest.
                    getIMEWordstring(), this.serverURL);
            // Copied only after a successful parse; an exception leaves the previous log in place.
            this.msglog=clientRequest.msglog;
            if (_theword != null)
            {
                System.out.println("[info]ime serverURL: " + this.serverURL +
                        "   " +
                        this.servletPath
                        );
                System.out.println("[info]ime theword img: " +
                                   _theword.theInputWord.imgName);
            }
            else
            {
                System.out.println("[info]ime ERROR theword Null !! ");
            }
            return _theword;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Any exception lands here, so callers must handle a null result.
        return null;
    }

    String testImeConnection()
    {
        try
        {
            ClientRequestServerHandler clientRequest
                    = new ClientRequestServerHandler(servletPath);
            clientRequest.setServerURL(this.serverURL);
           // The reply to the "tomcat" request is appended after the host label.
           return "["+com.lanvofen.cnseditor.Information.host+"]  IME conn : ) "+clientRequest.getDateUsingHttpObject("tomcat");

        }
        catch (Exception ex)
        {
            return " IME conn Error :( ";
        }
    }

    Vector sendSmartIME(String _precedingwords, String _inputkeyvalues)
    {
        try
        {
            ClientRequestServerHandler clientRequest
                    = new ClientRequestServerHandler(servletPath);
            clientRequest.setServerURL(this.serverURL);
            Vector vSmartIME = new Vector();

            ParsingHandler parsingHandler = new ParsingHandler();

            // Cleared first, so if the request or parse throws, msglog stays empty and null is
            // returned.
            this.msglog="";
            vSmartIME = parsingHandler.SmartIMEString2InputWordVector(
                    clientRequest.sendSmartIMEstring(this.ime_id,
                    _precedingwords, _inputkeyvalues), this.serverURL);
            this.msglog=clientRequest.msglog;
            return vSmartIME;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public void setServerURL(String _serverURL)
    {
        serverURL = _serverURL;
    }

}
