/*
 * Pairs an input word with its candidate list and a server URL. The public constructor stores the
 * URL first so it can hand it on to the new CandidateWords.
 */
package com.lanvofen.cnseditor;

import java.io.Serializable;

public class TheWord implements Serializable{

  String serverURL;
 
  public TheInputWord theInputWord=new TheInputWord();
  CandidateWords candidateWords;
	private TheWord(){};
	TheWord(String _serverURL){
		setServerURL(_serverURL);
		candidateWords=new CandidateWords(serverURL);
	}
	
	void setServerURL(String _serverURL){
		serverURL=_serverURL;
	}
	
}
