/*
 * Loads words from the server once and answers candidate queries from that fixed list. Three roots
 * map to the words at positions 2, 3 and 4, and any other root gives null.
 */
package com.lanvofen.cnseditor;

import java.util.Vector;

public class testIMEunit {  
	Vector testtheWords;
	
	
	private testIMEunit(){		
	}
	public testIMEunit(String _serverURL){

		System.out.println("testIMEunit Server URL: "+_serverURL);
	  LoadTheWord LoadTheWord1 = new LoadTheWord();		
		LoadTheWord1.setTheWords(_serverURL);
		testtheWords = LoadTheWord1.getTheWords();  
		// Needs at least one loaded word here. testqueryCandidateWords needs at least five for all
		// of its lookups to succeed.
		System.out.println("testIMEunit testtheWords2 "+((TheWord)testtheWords.elementAt(0)).theInputWord.imgName);
  }

	/**
	 * Matches only on _wordRoot; _imeName and _precedingWords do not affect the result.
	 */
	public TheWord testqueryCandidateWords(String _imeName,String _wordRoot,String _precedingWords){
		if(_wordRoot.equals("5;3"))  return ((TheWord)testtheWords.elementAt(2));
		
		if(_wordRoot.equals("wu/6")) return ((TheWord)testtheWords.elementAt(3));
		
		if(_wordRoot.equals("103")) return ((TheWord)testtheWords.elementAt(4));
		
		return null;
	}

}
