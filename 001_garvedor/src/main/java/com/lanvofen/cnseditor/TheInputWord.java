/*
 * A Word subtype for the word shown in the typing area, with a constructor that builds it from a
 * chosen candidate.
 */
package com.lanvofen.cnseditor;

import java.io.Serializable;

public class TheInputWord extends Word implements Serializable{

	TheInputWord(){}

	/**
	 * Copies field by field. wordRoots and imgPic are references, so the new word shares the
	 * candidate's Hashtable and Image. isBig5e and have_pic are not copied and stay false. A null
	 * cword makes each access throw, and every throw is caught, so the result is a default word.
	 */
	TheInputWord(TheCandidateWord cword) {
	try{
		big5Code = cword.big5Code;
	} catch(Exception ex) {}
	try{
		wordRoots = cword.wordRoots;
		} catch(Exception ex) {}
	try{
		wordRoot = cword.wordRoot;
	} catch(Exception ex) {}

	try{
		theWord = cword.theWord;
	} catch(Exception ex) {}
	try{
		imgName = cword.imgName;
	} catch(Exception ex) {}
	try{
		imgPath = cword.imgPath;
	} catch(Exception ex) {}
	try{
		imgHost = cword.imgHost;
	} catch(Exception ex) {}
	try{
		imgPic = cword.imgPic;
	} catch(Exception ex) {}
	try{
		voicePath = cword.voicePath;
	} catch(Exception ex) {}
	try{
		voiceFile = cword.voiceFile;
	} catch(Exception ex) {}
	try{
		isCNS = cword.isCNS;
	} catch(Exception ex) {}
	try{
		isBig5 = cword.isBig5;
	} catch(Exception ex) {}
	try{
		big5Code = cword.big5Code;
	} catch(Exception ex) {}
	try{
		ucsCode = cword.ucsCode;
	} catch(Exception ex) {}
	try{
		keyValuse = cword.keyValuse;
	} catch(Exception ex) {}
	try{
		phonetic = cword.phonetic;
	} catch(Exception ex) {}
	try{
		cnsCode_10 = cword.cnsCode_10;
	} catch(Exception ex) {}
	try{
			cnsCode_16 = cword.cnsCode_16;
	} catch(Exception ex) {}
 	try{
		phonetic = cword.phonetic;
	} catch(Exception ex) {}
	}
}
