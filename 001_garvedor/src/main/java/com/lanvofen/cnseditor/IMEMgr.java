/*
 * Keeps the list of input methods and which one is current. The constructor stores the server URL,
 * loads two IMEs sharing it and selects the first. setCurrentIME copies the manager's servlet path
 * into the chosen IME.
 */
package com.lanvofen.cnseditor;

import java.io.Serializable;
import java.util.Vector;

public class IMEMgr implements Serializable
{

    Vector imeList = new Vector();
    IME currentIME;
    private String serverURL = "";
    private String servletPath = "";

    public void setCurrentIME(int i)
    {
        // elementAt throws for an i outside the list; with only the entries LoadIME adds, valid i
        // is 0 or 1.
        this.currentIME = (IME) imeList.elementAt(i);
        this.currentIME.setServletPath(this.servletPath);
    }

    public void setServletPath(String _servletpath)
    {
        this.servletPath = _servletpath;
    }

    private IMEMgr()
    {}

    IMEMgr(String _serverURL)
    {
        // Runs first so the IMEs built below receive the URL.
        this.setServerURL(_serverURL);
        // Replaced at once by setCurrentIME(0). servletPath is still "" here, so the IMEs start
        // with an empty path until setServletPath and then setCurrentIME run.
        this.currentIME = new IME(_serverURL);
        this.currentIME.setServletPath(this.servletPath);
        LoadIME();
        this.setCurrentIME(0);
    }

    public void setServerURL(String _serverURL)
    {
        serverURL = _serverURL;

    }


    private void LoadIME()
    {
        IME ime1 = new IME(this.serverURL);
        ime1.setServletPath(this.servletPath);

        IME ime2 = new IME(this.serverURL);
        ime2.setServletPath(this.servletPath);

        imeList.addElement(ime1);
        imeList.addElement(ime2);
    }

}
