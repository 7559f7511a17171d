/*
 * Draws the typing row and the candidate row onto a shared Graphics. getPaintWordInstance stores
 * the Graphics, the dialog and the picture base path in static fields, then returns a new
 * instance. Every instance draws through those statics, so the factory must run before any paint
 * call, and a later call redirects all instances. Each word is drawn either as a Unicode glyph
 * decoded from its hex ucsCode or as a PNG image loaded from a URL built on the base path.
 */
package com.lanvofen.cnseditor;

import com.lanvofen.cnseditor.util.ImageHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

final public class PaintWord {

  private static Graphics g =null;
  private static String picfile_path ="";
  
  private static ApplicationDialog applicationDialog=null;
   private final int fontSize_Phonetic = 16;		//有注音是小字體
    private final int fontSize_InputWord = 24;	//打字區的字是大字體
   private final int fontSize_CandidateWord = 24;

   /**
    * Header of slot labels 1 to 9, drawn in gray at font size 14 just above the candidate glyphs.
    */
   private final String candidateWords = "   1.        2.        3.        4.        5.        6.        7.        8.        9.         ";
  
  private PaintWord() {
  }

   /**
   *
   * 將輸入字串繪在Applet上
   */
   void PaintTheInputWord(Vector _theWords,int _x,int _y,int _inputwords_index){
 // Word i is drawn at _x + 24*i, so each input word takes a 24-pixel cell.
 for (int i = 0; i < _theWords.size(); i++) {
	paintWord(((TheWord)_theWords.elementAt(i)).theInputWord,_x,_y,24,i,fontSize_InputWord);	
			}
    // cursor line after the selected input word
    int x1=24*(_inputwords_index+1)+_x;
     g.drawLine(x1,_y+8, x1,_y-18);
    
    } 

  private void paintWord(Word _word,int _x,int _y,int _gap,int _index,int _fontsize){

     // Draws text only when big5Code has exactly four hex digits (one two-byte Big5 character) and
     // isBig5 is true. Every other word takes the image path.
     if(_word.big5Code.length() == 4 && _word.isBig5 == true){
			g.setFont(new Font("Serif", Font.PLAIN, _fontsize));

      try {
          // Parses ucsCode as hex with no prefix, for example "4E2D" → 0x4E2D, and casts it to one
          // char. A malformed code lands in the catch and nothing is drawn for that slot.
          char uc = (char) java.lang.Integer.decode("0x" + _word.ucsCode).intValue();
          String str=String.valueOf(uc);
	        int x = _gap*_index+_x;
        	g.drawString(str,x,_y);
      } catch(Exception ex) { 
      System.out.println("[ex]PW str "); 
      ex.printStackTrace();}	       

     }
     else{
      // words without a Big5 glyph are drawn from a .png image
      try{
        // Builds the URL as base path + "a" + imgPath + "/" + imgName + ".png". The image is drawn
        // 20 pixels above the baseline so that it occupies the space a glyph would.
        String imgurlstr =picfile_path+"a"+_word.imgPath+"/"+_word.imgName+".png";   
      System.out.println(imgurlstr);
          int x = _gap*_index+_x;
        Image image = null;
          URL imgurl = null; 
        imgurl = new URL(imgurlstr);
          image = ImageHandler.blockingLoad(imgurl);
         g.drawImage(image, x, _y-20, applicationDialog);

       } catch(MalformedURLException me) {    
        System.out.println("[ex]PW img "); 
        me.printStackTrace(); 
       }
       catch(Exception ex) {    
        System.out.println("[ex]PW img "); 
        ex.printStackTrace(); 
       }            
     
     }
  
  }
	static PaintWord getPaintWordInstance(ApplicationDialog _applicationDialog,String _picfile_path,Graphics _g){
    g=_g;
    applicationDialog=_applicationDialog;
    picfile_path =_picfile_path;
    return new PaintWord();
	}

  
  /**
   * 將 Word 繪在 Applet .
   * 最多繪出 9 個候選字
   */
  void PaintTheCandidateWord(Vector _theCandidateWords,int _x,int _y,int _show_candidatewords_index){

int ipage =0;
String spage ="";
//匡出1/5看現在在第幾頁
g.setFont(new Font("Serif", Font.PLAIN, this.fontSize_Phonetic));
g.setColor(Color.gray);
     // Page count is the ceiling of size/9. For example, 20 candidates give 2 with remainder 2, so
     // 3 pages.
     ipage=_theCandidateWords.size()/9;
     if(_theCandidateWords.size()%9!=0) ipage++;
     spage =String.valueOf(ipage);

     // Page indices are zero-based. ">" appears only when a later page exists. For example, index
     // 0 of 3 pages shows ">   1/3". Pages 10 and up use one less space so the text width stays
     // the same.
     if(ipage>_show_candidatewords_index+1){
     if(_show_candidatewords_index+1<10)
     g.drawString(">   "+String.valueOf(_show_candidatewords_index+1)+"/"+spage,435,45);
     else
           g.drawString("> "+String.valueOf(_show_candidatewords_index+1)+"/"+spage,435,45);

     }
     else{
     g.drawString("    "+ String.valueOf(_show_candidatewords_index+1) +"/"+spage,435,45);

     }
      
			g.setFont(new Font("Serif", Font.PLAIN, 14));
      g.setColor(Color.gray);
			g.drawString(this.candidateWords,_x,_y-6);
			g.setColor(Color.black);

		// Draws the slice from 9*index to 9*index+8 and stops early at the end of the vector.
		// Candidates sit 42 pixels apart, starting at _x+25.
		for(int i=0;i<9 && 9*_show_candidatewords_index+i<_theCandidateWords.size();i++)
      paintWord(((TheCandidateWord)_theCandidateWords.elementAt(
        9*_show_candidatewords_index +i)),_x+25,_y+5,42,i,fontSize_CandidateWord);
  }

}
