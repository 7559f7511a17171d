/*
 * Holds what is known about one character: its text, its Big5, Unicode and CNS codes, image and
 * voice locations, and flags. Setters keep paired forms in step. setTheWord derives big5Code,
 * setCnsCode_16 and setCnsCode_10 fill each other, and setCnsXML pulls the page and code out of an
 * XML fragment.
 */
package com.lanvofen.cnseditor;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * 字的資訊
 * 在 IMEInputAreaFrame是輸入字(theInputWord)，顯示在打字區。
 * 在 CandidateWords    是候選字
 */
public class Word implements Serializable{
	
//字，聲音，圖形
	protected Hashtable wordRoots = new Hashtable();
	protected String wordRoot="";
	protected String theWord="";

	protected String imgName="";
	protected String imgPath="";
	protected String imgHost="";
	
  protected Image imgPic;

	protected String voicePath="";
	protected String voiceFile="";

	protected boolean isCNS;
	protected boolean isBig5;
  protected boolean isBig5e;
  protected boolean have_pic;
	protected String big5Code="";
	protected String ucsCode="";
  protected String keyValuse="";
  protected String phonetic="";
  protected String cnsCode_16="";
  protected String cnsCode_10="";
	private String cnsPage="";

	protected String getCnsPage(){return cnsPage;}
  /**
   * Each Word gets its own KeyboardTable, whose tables start empty. The char constructors read its
   * rootTable.
   */
  private KeyboardTable keyboardTable = new KeyboardTable();

  public Word() {
	}
  
  	public Word(String _theWord){
			setTheWord(_theWord);
	}
  
	public Word(char c1, char c2,char c3,char c4){ 
    keyValuse =String.valueOf(c1)+String.valueOf(c2)+String.valueOf(c3)+String.valueOf(c4);
    // Concatenates the root of each key. A key missing from rootTable contributes the text "null".
    phonetic=(String)keyboardTable.rootTable.get(String.valueOf(c1))+
      (String)keyboardTable.rootTable.get(String.valueOf(c2))+
      (String)keyboardTable.rootTable.get(String.valueOf(c3))+
      (String)keyboardTable.rootTable.get(String.valueOf(c4));
  
  }

	protected void setCnsCode_16(String _cnsCode16){ 
		cnsCode_16=_cnsCode16;
    // parseShort with radix 16 throws NumberFormatException for values above 7FFF. In that case
    // cnsCode_16 has already been set but cnsCode_10 has not.
    short sh = Short.parseShort(_cnsCode16, 16);
    cnsCode_10=String.valueOf(sh);
    // This decode result replaces the value just stored. For example, "4E2D" gives "20013" either
    // way.
    int i= java.lang.Integer.decode("0x" + _cnsCode16).shortValue();
    cnsCode_10=String.valueOf(i);
    
    return;
  }
	protected String getCnsCode_16() {return cnsCode_16;}

	public Word(char c1, char c2,char c3){ 
    keyValuse =String.valueOf(c1)+String.valueOf(c2)+String.valueOf(c3);
    phonetic=(String)keyboardTable.rootTable.get(String.valueOf(c1))+
      (String)keyboardTable.rootTable.get(String.valueOf(c2))+
      (String)keyboardTable.rootTable.get(String.valueOf(c3));
  }
	protected void setCnsCode_10(String _cnsCode10){
		cnsCode_10=_cnsCode10;
		// For example, "20013" gives "4e2d". toHexString yields lowercase with no leading zeros.
		cnsCode_16=Integer.toHexString(Integer.parseInt(_cnsCode10));
	}
	protected String getCnsCode_10(){return cnsCode_10;}
	
	void setImgPic(){
		 try {     
      // Plain concatenation, so any separators must already be inside imgHost, imgPath or imgName.
      // Any failure leaves imgPic as it was.
      URL imgurl = new URL(imgHost+imgPath+imgName);          
      imgPic = Toolkit.getDefaultToolkit().getImage(imgurl);
    }  
   catch (MalformedURLException me) {  
   } 	
	 catch (Exception ex) {    
   }
	}
	
	protected void setTheWord(String _theWord){
    		theWord=_theWord;
		setBig5Code();
  }
	public String gettheWord(){ return theWord;}

	String getCleanImagName(){
			int i=imgName.indexOf("/");
		// Returns the text from just after the first "/" (or from index 0 when there is none) up
		// to index 11. It throws if imgName is shorter than 11 characters or the slash lies past
		// index 10.
		return imgName.substring(i+1,11);
	}
	public String getImgName(){ return imgName;}
	protected void setCnsXML(String _cnsXML){ 
		// Expects page="…" and code="XXXX". The page is the two characters after page=", with a
		// closing quote turned into a space and trimmed, so page="5" gives "5" and page="12" gives
		// "12". The code is exactly four hex characters.
		int ipage=_cnsXML.indexOf("page=\"");
		String cnsPage1=_cnsXML.substring(ipage+6,ipage+8);
		String cnsPage2=cnsPage1.replace('"',' ');
		cnsPage=cnsPage2.trim();
		
		int icode=_cnsXML.indexOf("code=\"");
		String _cnsCode_16=_cnsXML.substring(icode+6,icode+10);
		setCnsCode_16(_cnsCode_16);
		
	}
	

	protected void setBig5Code(){


		try  {
			// Encodes theWord in Big5 and reads the bytes back as ISO-8859-1, so each char holds
			// one byte from 0 to 255. Each byte is then written as uppercase hex, for example
			// bytes A4 A4 give "A4A4". Bytes below 0x10 lose their leading zero, and any failure
			// leaves big5Code unchanged.
			String strBIG5 =  new String( theWord.getBytes("Big5"), "ISO-8859-1");
			strBIG5.getBytes("Big5");
			char[] mybuffer = strBIG5.toCharArray();
			String hexS="";
			String hexB="";

			for (int i = 0; i < strBIG5.length(); i++) {

				byte b =(byte)mybuffer[i];
				short s =(short)mybuffer[i];
				hexB=Integer.toHexString(b).toUpperCase();
				hexS+=Integer.toHexString(s).toUpperCase();
			}
			
			big5Code = hexS;
		}
		catch (Exception ex) {}

	}
}
