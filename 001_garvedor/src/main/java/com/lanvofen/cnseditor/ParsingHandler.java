/*
 * Turns server reply strings into word objects. Both parsers split the reply on "|" into word
 * records, then split each record on "#" into attributes. Attributes are assigned by position 0 to
 * 9: key value, image path, image name, UCS code, CNS hex, CNS decimal, Big5 code, then the
 * isBig5, isBig5e and have_pic flags. IMEString2TheWord builds one TheWord whose first record is
 * the input word and whose remaining records are candidates. SmartIMEString2InputWordVector turns
 * every record into its own TheWord.
 */
package com.lanvofen.cnseditor;

import java.util.StringTokenizer;
import java.util.Vector;

public class ParsingHandler{

  // first "|" entry is the input word, the rest are candidate words; attributes are "#"-separated
  TheWord IMEString2TheWord(String IMEWordstring,String serverURL ){

      // The same serverURL goes to the TheWord, which also passes it to its CandidateWords.
      TheWord _theword = new TheWord(serverURL);
      // StringTokenizer skips empty tokens, so "||" or "##" produce no empty record or attribute.
      // An empty field therefore shifts every later attribute down one position.
      StringTokenizer wordToken = new StringTokenizer(IMEWordstring, "|");
      int iword=0;
      int iattribute=0;

    String wordstring="";
    String attribute ="";

      while (wordToken.hasMoreTokens()) {
          wordstring = wordToken.nextToken();

          StringTokenizer wordAttributeToken = new StringTokenizer(wordstring, "#");
           iattribute=0;

          // A fresh candidate is built for every record, including the first, but it is stored
          // only when iword is not 0.
          TheCandidateWord _theCandidateWord=new TheCandidateWord();
          while (wordAttributeToken.hasMoreTokens()){
           attribute=wordAttributeToken.nextToken();
            
          if(iword==0){
                // Positions past 9 are ignored. A record with fewer attributes leaves the
                // remaining fields at Word's defaults.
                switch(iattribute){
                case 0:_theword.theInputWord.keyValuse= attribute;  break;
                case 1:_theword.theInputWord.imgPath = attribute;   break;
                case 2:_theword.theInputWord.imgName = attribute;   break;
                case 3:_theword.theInputWord.ucsCode = attribute;   break;
                case 4:_theword.theInputWord.cnsCode_16 = attribute; break;
                case 5:_theword.theInputWord.cnsCode_10 = attribute; break;
                case 6:_theword.theInputWord.big5Code = attribute;   break;
                case 7:_theword.theInputWord.isBig5 = String2boolean(attribute); break;
                case 8:_theword.theInputWord.isBig5e = String2boolean(attribute);break;
                case 9:_theword.theInputWord.have_pic = String2boolean(attribute); break;
                }               
          }      
          else{
                switch(iattribute){
                case 0:_theCandidateWord.keyValuse=  attribute;  break;
                case 1:_theCandidateWord.imgPath  =  attribute;   break;
                case 2:_theCandidateWord.imgName  =  attribute;   break;
                case 3:_theCandidateWord.ucsCode  =  attribute;   break;
                case 4:_theCandidateWord.cnsCode_16= attribute; break;
                case 5:_theCandidateWord.cnsCode_10= attribute; break;
                case 6:_theCandidateWord.big5Code  = attribute;   break;
                case 7:_theCandidateWord.isBig5    = String2boolean(attribute); break;
                case 8:_theCandidateWord.isBig5e   = String2boolean(attribute);break;
                case 9:_theCandidateWord.have_pic  = String2boolean(attribute); break;
                }               
          } 
           
          iattribute++;
          }

       // Candidates keep reply order. For example, "A#…|B#…|C#…" gives input word A and candidates
       // [B, C].
       if(iword!=0){
        _theword.candidateWords.theCandidateWords.addElement(_theCandidateWord);
      }
      iword++;
      }
		// An empty reply yields a TheWord with a default input word and no candidates.
		return _theword;
	}

  

  /**
   * Each record becomes the input word of a separate TheWord, each with its own empty candidate
   * list. Order follows the reply, and an empty string returns an empty Vector.
   */
  Vector SmartIMEString2InputWordVector(String SmartIMEstring, String serverURL) {
      Vector vSmartIME = new Vector();
      StringTokenizer wordToken = new StringTokenizer(SmartIMEstring, "|");
      System.out.println("[info] ph s v "+SmartIMEstring);
      int iword=0;
      int iattribute=0;

  while (wordToken.hasMoreTokens()) {
          String wordstring = wordToken.nextToken();

          StringTokenizer wordAttributeToken = new StringTokenizer(wordstring, "#");
           iattribute=0;

          TheWord _theword=new TheWord(serverURL);
          while (wordAttributeToken.hasMoreTokens()){
           String attribute =wordAttributeToken.nextToken();
            
                switch(iattribute){
                case 0:_theword.theInputWord.keyValuse= attribute;  break;
                case 1:_theword.theInputWord.imgPath = attribute;   break;
                case 2:_theword.theInputWord.imgName = attribute;   break;
                case 3:_theword.theInputWord.ucsCode = attribute;   break;
                case 4:_theword.theInputWord.cnsCode_16 = attribute; break;
                case 5:_theword.theInputWord.cnsCode_10 = attribute; break;
                case 6:_theword.theInputWord.big5Code = attribute;   break;
                case 7:_theword.theInputWord.isBig5 = String2boolean(attribute); break;
                case 8:_theword.theInputWord.isBig5e = String2boolean(attribute);break;
                case 9:_theword.theInputWord.have_pic = String2boolean(attribute); break;
                }               
          iattribute++;
          }

      System.out.println("[info] ph s v "+_theword.theInputWord.keyValuse+" "+_theword.theInputWord.imgPath+" "+_theword.theInputWord.imgName+"  "+_theword.theInputWord.ucsCode);
        vSmartIME.addElement(_theword);
      iword++;
      }
      return vSmartIME;
  }



	/**
	 * Only the exact string "true" gives true; "TRUE", "1" or any other text gives false.
	 */
	private boolean String2boolean(String strflag) {

		boolean flag=false;
		if (strflag.equals("false")) {
			flag=false;
		}
		else if (strflag.equals("true")) {
			flag=true;
		}
		return flag;

	}
}
