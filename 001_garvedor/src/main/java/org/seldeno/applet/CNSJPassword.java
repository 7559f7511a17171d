/*
 * Builds a password-field applet whose text, length limit, byte-width filter, default input method
 * and look come from applet parameters. setText and getText convert through the configured code
 * and encoding types. A subclass of the field adds a speak item to its input-method popup when a
 * voice server is known. Conversion runs on a background worker: getConvertedText posts a request
 * through the shared taskOwner, taskPending and taskResults fields. The worker calls the field's
 * getText with the ConvertService and ConvertTarget values while the caller waits up to 30
 * seconds. init starts the worker and destroy stops it.
 */
package org.seldeno.applet;

import garvedor.Global;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;

import org.seldeno.swing.CnsJPasswordField;

import com.lanvofen.voicedialog.VoiceDialog;

public class CNSJPassword extends Applet {
  protected CnsJPasswordField cnsJPasswordField = new CnsJPasswordField(){
      // The speak item is added, after a separator, only if voiceServer is already non-null when
      // this menu is built.
      protected void initIMEPopupMenu(){
          super.initIMEPopupMenu();
          if(CNSJPassword.this.voiceServer != null){
              JMenuItem miVoice = new JMenuItem("語音朗讀");
              miVoice.addActionListener(new ActionListener(){
                  public void actionPerformed(ActionEvent evt) {
                      StringBuffer sbText = new StringBuffer();
                      // The field's text, as bytes from getBytes("CNS"), becomes hex character
                      // codes; e.g. bytes 0,1,0x44,0x21 give "14421".
                      byte[] cns = getCnsText().getBytes("CNS");
                      // a zero byte starts a character: plane byte and two code bytes, written as hex and joined by '|'
                      for(int i = 0; i < cns.length;i++){
                          if(cns[i] == 0){
                              sbText.append((sbText.length()==0)?"":"|");
                              i++;
                              sbText.append(Integer.toHexString(cns[i]));
                              i++;
                              sbText.append(((cns[i]>0xf)?"":"0") + Integer.toHexString(cns[i]));
                              i++;
                              sbText.append(((cns[i]>0xf)?"":"0") + Integer.toHexString(cns[i]));
                          }
                      }
                      if(sbText.length() > 0){
                          // Climbs from the field's parent to the enclosing Frame, which owns the
                          // dialog; pc is null if none is found.
                          Container pc = getParent();
                          while(pc != null && !(pc instanceof Frame)){
                              pc = pc.getParent();
                          }
                          VoiceDialog voiceDialog = new VoiceDialog((Frame)pc,voiceServer ,true ,"cnsime/servlet/TTSServerHandler","cnsime/servlet/MTTSServerHandler");
                          voiceDialog.setAppletContext(getAppletContext());
                          voiceDialog.setCanvasTxt(sbText.toString());
                          voiceDialog.show();
                      }
                  }
              });
              _ime_menu.addSeparator();
              _ime_menu.add(miVoice);
          }
      }
  };
  protected String codeType = null;
  protected String encodingType = null;
  protected String convertService = null;
  protected String convertTarget = null;
	protected String voiceServer = null;

  boolean runTask = false;
  /**
   * Set under the worker's monitor so a request made while the worker is busy makes it skip its
   * next wait.
   */
  boolean taskPending = false;
  String taskResults = null;
  /**
   * Thread now waiting in getConvertedText, or null; a result is delivered only while it still
   * matches.
   */
  Thread taskOwner = null;

  // Worker thread: waits until woken by getConvertedText(), converts the text and notifies the caller
  Thread taskRunner = new Thread(){
      public void run(){

          while(runTask){
              try{
                  Thread owner;
                  synchronized(this){
                      // Waits on this thread's own monitor unless a request is already pending.
                      // Both getConvertedText() and destroy() wake it.
                      if(!taskPending && runTask) wait();
                      taskPending = false;
                      owner = taskOwner;
                  }
                  // No conversion runs when woken by destroy or after the caller has given up.
                  if(owner != null){
                      String results = null;
                      try{
                          results = cnsJPasswordField.getText(convertService, convertTarget);
                      } finally {
                          // Notifying in finally wakes the caller even when getText throws.
                          // A caller that gave up, or a newer pending request, gets no stale result.
                          synchronized(owner){
                              if(owner == taskOwner && !taskPending){
                                  taskResults = results;
                                  owner.notify();
                              }
                          }
                      }
                  }
              } catch (Exception ex){
                  // Exceptions are printed and the loop continues.
                  ex.printStackTrace(System.err);
              }
          }
      }
  };

	public void init() {
      codeType = (getParameter("CodeType")==null)?"CNS":getParameter("CodeType");
      encodingType = (getParameter("EncodingType")==null)?"TAG":getParameter("EncodingType");

      // InitText is parsed with the code and encoding types read just above, so those must be set
      // first.
      String text = getParameter("InitText");
      if(text != null) cnsJPasswordField.setCnsText(new garvedor.CnsString(text, codeType, encodingType));
      // Defaults to -1 when absent; a non-numeric value throws NumberFormatException.
      int maxLen = (getParameter("MaxLength")==null)?-1:Integer.parseInt(getParameter("MaxLength"));// MaxLength="2"
      cnsJPasswordField.setMaxLength(maxLen);
      String cnsMode = ((getParameter("Mode")==null)?"CNS":getParameter("Mode"));// Mode="HELF" "FULL" "CNS"
      // "HELF" filters multi-byte input and "FULL" filters single-byte input. The default "CNS",
      // or any other mode, sets neither filter.
      if("HELF".equalsIgnoreCase(cnsMode)) cnsJPasswordField.setFilterMultiBytes(true);
      else if("FULL".equalsIgnoreCase(cnsMode)) cnsJPasswordField.setFilterSingleByte(true);
      String defaultIME = getParameter("DefaultIME");// DefaultIME="嘸蝦米"
      if(defaultIME != null) cnsJPasswordField.setDefaultIme(defaultIME);
      // FontType "2" picks the first font name, else the second; the size defaults to 24.
      String fontType = (getParameter("FontType")!=null && "2".equals(getParameter("FontType").trim()))?"標楷體":"細明體";// FontType="1" "2"
      int fontSize = (getParameter("FontSize")==null)?24:Integer.parseInt(getParameter("FontSize"));//FontSize="36"
      cnsJPasswordField.setFont(new Font(fontType, Font.PLAIN, fontSize));
      Color fontColor = (getParameter("FontColor")!=null)?new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1),16)):new Color(0);// FontColor="#1166AA"
      cnsJPasswordField.setForeground(fontColor);
      // "#FFFF00" parses to 0xFFFF00: red 255, green 255, blue 0. The default is white.
      Color bgColor = (getParameter("BGColor")!=null)?new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1),16)):new Color(255, 255, 255);// BGColor="#FFFF00"
      cnsJPasswordField.setBackground(bgColor);

      String borderStyle = getParameter("BorderStyle");// BorderStyle="raised" "lowered" "line"
      if ("line".equalsIgnoreCase(borderStyle)) {
          Color borderColor = (getParameter("BorderColor")!=null)?new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1),16)):new Color(0);// BorderColor="#1166AA"
          cnsJPasswordField.setBorder(BorderFactory.createLineBorder(borderColor));
      } else if ("lowered".equalsIgnoreCase(borderStyle)) cnsJPasswordField.setBorder(BorderFactory.createLoweredBevelBorder());
      else if ("raised".equalsIgnoreCase(borderStyle)) cnsJPasswordField.setBorder(BorderFactory.createRaisedBevelBorder());

      // Absent means enabled; when given, only "true", in any case, enables.
      boolean enabled = (getParameter("Enabled")!=null)?"true".equalsIgnoreCase(getParameter("Enabled")):true;// Enabled="false"
      cnsJPasswordField.setEnabled(enabled);

      this.setLayout(new BorderLayout());
      // The field fills the BorderLayout centre directly, with no scroll pane.
      this.add(cnsJPasswordField);

      String fontImageServer = this.getParameter("FontImageServer");
      if(fontImageServer!=null){
        Global.addFontImageServer(fontImageServer);
      } else{
        Global.addFontImageServer(this.getCodeBase().toString() + "fontimageservlet");
      }

      String imeService = getParameter("IMEService");
      if(imeService!=null){
        Global.addRadixServer(imeService);
      } else{
        // Always uses http on the code base host. With no explicit port, the protocol's default
        // port is used.
        Global.addRadixServer("http://" + this.getCodeBase().getHost() + ":" + (this.getCodeBase().getPort()!=-1?this.getCodeBase().getPort():this.getCodeBase().getDefaultPort()) + "/ws/services/InputMethodService?wsdl");
      }

      convertService = this.getParameter("ConvertService");
      convertTarget = this.getParameter("ConvertTarget");
      // The speak action reads this field when clicked; the menu builder checks it when building.
      voiceServer = getParameter("VoiceServer");

      // runTask must be true before start, or the loop ends at once.
      runTask = true;
      taskRunner.start();

	}

  public void destroy(){
      // Clearing runTask and notifying under the worker's monitor lets the worker leave its loop
      // after any running conversion.
      runTask = false;
      synchronized(taskRunner){
          taskRunner.notify();
      }
  }


  public void setText(String text){
      // Parsed with the applet's code and encoding types, which are null until init sets them.
      cnsJPasswordField.setCnsText(new garvedor.CnsString(text, codeType, encodingType));
  }

  public String getText(){
      // Renders the field's text with the same code and encoding types that setText and InitText
      // use.
      return cnsJPasswordField.getCnsText().toString(codeType, encodingType);
  }

  /**
   * Only one caller at a time. Holding its own monitor while waking the worker keeps the worker's
   * notify from arriving before the wait begins.
   */
  public synchronized String getConvertedText(){
      taskResults = null;
      taskOwner = Thread.currentThread();
      try{
          synchronized(taskOwner){
              synchronized(taskRunner){
                  taskPending = true;
                  taskRunner.notify();
              }
              // Waits at most 30 seconds; on timeout the result stays null.
              taskOwner.wait(30*1000);
          }
      } catch(Exception ex){
          ex.printStackTrace(System.err);
      } finally {
          // Clearing the owner makes the worker drop a late result.
          taskOwner = null;
      }
      return taskResults;
  }
}
