package com.lanvofen.cnseditor;

import com.lanvofen.cnseditor.server.ClientRequestServerHandler;

import java.util.Vector;

/**
 * Loads the words testIMEunit answers with: each root below is sent to the server's first input
 * method, and the words come back in the same order (testIMEunit reads "5;3", "wu/6" and "103"
 * at 2, 3 and 4). A root the server does not answer is left out.
 */
public class LoadTheWord
{
    private static final String[] ROOTS = { "5j/", "jp6", "5;3", "wu/6", "103" };
    private Vector theWords = new Vector();

    public void setTheWords(String _serverURL)
    {
        theWords = new Vector();
        ClientRequestServerHandler clientRequest = new ClientRequestServerHandler(null);
        clientRequest.setServerURL(_serverURL);
        IMEMgr imeMgr = clientRequest.getIMEMgr();
        imeMgr.setCurrentIME(0);
        imeMgr.currentIME.setServerURL(_serverURL);
        for (int i = 0; i < ROOTS.length; i++)
        {
            TheWord _theWord = imeMgr.currentIME.sendIME(ROOTS[i]);
            if (_theWord != null && _theWord.theInputWord.keyValuse.length() > 0)
                theWords.addElement(_theWord);
        }
    }

    public Vector getTheWords()
    {
        return theWords;
    }
}
