/*
 * Runs a key-driven word-entry dialog. Typed keys are mapped through the current IME's keyboard
 * table to phonetic roots, a send key submits them to the server through the IME, the returned
 * word is inserted after the cursor in theWords, and Enter hands the words to the CNSIMEBoard as
 * CNSWord objects. State lives in shared fields: keyValues and phonetic buffer the pending keys,
 * _inputwords_index is the cursor, and SelectMode with _show_candidatewords_index drives the
 * nine-per-page candidate list that Down, Space and Tab open and page. Each constructor resolves
 * the server address and obtains an IMEMgr from the server, building one locally if that request
 * fails. The key listener that edits words is attached during the first paint, and paint draws the
 * roots, the words and, in select mode, the candidates through PaintWord.
 */
package com.lanvofen.cnseditor;

import cns.applet.TextAreaApplet;
import cns.applet.TextFieldApplet;

import cnseditor.CNSEditor;

import com.lanvofen.cns.CNSIMEBoard;
import com.lanvofen.cns.CNSWord;
import com.lanvofen.cnseditor.server.ClientRequestServerHandler;
import com.lanvofen.cnseditor.util.ImageHandler;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class IMEInputAreaFrame extends ApplicationDialog
 {
  /**
   * Relative path until setServerURL prefixes it with the server address; getImage,
   * paintInputWordIMG and paintIMG append a file name to it, and paint hands it to PaintWord.
   */
  private String   picfile_path = "/images/png/";
  /**
   * Replaced in every constructor through setServerURL.
   */
  private String   serverURL = "http://203.0.113.10";
  private String   servletPath = "";
  private String   input_wordRoot;
  boolean SelectMode = false;//設定是否要進入挑字或是按鍵輸入模式
  private boolean  InputMode = true;//設定是否再輸入模式
  private boolean  mInitialized = false;
  /**
   * Raw key characters typed for the pending word; sent trimmed by sendIME and cleared after a
   * send or a candidate pick, together with phonetic.
   */
  private String   keyValues = "";
  /**
   * Roots looked up for the keys in keyValues, drawn by paint and shown in the title.
   */
  private String   phonetic = "";
  /**
   * TheWord entries in line order; each holds the chosen theInputWord and its candidateWords.
   */
  Vector           theWords = new Vector();
  /**
   * Loaded in initialize; key lookups in this class go through imeMgr.currentIME.keyboardTable
   * instead.
   */
  private KeyboardTable keyboardTable = new KeyboardTable();
  String   window_title="";
  String   IMEinputArea = "╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴╴";
  private int fontSize = 26;
  private int fontSize_Phonetic = 16;
  private Label keyboardInputLabel;
  private Label keyboardInputLabel_description;
  private IMEInputAreaPanel imeInputAreaPanel;
  private CandidateWords candidateWords;
  /**
   * Zero-based page of nine candidates shown for the word at the cursor.
   */
  int _show_candidatewords_index = 0;
  int show_candidatewords_index = 0;
  /**
   * Cursor into theWords; it is set to -1 only while theWords is empty, by the clamps in paint and
   * VK_RIGHT(KeyEvent).
   */
  int _inputwords_index = 0;
  Vector strlist = new Vector();
  private Font            font = new Font("Serif", Font.PLAIN ,fontSize);
  private Font            font_Phonetic = new Font("Serif", Font.PLAIN ,fontSize_Phonetic);

  private CNSEditor cnseditor;
  private TextFieldApplet textFieldApplet;
  private TextAreaApplet  textAreaApplet;
  private CNSIMEBoard cnsIMEBoard;

  /**
   * Index into imeMgr.imeList, advanced by setNextIME and shown 1-based in titles.
   */
  private int     iCurrentIME = 0;
  IMEMgr imeMgr;
  private String testKeyCode;

  /**
   * Runs from the first paint only, because it sets mInitialized at the end: loads the phonetic
   * table and attaches the key listener. Of the three fonts assigned here, TimesRoman is the one
   * left in the field.
   */
  private void initialize(Graphics g2) {
     keyboardTable.loadkeyboardPhoneticTable();
     System.out.print("i4 ");
      font = new Font("Serif", Font.PLAIN ,fontSize);
      font = new Font("face name", Font.PLAIN ,fontSize);
      
      font = new Font("TimesRoman", Font.PLAIN ,fontSize);

      paintLayout();
      System.out.print("i5\n ");
      
      // Without this, AWT would consume Tab for focus traversal and the listener would never see
      // it.
      setFocusTraversalKeysEnabled(false); // Tab pages the candidates back
      // Right and Left move the cursor, Down opens candidates, Enter sends the line, Alt or F1
      // cycles the IME, Space and Tab page candidates only in select mode and otherwise count as
      // ordinary keys, and every other key goes to VK_ANYKEY.
      addKeyListener(new KeyAdapter() {public void keyPressed(KeyEvent ke) {
        if( ke.getKeyCode() == KeyEvent.VK_RIGHT) {   
            VK_RIGHT(ke);
        } else if( ke.getKeyCode() == KeyEvent.VK_LEFT) {   
            VK_LEFT(ke);
        } else if( ke.getKeyCode() == KeyEvent.VK_DOWN) {   
            VK_DOWN(0);
        } else if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            // Any exception escaping VK_ENTER is discarded so the listener keeps handling keys.
            try {
              VK_ENTER(ke);
            } catch(Exception ex) {}
        } else if( ke.getKeyCode() == KeyEvent.VK_ALT ||
                   ke.getKeyCode() == KeyEvent.VK_F1 ) {
            VK_ALT(ke);
        } else  if (ke.getKeyCode() == KeyEvent.VK_SPACE) {
              if (SelectMode) {
                VK_SPACE();
              } else {
                VK_ANYKEY(ke);
              }
        } else if (ke.getKeyCode() == KeyEvent.VK_TAB) {
              if (SelectMode) {
                VK_TAB();
              } else {
                VK_ANYKEY(ke);
              }
        } else {
          VK_ANYKEY(ke);
        }
        //Back Space and Delete KEY
        if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            VK_BACKSPACEandDELETE(ke);
        } else if(ke.getKeyCode() == KeyEvent.VK_DELETE) {
            VK_BACKSPACEandDELETE(ke);
        }
      } 

      
     });
      mInitialized = true;
    }

    void VK_SPACE(int _vk_value, String ime_Name, int _show_candidateWords_index) {
      add_candidateWord(ime_Name, input_wordRoot);
      repaint_phoneticLayout_addwordRoot(input_wordRoot);
    }
    /**
     * Shows the next page of candidates for the word at the cursor; the wrap rule is in
     * setCandidatewordsPageNext.
     */
    void VK_SPACE() {
        if ( SelectMode ) {
          setCandidatewordsPageNext();
        }
    }

    void repaint_theCandidateWords(TheWord[] _theWords) {
      
    }

    /**
     * Concatenates the roots bound to keys 1, q, a and z in the current IME, skipping keys with no
     * root, and stores the result as phonetic; any exception leaves phonetic unchanged.
     */
    private void initPhoneticLayout(Graphics g2) {
      String _Phonetic = "ㄅㄆㄇㄈ";
       _Phonetic = "";
      try {
      if (imeMgr.currentIME.keyboardTable.getRoot("1") != null ) {
            _Phonetic = _Phonetic + imeMgr.currentIME.keyboardTable.getRoot("1");
      }
      if (imeMgr.currentIME.keyboardTable.getRoot("q") != null) {
            _Phonetic = _Phonetic + imeMgr.currentIME.keyboardTable.getRoot("q");
      }
      if (imeMgr.currentIME.keyboardTable.getRoot("a") != null) {
            _Phonetic = _Phonetic + imeMgr.currentIME.keyboardTable.getRoot("a");
      }
      if (imeMgr.currentIME.keyboardTable.getRoot("z") != null) {
            _Phonetic = _Phonetic + imeMgr.currentIME.keyboardTable.getRoot("z");
      }
      setPhoneticLayout(_Phonetic);
      } catch(Exception ex) {}
      Font font = new Font("Lucida Sans Bold Oblique",Font.PLAIN ,fontSize);
      font = new Font("Serif", Font.PLAIN ,fontSize_Phonetic);
    }


    private void paintLayout() {
      try {
       for (int i=0; i<theWords.size(); i++) {
       }
       return;
      } catch (Exception e) {
      }
    }

    /**
     * Cycles forward with wrap-around: with three IMEs, index 2 becomes 3, equals the list size
     * and resets to 0. Returns the new IME's display name.
     */
    public String setNextIME() {
       iCurrentIME++; 
       if (iCurrentIME == imeMgr.imeList.size()) {
        iCurrentIME = 0;
       }
       setCurrentIME(iCurrentIME);
       return imeMgr.currentIME.displayname;
    }

    /**
     * Switches imeMgr to IME i but numbers the title from the field iCurrentIME, so the number
     * matches i only when the field already holds i, as in setNextIME and in the board
     * constructor's setCurrentIME(0).
     */
    public String setCurrentIME(int i) {
      imeMgr.setCurrentIME(i);
      String title = (iCurrentIME+1)+"."+imeMgr.currentIME.displayname;
      setTitle(title);

      repaint();
      return imeMgr.currentIME.displayname;
    }
    

    void repaint_theCandidateWords(int _show_candidatewords_index) {
    }
    void repaint_theCandidateWords() {

    }

    void repaint_phoneticLayout() {
    }

    /**
     * One CNSWord per entry of theWords, in order, built by getCS.
     */
    public Vector getCNSWords() {
      return getCS();
    }

    /**
     * Titles the dialog with the IME number and name, the key character and its numeric key code.
     */
    public void testKeyCode(KeyEvent  ke) {
      testKeyCode = String.valueOf(ke.getKeyCode());
      if (testKeyCode == null) testKeyCode = "";
      setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"  - "+ke.getKeyChar()+" - "+testKeyCode);
    }

    private void setTitleMsg(String msg) {
     setTitle(msg);
    }
    public static void main(String[] args) {

    }
    
    void repaint_mLayout() {
    }

    /**
     * Resolves _picfile against picfile_path, which is a full URL only after setServerURL; the
     * Toolkit loads the image lazily, and null comes back if the URL cannot be built.
     */
    private Image getImage(String _picfile) {
       String imgurlstr = picfile_path+_picfile;
       URL imgurl = null;
       try {
         imgurl = new URL(imgurlstr); 
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         return toolkit.getImage(imgurl);
       } catch (MalformedURLException me) {
         me.printStackTrace();
       } catch (Exception ex) {
         ex.printStackTrace();
       }
       return null;
     }

     /**
      * Handles a key after VK_ANYKEY has updated the buffers. Outside select mode, a send key
      * sends keyValues to the current IME and inserts the reply after the cursor, then, for a
      * smart IME, resubmits the whole line for amendment. In select mode, the key's digit picks a
      * candidate from the current page. Every return gives null; results land in theWords.
      */
     private TheWord VK_0toVK_9( int _vk_value, String ime_Name, int _show_candidateWords_index
                                 , KeyEvent ke) {
      boolean isnewword = false;
      if (!SelectMode) {
       try {
         
          // VK_ANYKEY has already appended this key to keyValues if it has a root, so a send key
          // that maps to a root is part of what is sent.
          if (imeMgr.currentIME.keyboardTable.isSendKey(ke.getKeyChar())) {
              imeMgr.currentIME.setServerURL(serverURL);
              System.out.println("@[info]Send IME : GO  "+new Date());
              setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"               "+phonetic+"                              ."); 
              TheWord _thewordtemp2 = imeMgr.currentIME.sendIME(keyValues.trim());
              keyValues = "";
              phonetic = "";
              // A null reply or one with an empty keyValuse adds no word; the buffers were cleared
              // just above, so the typed keys are dropped in that case too.
              if ( _thewordtemp2 != null && _thewordtemp2.theInputWord.keyValuse.length() > 0 ) {
                 // Inserts right after the cursor: with [A,B,C] and cursor 0 the reply goes to
                 // index 1, giving [A,new,B,C]; a cursor on the last word, or -1 on an empty list,
                 // appends. VK_RIGHT below then moves the cursor onto the new word.
                 if (_inputwords_index == theWords.size()-1) {
                   theWords.addElement(_thewordtemp2);
                   setTitle("[info]VK0_VK9 1  ");
                 } else if (theWords.size()==0){
                   theWords.addElement(_thewordtemp2);
                   setTitle("[info]VK0_VK9 2  ");
                 } else {
                   theWords.insertElementAt(_thewordtemp2, _inputwords_index+1);
                   setTitle("[info]VK0_VK9 3  ");
                 }                
                 isnewword = true;
                 System.out.println("@[info]Send IME : O K  .... "
                                           +" "+_thewordtemp2.theInputWord.ucsCode+"  "
                                           +_thewordtemp2.theInputWord.keyValuse+"    "
                                           +"a"+_thewordtemp2.theInputWord.imgPath+"/"
                                           +_thewordtemp2.theInputWord.imgName+".png   "
                                           +new Date());
                 setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+" "+" "
                             +_thewordtemp2.theInputWord.keyValuse+" ");
                 VK_RIGHT(ke);

               } else {
                 System.out.println("    Send IME  Error ["+keyValues+"]");
               }
          }
       } catch (Exception ex) {
         System.out.println(" Send IME Error:"+ex.toString());
         ex.printStackTrace();
       }
       //Smart IME SIME Start
       if (isnewword && imeMgr.currentIME.is_smart_ime) {
           System.out.println("[info]SIME Go"+new Date());
           //SIME 調整字
           String _precedingwords = "";
           String _inputkeyvalues = "";
           for (int i=0; i<theWords.size(); i++) {
             _precedingwords = _precedingwords
                                  +((TheWord)theWords.elementAt(i)).theInputWord.theWord
                                  +"|";
             _inputkeyvalues = _inputkeyvalues
                                  +((TheWord)theWords.elementAt(i)).theInputWord.keyValuse
                                  +"|";
           }
           System.out.println("[info]SIME Go A "+new Date());
           setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"               "+phonetic  +"                              ..");
           Vector AmendTheWords = imeMgr.currentIME.sendSmartIME(_precedingwords, _inputkeyvalues);
           System.out.println("[info]SIME Go a "+new Date());
           Vector newTheWords = new Vector();
           try {
             // Copies each word; an amended entry replaces the chosen word only when its imgName
             // is longer than two characters, and the copy keeps the key string the user typed. If
             // AmendTheWords has fewer entries, the exception ends the loop with newTheWords
             // partly built.
             for (int j=0; j<theWords.size(); j++) {
               TheWord aWord = new TheWord(serverURL);
               aWord.candidateWords = ((TheWord)theWords.elementAt(j)).candidateWords;
               aWord.theInputWord = ((TheWord)theWords.elementAt(j)).theInputWord;
               if ( ((TheWord)AmendTheWords.elementAt(j)).theInputWord.imgName.length() > 2) {
                 aWord.theInputWord = ((TheWord)AmendTheWords.elementAt(j)).theInputWord;
                 aWord.theInputWord.keyValuse = ((TheWord)theWords.elementAt(j)).theInputWord.keyValuse;
               }
               newTheWords.addElement(aWord);          
               System.out.println("[info] SIME OK Am code:"
                                        +((TheWord)AmendTheWords.elementAt(j)).theInputWord.ucsCode+new Date());
               isnewword = true;
             }
           } catch (Exception ex) {
             System.out.println("[ex]amend error.....");
             ex.printStackTrace();
           }

           if (isnewword) {
             keyValues = "";
             phonetic = "";

             System.out.println("[info] new word:");
             // Copied back one position at a time; a position newTheWords lacks throws inside the
             // per-element try and keeps its old word.
             for (int j=0; j<theWords.size(); j++) {
               try {
                 theWords.setElementAt(newTheWords.elementAt(j), j);
                 System.out.println("     "
                                   +((TheWord)theWords.elementAt(j)).theInputWord.imgName+" ["
                                   +((TheWord)theWords.elementAt(j)).theInputWord.keyValuse+"]" +"  <->  "
                                   +((TheWord)newTheWords.elementAt(j)).theInputWord.imgName +" ["
                                   +((TheWord)newTheWords.elementAt(j)).theInputWord.keyValuse +"]"
                                   +new Date());
               } catch (Exception ex) {}
             }
             return null;
           } else {
             return null;
           }
           
       }
       //Smart IME SIME end
      } else {
       // Needs the cursor inside theWords. The candidate index is page*9 + digit-1: on page 1, key
       // 3 picks 1*9+2 = 11; a key that is not a digit leaves i at 0, the first candidate on the
       // page.
       if( SelectMode && _inputwords_index < theWords.size()) {
         SelectMode = false;
         System.out.print("\n[info] [SelectMode] ");
         TheWord _theWord = (TheWord) theWords.elementAt(_inputwords_index);
         int i=0;
         try {
            i=Integer.parseInt( String.valueOf(ke.getKeyChar()) )-1;
         } catch (Exception ex) {}
         // candidates are shown in pages of 9
         _theWord.theInputWord = new TheInputWord( (TheCandidateWord)_theWord.candidateWords.theCandidateWords.elementAt( _show_candidatewords_index*9+i) );
         theWords.setElementAt(_theWord, _inputwords_index);
         System.out.print("[info]  "+_inputwords_index+" keychar"+ke.getKeyChar()+" index i="+i+"     "+
                           _theWord.theInputWord.isBig5+_theWord.theInputWord.isBig5e+"   "+
                           _theWord.theInputWord.ucsCode+"      img:  /a"+_theWord.theInputWord.imgPath+"/"+_theWord.theInputWord.imgName+".png /n");
         keyValues = "";
         phonetic = "";
       } 
      }

      return null;

    }

    /**
     * The cursor is left as is; the next paint clamps it to -1 for the empty list.
     */
    public void cleanTheWords() {
      theWords.removeAllElements();
      repaint();
    }

    /**
     * Delegates to testIMEunit; on any exception returns an empty TheWord for serverURL.
     */
    TheWord queryCandidateWords(String _imeName, String _wordRoot, String _precedingWords) {
      TheWord _theWord = new TheWord(serverURL);
      try {
       testIMEunit testIMEunit1 = new testIMEunit(serverURL);
       return testIMEunit1.testqueryCandidateWords(_imeName, _wordRoot, _precedingWords); 
      } catch (Exception ex) {
          return _theWord;
      }
    }

    public void setModal(boolean b) {
      super.setModal(b);
    }

    /**
     * Acts only outside select mode. With pending keys, Backspace drops the last character of both
     * keyValues and phonetic; with none it removes the word at the cursor and moves left. Delete
     * removes the word after the cursor, if there is one, and keeps the cursor.
     */
    void VK_BACKSPACEandDELETE(KeyEvent ke) {
      if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE && !SelectMode) {
        if (keyValues.length() > 0 && phonetic.length() > 0 ) { //backspace
          phonetic = phonetic.substring(0,phonetic.length()-1);
          keyValues = keyValues.substring(0,keyValues.length()-1);
          setPhoneticLayout(phonetic);
          SelectMode = false;
          System.out.println("[info] new keyValue: "+keyValues+"  "+phonetic);
          repaint();
        } else{
          System.out.println("[info]BackSPACE word: "+_inputwords_index);
          // A cursor of -1 means theWords is empty, so nothing is removed.
          if(_inputwords_index>=0) theWords.removeElementAt(_inputwords_index);
          
          if(_inputwords_index<0) _inputwords_index=0;
          SelectMode = false;
          // Removing B at cursor 1 from [A,B,C] leaves [A,C], and VK_LEFT puts the cursor on A.
          VK_LEFT(ke);
          repaint();
        }

      } else if( ke.getKeyCode() == KeyEvent.VK_DELETE && !SelectMode) { //DELETE
        // Cursor 0 in [A,B,C] removes B; a cursor on the last word removes nothing.
        if(_inputwords_index+1 < theWords.size()) {
          theWords.removeElementAt(_inputwords_index+1);
          SelectMode = false;
          if(_inputwords_index<0) _inputwords_index=0;
          
          
          repaint();
        }
        System.out.println("DELETE word: "+_inputwords_index);
      }
      setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"               "+phonetic); 
    }

    /**
     * Builds the URL from picfile_path and loads it through ImageHandler.blockingLoad; a bad URL
     * or a load failure only prints a stack trace.
     */
    public void paintInputWordIMG(String picfile, int x) {
       String filename = "roa2.jpg"; 
       filename = picfile; 
       Image image = null; 

       URL imgurl = null;

       try {
         imgurl = new URL(picfile_path+picfile);
         image = ImageHandler.blockingLoad(imgurl);

       } catch (MalformedURLException me) {
         me.printStackTrace();
       } catch (Exception ex) {
         ex.printStackTrace();
       }
    }

    void VK_LEFT( int _theWords_index, int _show_candidateWords_index) {
      if (InputMode) {

      }
      if (SelectMode) {
        if( _show_candidatewords_index-1 != 0) {
          repaint_theCandidateWords(_show_candidatewords_index-1);
        }
      }
    }
    /**
     * Moves the cursor back one word, stopping at 0, and leaves select mode.
     */
    void VK_LEFT(KeyEvent ke) {
      _inputwords_index--;
      if(_inputwords_index<0) _inputwords_index=0;
      SelectMode = false;
      repaint();
    }

    /**
     * AWT 1.0 event hook: shows the key in the title, and returning false reports the event as
     * unhandled so it keeps propagating.
     */
    public boolean keyDown(Event event, int key) {       

      regular_key(event);
      return false;
    }
  
    public void requestFocus() {
      super.requestFocus();
 
    }

    public void setThis_Location(int x, int y) {
      setLocation(x,y);
    }
    /**
     * Control with a code below 32 is shifted up by 64 to its letter, so Ctrl+A arrives as 1 and
     * is shown as 65, 'A'. Backspace and space are named; other keys show their character.
     */
    private String regular_key(Event event) {
        int this_key = 0;
        String return_value = "ASCII Code: " + String.valueOf(event.key) + " - " ;
        if((event.controlDown()) && 
                        event.key < 32 ) 
             this_key = event.key + 64; 
        else 
             this_key = event.key;
             
        switch(this_key) { 
          case Event.BACK_SPACE:
            return_value = return_value + "Backspace";
            break;
          case ' ':
            return_value = return_value + "Space";
            break;
          default:
            char return_char[] = new char[2];

            return_char[0] = (char) this_key;
            return_value = return_value
              + String.copyValueOf(return_char);
            break;
        }
        setTitle(return_value);
        return(return_value);
    }
 
    private void setTextAreaApplet(TextAreaApplet _textAreaApplet) {
      textAreaApplet = _textAreaApplet;
      System.out.println("[info]editor_host:"+this.textAreaApplet.getParameter(""));
    }

    public void setServletPath(String _servletpath) {
      servletPath = _servletpath;
    }

    public IMEInputAreaFrame(CNSIMEBoard _cnsIMEBoard, String message,String _servletPath, boolean modal) {

       super(_cnsIMEBoard.getThisFrame(), message, modal);
       font = new Font("Lucida Sans Bold Oblique",Font.PLAIN ,fontSize);
      font = new Font("Serif", Font.PLAIN ,fontSize);

      setTitle( message + "    [F1]:切換輸入法    [↓]:選字   [Space]:選字表的下9組    [Enter]:送字");

      String hostIP = _cnsIMEBoard.getThisHostURL().getHost();
      if (_cnsIMEBoard.getThisHostURL().getPort() > 0) {
        hostIP = _cnsIMEBoard.getThisHostURL().getProtocol()
                     +"://"+_cnsIMEBoard.getThisHostURL().getHost()
                     +":"+_cnsIMEBoard.getThisHostURL().getPort();
      } else {
        hostIP = _cnsIMEBoard.getThisHostURL().getProtocol()
                     +"://"+_cnsIMEBoard.getThisHostURL().getHost();
      }
      System.out.println("[info]Server URL:"+hostIP);

      try {
        setServerURL(hostIP);
        setServletPath(_servletPath);
        // Information.host is set through the class, so every instance shares it; it is passed
        // below to the fallback IMEMgr and to CandidateWords.
        Information.host = hostIP;
        System.out.println("[info]mgr");
        try {
          ClientRequestServerHandler clientRequest = new ClientRequestServerHandler(servletPath);
          clientRequest.setServerURL(serverURL);
          imeMgr = clientRequest.getIMEMgr();
          imeMgr.setServletPath(_servletPath);
          System.out.println("[info]IMEMgr current ime:"+imeMgr.currentIME.ime_id+imeMgr.currentIME.displayname);
        } catch (Exception ex) {//new IMEMgr
          System.out.println("[ex]Load IMEMgr");
           ex.printStackTrace();
          // Used when the server request for an IMEMgr fails, built from the same host and servlet
          // path.
          imeMgr = new IMEMgr(Information.host);
          imeMgr.setServletPath(_servletPath);
        }

       keyboardInputLabel = new Label("<>....................................");
       candidateWords = new CandidateWords(Information.host);

       setCNSIMEBoard(_cnsIMEBoard);

       // Replaces the help title set above with "1." and the first IME's name.
       setCurrentIME(0);

       // Cleared so the first paint runs initialize, which attaches the key listener.
       mInitialized = false;
       paintLayout();
       repaint();
      } catch ( Exception Ex ) {
        Ex.printStackTrace();
      } 

    }

    /**
     * Same setup as the board constructor, with the server URL given directly and a CNSEditor
     * attached. No CNSIMEBoard is set and setCurrentIME is not called, so Enter resets the cursor
     * and title but passes the words nowhere.
     */
    public IMEInputAreaFrame(Frame parent, String message, CNSEditor _obj , String _serverURL,
                             String _servletPath, boolean modal) {

      super(parent, message, modal);
      font = new Font("Lucida Sans Bold Oblique",Font.PLAIN ,fontSize);
      font = new Font("Serif", Font.PLAIN ,fontSize);

      try {
        setServerURL(_serverURL);
        setServletPath(_servletPath);
        Information.host = _serverURL;
        System.out.println("[info]mgr");
        try {
          ClientRequestServerHandler clientRequest = new ClientRequestServerHandler(servletPath);
          clientRequest.setServerURL(serverURL);
          imeMgr = clientRequest.getIMEMgr();
          imeMgr.setServletPath(_servletPath);
          System.out.println("[info]IMEMgr current ime:"+imeMgr.currentIME.ime_id+imeMgr.currentIME.displayname);
          System.out.println("[info]"+_servletPath);
        } catch (Exception ex) {//new IMEMgr
          System.out.println("[ex]Load IMEMgr");
          ex.printStackTrace();
          imeMgr = new IMEMgr(Information.host);
          imeMgr.setServletPath(_servletPath);
        }

       keyboardInputLabel = new Label("<>....................................");
       candidateWords = new CandidateWords(Information.host);
       // The overload taking CNSEditor is chosen here, since _obj is declared as CNSEditor.
       this.setCnsditor(_obj);
       mInitialized = false;
       paintLayout();
       repaint();
      } catch ( Exception Ex ) {
        Ex.printStackTrace();
      } 

    }

    /**
     * Same setup as the editor constructor, attaching a TextFieldApplet instead.
     */
    public IMEInputAreaFrame(Frame parent, String message, TextFieldApplet _textFieldApplet, String _serverURL,
                             String _servletPath, boolean modal) {

      super(parent, message, modal);
      font = new Font("Lucida Sans Bold Oblique",Font.PLAIN ,fontSize);
      font = new Font("Serif", Font.PLAIN ,fontSize);

      try {
        setServerURL(_serverURL);
        setServletPath(_servletPath);
        Information.host = _serverURL;
        System.out.println("[info]mgr");
        try {
          ClientRequestServerHandler clientRequest = new ClientRequestServerHandler(servletPath);
          clientRequest.setServerURL(serverURL);
          imeMgr = clientRequest.getIMEMgr();
          imeMgr.setServletPath(_servletPath);
          System.out.println("[info]IMEMgr current ime:"+imeMgr.currentIME.ime_id+imeMgr.currentIME.displayname);
          System.out.println("[info]"+_servletPath);
        } catch (Exception ex) {//new IMEMgr
          System.out.println("[ex]Load IMEMgr");
          ex.printStackTrace();
          imeMgr = new IMEMgr(Information.host);
          imeMgr.setServletPath(_servletPath);
        }

       keyboardInputLabel = new Label("<>....................................");
       candidateWords = new CandidateWords(Information.host);
       this.setTextFieldApplet(_textFieldApplet);
       mInitialized = false;
       paintLayout();
       repaint();
      } catch ( Exception Ex ) {
        Ex.printStackTrace();
      } 

    }

    /**
     * Same setup as the editor constructor, attaching a TextAreaApplet instead.
     */
    public IMEInputAreaFrame(Frame parent, String message, TextAreaApplet _textAreaApplet, String _serverURL,
                             String _servletPath, boolean modal) {

      super(parent, message, modal);
      font = new Font("Lucida Sans Bold Oblique",Font.PLAIN ,fontSize);
      font = new Font("Serif", Font.PLAIN ,fontSize);

      try {
        setServerURL(_serverURL);
        setServletPath(_servletPath);
        Information.host = _serverURL;
        System.out.println("[info]mgr");
        try {
          ClientRequestServerHandler clientRequest = new ClientRequestServerHandler(servletPath);
          clientRequest.setServerURL(serverURL);
          imeMgr = clientRequest.getIMEMgr();
          imeMgr.setServletPath(_servletPath);
          System.out.println("[info]IMEMgr current ime:"+imeMgr.currentIME.ime_id+imeMgr.currentIME.displayname);
          System.out.println("[info]"+_servletPath);
        } catch (Exception ex) {//new IMEMgr
          System.out.println("[ex]Load IMEMgr");
          ex.printStackTrace();
          imeMgr = new IMEMgr(Information.host);
          imeMgr.setServletPath(_servletPath);
        }

       keyboardInputLabel = new Label("<>....................................");
       candidateWords = new CandidateWords(Information.host);
       this.setTextAreaApplet(_textAreaApplet);
       mInitialized = false;
       paintLayout();
       repaint();
      } catch ( Exception Ex ) {
        Ex.printStackTrace();
      } 

    }
 
    /**
     * Draws the pending roots, runs initialize on the first paint, clamps the cursor, then draws
     * the words and, in select mode, the current candidate page for the word at the cursor.
     * Drawing errors are swallowed so the rest of the paint still runs.
     */
    public void paint(Graphics g) {
      try {
        g.setFont(new Font("Serif", Font.PLAIN ,fontSize_Phonetic));
        g.setColor(Color.black);
        System.out.println("[info]root"+phonetic+" "+phonetic.length());
          g.drawString(phonetic , 370,80);

      } catch (Exception ex) {
      }
     if (!mInitialized) {
       initialize(g);
     }

    // Keeps the cursor on an existing word: with 3 words a cursor of 3 becomes 2, and an empty
    // list gives -1.
    if ( _inputwords_index >= theWords.size() ) {
          _inputwords_index = theWords.size()-1; 
        }

      try {
      try {
         PaintWord paintWord = PaintWord.getPaintWordInstance(this, picfile_path, g);
         paintWord.PaintTheInputWord(theWords, 20,80,_inputwords_index);
       } catch (Exception ex) { }
      } catch (Exception ex) {
      }

     
      //---表字--//;
      if ( SelectMode && theWords.size() > 0 ) {
        try {
        if ( theWords.size() > _inputwords_index ) {
          TheWord _theWord = (TheWord)theWords.elementAt( _inputwords_index );
          try {
            PaintWord paintWord = PaintWord.getPaintWordInstance(this,picfile_path, g);
            paintWord.PaintTheCandidateWord (_theWord.candidateWords.theCandidateWords
                                                                        ,9,45, _show_candidatewords_index);
         } catch (Exception ex) { }
            
        }
        } catch (Exception ex)  { ex.printStackTrace(); }
      }
      

    }
     /**
      * Stores the board that VK_ENTER sends words to and logs its applet's code-base host.
      */
     private void setCNSIMEBoard(CNSIMEBoard _cnsIMEBoard) {
        cnsIMEBoard = _cnsIMEBoard;
        System.out.println("[info]CNSBoard:"+(cnsIMEBoard.getThisApplet()).getCodeBase().getHost());
   }
     
    void add_candidateWord(String ime_Name, String input_wordRoot) {
    }
           
    /**
     * The last word as a CNSWord; an empty list gives a CNSWord with default fields.
     */
    public CNSWord getCNSWord() {
      return getC(theWords.size()-1);
    }

    /**
     * Switches through every IME to read its name, then selects the current one again. Names A, B
     * and C give "A|B|C".
     */
    public String getIMELabeles() {
      String IMELabeles = "";
      for (int i=0; i<imeMgr.imeList.size() ; i++) {
               setCurrentIME(i);
               if (i != 0) {
                 IMELabeles = IMELabeles+"|"+imeMgr.currentIME.displayname;
               } else {
                 IMELabeles = IMELabeles+imeMgr.currentIME.displayname;
               }
      }
      setCurrentIME(iCurrentIME);
      return IMELabeles;
    }
    /**
     * Builds picfile_path plus picfile and asks the default Toolkit for the image, returning once
     * the URL is built; a bad URL prints a stack trace and the loop tries again.
     */
    public void paintIMG(String picfile, int x) {
       String[] pathDir = {"a1/", "a2/", "a3/", "a4/",
                           "a5/", "a6/", "a7/", "a12/",
                           "a13/", "a14/", "a15/", "symbol/"};
       String filename = "roa2.jpg";
       filename = picfile;
       Image image = null;
       URL imgurl = null;

       try {
         imgurl = new URL(picfile_path + "8ea1edf5" + ".png");
       } catch (MalformedURLException me) {
         me.printStackTrace();
       } catch (Exception ex) {
         ex.printStackTrace();
       }
       for (int i = 0; i < pathDir.length; i++) {

         try {
          System.out.println("url : " + picfile_path + picfile);
          imgurl = new URL(picfile_path + picfile);
          Toolkit toolkit = Toolkit.getDefaultToolkit();
          image = toolkit.getImage(imgurl);
          return;
         } catch (MalformedURLException me) {
           me.printStackTrace();
         } catch (Exception ex) {
           ex.printStackTrace();
         }
       }
    }

    /**
     * Outside select mode, adds the key's root to the buffers, unless phonetic already exceeds ten
     * characters, in which case both buffers are cleared and the key is dropped; keys with no root
     * in the current IME's table add nothing. It then calls VK_0toVK_9 in both modes, which sends
     * on a send key or picks a candidate in select mode.
     */
    void VK_ANYKEY(KeyEvent ke) {
      
      if ( !SelectMode ) {
          
          if (phonetic.length() > 10) { 
              keyValues = ""; 
              phonetic  = ""; 
              setPhoneticLayout(phonetic);
          } else if (ke.getKeyCode() != KeyEvent.VK_BACK_SPACE) {
            try {
            String kbphonetic = imeMgr.currentIME.keyboardTable.getRoot(ke.getKeyChar());
            if (kbphonetic != null ) { 
                   System.out.println("[info]key root:["+ kbphonetic +"]");
                   phonetic = phonetic + kbphonetic;
                   keyValues = keyValues + ke.getKeyChar();
                   setPhoneticLayout(phonetic);
                   setTitle((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"               "+phonetic); 
             }
            } catch (Exception ex) {
            }
           }
      }
      VK_0toVK_9( 0, "ime", 0, ke);
      setPhoneticLayout(phonetic);

      repaint();
    }

    /**
     * Moves the cursor to the first word and, if a CNSIMEBoard is attached, converts every word
     * through getCNSWords and passes them to showCNSWords, then leaves select mode. theWords is
     * not cleared, and the last line overwrites the earlier titles.
     */
    void VK_ENTER(KeyEvent ke) {
      setTitleMsg((iCurrentIME+1)+"."+imeMgr.currentIME.displayname+"  [Enter]");
      _inputwords_index = 0;
      setTitleMsg(" [info][Enter] Words ");
      if(cnsIMEBoard != null ) {
        try {
         Vector cnsWords = getCNSWords();
         setTitleMsg(" [Enter]."+cnsWords.size()+cnsWords.toString());
         cnsIMEBoard.showCNSWords(cnsWords);
         SelectMode=false;
         repaint();
        } catch (Exception ex) { setTitleMsg((ex.toString()));  }
      }
      setTitleMsg((iCurrentIME+1)+"."+imeMgr.currentIME.displayname); 
      }

    /**
     * Shows the previous candidate page, stopping at page 0 without wrapping.
     */
    void VK_TAB() {
       if ( SelectMode ) {
         setCandidatewordsPagePrevious();
        }
    }

    /**
     * Stores the root text that paint draws.
     */
    private void setPhoneticLayout(String _theKey) {
      phonetic = _theKey;
      if (_theKey.equals("")) {
        _theKey = " ";
      }
    }

    TheWord getTheWordFromCandidateWords( int i, int _show_candidatewords_index ) {
      TheWord _theWord = new TheWord(serverURL);
      return _theWord;
    }
    /**
     * Maps word i to a CNSWord, clamping i past the end to the last word; codes are lowercased.
     * CNSCodeHex5 is imgPath read as a decimal number and written in hex, followed by cnsCode_16:
     * imgPath "15" with cnsCode_16 "4e21" gives "f4e21", and CNSCodeHex6 gives "f-4e21". A
     * non-numeric imgPath throws NumberFormatException.
     */
    private CNSWord getC(int i) {
       CNSWord cw = new CNSWord();

       if (theWords.size() > 0 ) {
         int _i = i;
         if (i >= theWords.size()) {
           _i = theWords.size()-1 ;
         }
         if (i == 0) {
           _i = 0 ;
         }
         cw.PicName = ((TheWord)theWords.elementAt(_i)).theInputWord.imgName.toLowerCase() ;
         cw.Unicode = ((TheWord)theWords.elementAt(_i)).theInputWord.ucsCode.toLowerCase() ;
         cw.Big5Code = ((TheWord)theWords.elementAt(_i)).theInputWord.big5Code.toLowerCase() ;
         cw.PicPath     = ((TheWord)theWords.elementAt(_i)).theInputWord.imgPath ;
         cw.CNSCodeHex5 = (Integer.toHexString( Integer.parseInt(cw.PicPath) ))+
                                ((TheWord)theWords.elementAt(_i)).theInputWord.cnsCode_16 ;
         cw.CNSCodeHex6 = (Integer.toHexString( Integer.parseInt(cw.PicPath) ))+"-"+
                                ((TheWord)theWords.elementAt(_i)).theInputWord.cnsCode_16 ;
         // A four-character ucsCode is read as hex into one char, so "4e00" becomes U+4E00; other
         // lengths leave UnicodeWord unset.
         if ( ((TheWord)theWords.elementAt(_i)).theInputWord.ucsCode.length() == 4) {
            char uc = (char) (Integer.decode("0x"+((TheWord)theWords.elementAt(_i)).theInputWord.ucsCode)).intValue();
            cw.UnicodeWord = String.valueOf(uc);
          }
       }
       return cw;
    }

    /**
     * Replaces the whole path, including any server prefix added by setServerURL.
     */
    public void setPicfile_path(String _picfile_path) {
      picfile_path = _picfile_path;
      System.out.println("pic file path:"+picfile_path);
    }

    void VK_RIGHT(int _theWords_index, int _show_candidateWords_index) {
      if (InputMode) {
      }
      if (SelectMode && ( _show_candidatewords_index+1  != theWords.size()/9 )) {
        repaint_theCandidateWords(_show_candidatewords_index+1);
      }
    }

    /**
     * Moves the cursor forward one word, clamped to the last word, and leaves select mode.
     */
    void VK_RIGHT(KeyEvent ke) {
      _inputwords_index++;
      if(_inputwords_index==theWords.size()) _inputwords_index=theWords.size()-1;
      SelectMode = false;
      repaint();
    }


    /**
     * Enters select mode and advances a page, wrapping to page 0 once page*9 exceeds the candidate
     * count: with 20 candidates pages 0, 1 and 2 are shown (2*9 = 18 ≤ 20) and page 3 (27) wraps.
     * It reads the word at the cursor, so the cursor must point into theWords.
     */
    private void setCandidatewordsPageNext() {
      SelectMode = true;
      _show_candidatewords_index++;
      TheWord _theWord = (TheWord)theWords.elementAt(_inputwords_index);
      if ( (_show_candidatewords_index)*9 > _theWord.candidateWords.theCandidateWords.size() ) {
            _show_candidatewords_index = 0 ; 
      }
      System.out.println("[info] p"+_show_candidatewords_index+1);
      repaint();
    }
    /**
     * Opens the candidate list at page 0 for the word at the cursor, moving a cursor of -1 to 0.
     */
    void VK_DOWN(int _theWords_index ) {
      SelectMode = true;
      if(_inputwords_index<0) _inputwords_index = 0;
      _show_candidatewords_index = 0;

      repaint();
    }
    
    /**
     * Enters select mode and steps back one page, stopping at 0.
     */
    private void setCandidatewordsPagePrevious() {
      SelectMode = true;
      System.out.println("[info] p.");
      
      _show_candidatewords_index--;
      if ( _show_candidatewords_index < 0 ) {
        _show_candidatewords_index = 0;
      }
      System.out.print("        "+_show_candidatewords_index+1);
      repaint();
    }
    
    public void setServerURL(String _serverURL) {
      serverURL = _serverURL;
      if (serverURL.indexOf("://") < 0)  {
      picfile_path = "http://"+serverURL+picfile_path;
     } else { 
     picfile_path = serverURL+picfile_path;
     }
    }

     /**
      * Stores the text field and logs its applet parameter.
      */
     private void setTextFieldApplet(TextFieldApplet _textFieldApplet) {
      textFieldApplet = _textFieldApplet;
      System.out.println("[info]editor_host:"+this.textFieldApplet.getParameter(""));
    }

    /**
     * Alt and F1 both cycle to the next IME.
     */
    void VK_ALT(KeyEvent ke) {
      setNextIME();
    }

 private void setCnsditor(CNSEditor   _cns) {
     cnseditor = _cns;
     System.out.println("[info]editor_host:"+cnseditor.host);
   }
    /**
     * Casts, so an object that is not a CNSEditor throws ClassCastException.
     */
    private void setCnsditor(Object   _cns) {
        setCnsditor((CNSEditor)_cns);
    }

    /**
     * One CNSWord per word, in order through getC; the title shows the count.
     */
    private Vector getCS() {
        Vector CS = new Vector();
        if (theWords.size() > 0 ) {
         for (int i=0; i<theWords.size(); i++) {
            CS.addElement( getC( i ) );
          }
        }
        setTitleMsg(" CNSWords size:"+CS.size());
        return CS;
     }

    void repaint_phoneticLayout_addwordRoot(String wordRoot) {
    }

}
