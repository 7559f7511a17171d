/*
 * Builds a scrollable list applet from applet parameters. Each item is paired by index with a
 * value string that getSelectedValue returns, and addSelectItem adds more items later. init sets
 * the display, registers the font-image and input-method servers in Global and starts a background
 * worker thread. When VoiceServer is given, it also attaches a right-click menu that speaks the
 * selected item. getConvertedText passes a request to the worker through the shared taskOwner,
 * taskPending and taskResults fields and waits up to 30 seconds for the answer. destroy stops the
 * worker. Without init the worker never runs, and getConvertedText times out with null.
 */
package org.seldeno.applet;

import garvedor.Global;

import com.lanvofen.voicedialog.VoiceDialog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.seldeno.swing.CnsJList;

public class CNSJList extends Applet {
  protected CnsJList cnsJList = new CnsJList();
  protected javax.swing.JPopupMenu pmVoice = new javax.swing.JPopupMenu();

  protected String codeType = null;
  protected String encodingType = null;
  /**
   * Values parallel to the list items: entry i belongs to item i, so every addition to the list
   * must also add one here.
   */
  protected Vector values = new Vector();
  protected String convertService = null;
  protected String convertTarget = null;

	protected String voiceServer = null;

  /**
   * Keeps the worker loop alive; init sets it true just before start, and destroy clears it.
   */
  boolean runTask = false;
  /**
   * getConvertedText sets this under the worker's monitor, so a request made while the worker is
   * busy is not lost: on its next pass the worker skips the wait.
   */
  boolean taskPending = false;
  /**
   * Result slot, cleared by each request; it stays null on timeout or failure.
   */
  String taskResults = null;
  /**
   * Thread now waiting in getConvertedText, or null; the worker delivers a result only while it
   * still matches.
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
                  // owner is null after a wake from destroy or after the caller has already given
                  // up, so no conversion runs.
                  if(owner != null){
                      String results = null;
                      try{
                          results = cnsJList.getText(convertService, convertTarget);
                      } finally {
                          // Notifying in finally wakes the caller even when getText throws. The
                          // caller then returns null.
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
                  // Exceptions are printed and the loop goes on, so one failing conversion does
                  // not end the worker.
                  ex.printStackTrace(System.err);
              }
          }
      }
  };

	public void init() {
      // Missing parameters fall back to code type CNS and encoding TAG.
      codeType = (getParameter("CodeType")==null)?"CNS":getParameter("CodeType");
      encodingType = (getParameter("EncodingType")==null)?"TAG":getParameter("EncodingType");

      // Items come from InitText0 up to InitText(Count-1). A missing value falls back to its
      // caption, e.g. InitText0="A" with no InitValue0 stores "A" as both caption and value. A
      // non-numeric Count throws NumberFormatException.
      int count = (getParameter("Count")==null)?0:Integer.parseInt(getParameter("Count"));
      DefaultListModel model = new DefaultListModel();
      for(int i = 0; i < count; i ++) {
          String caption = getParameter("InitText" + i);
          String value = getParameter("InitValue" + i);
          model.addElement(caption);
          values.add((value != null)?value:caption);
      }
      cnsJList.setModel(model, codeType, encodingType);

      // FontType "2" picks the first font name; any other value, or none, picks the second. The
      // size defaults to 24.
      String fontType = (getParameter("FontType")!=null && "2".equals(getParameter("FontType").trim()))?"標楷體":"細明體";
      int fontSize = (getParameter("FontSize")==null)?24:Integer.parseInt(getParameter("FontSize"));//FontSize="36"
      cnsJList.setFont(new Font(fontType, Font.PLAIN, fontSize));

      // The first character is dropped and the rest parsed as hex RGB: "#1166AA" gives 0x1166AA,
      // i.e. red 17, green 102, blue 170. The default is black.
      Color fontColor = (getParameter("FontColor")!=null)?new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1),16)):new Color(0);// FontColor="#1166AA"
      cnsJList.setForeground(fontColor);

      Color bgColor = (getParameter("BGColor")!=null)?new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1),16)):new Color(255, 255, 255);// BGColor="#FFFF00"
      cnsJList.setBackground(bgColor);

      // Any other or missing BorderStyle leaves the list's own border in place.
      String borderStyle = getParameter("BorderStyle");// BorderStyle="raised" "lowered" "line"
      if ("line".equalsIgnoreCase(borderStyle)) {
          Color borderColor = (getParameter("BorderColor")!=null)?new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1),16)):new Color(0);// BorderColor="#1166AA"
          cnsJList.setBorder(BorderFactory.createLineBorder(borderColor));
      } else if ("lowered".equalsIgnoreCase(borderStyle)) cnsJList.setBorder(BorderFactory.createLoweredBevelBorder());
      else if ("raised".equalsIgnoreCase(borderStyle)) cnsJList.setBorder(BorderFactory.createRaisedBevelBorder());

      // When given, only a case-insensitive "true" enables the list; absent means enabled.
      boolean enabled = (getParameter("Enabled")!=null)?"true".equalsIgnoreCase(getParameter("Enabled")):true;// Enabled="false"
      cnsJList.setEnabled(enabled);

      this.setLayout(new BorderLayout());
      // The list sits in a scroll pane that fills the applet's BorderLayout centre.
      JScrollPane js = new JScrollPane();
      js.getViewport().add(cnsJList);
      this.add(js);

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
        // This address always uses http on the code base host. A code base with no explicit port
        // gets its protocol's default, e.g. host:80 for an http code base.
        Global.addRadixServer("http://" + this.getCodeBase().getHost() + ":" + (this.getCodeBase().getPort()!=-1?this.getCodeBase().getPort():this.getCodeBase().getDefaultPort()) + "/ws/services/InputMethodService?wsdl");
      }

      convertService = this.getParameter("ConvertService");
      convertTarget = this.getParameter("ConvertTarget");

      // runTask must be true before start, or the worker's loop would end at once.
      runTask = true;
      taskRunner.start();

      JMenuItem miVoice = new JMenuItem("語音朗讀");
      miVoice.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt) {
              // Speaking needs exactly one selected item. The text is read from the data model,
              // not the displayed model.
              int[] siList = cnsJList.getSelectedIndices();
              if(siList!=null && siList.length==1){
                  ListModel lModel = cnsJList.getDataModel();
                  garvedor.CnsString cnsText = (garvedor.CnsString) lModel.getElementAt(siList[0]);
                  if(cnsText != null){
                      StringBuffer sbText = new StringBuffer();
                      byte[] cns = cnsText.getBytes("CNS");
                      // a zero byte starts a character: plane byte and two code bytes, written as hex and joined by '|'
                      for(int i = 0; i < cns.length;i++){
                          // For example bytes 0,1,0x44,0x21 give "14421". A following
                          // 0,2,0x21,0x0A adds "|2210a", since code bytes below 0x10 get a leading
                          // zero.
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
                          Container pc = getParent();
                          // Walks up the containers to the enclosing Frame, which owns the dialog;
                          // pc is null if there is none.
                          while(pc != null && !(pc instanceof Frame)){
                              pc = pc.getParent();
                          }
                          VoiceDialog voiceDialog = new VoiceDialog((Frame)pc,voiceServer ,true ,"cnsime/servlet/TTSServerHandler","cnsime/servlet/MTTSServerHandler");
                          voiceDialog.setAppletContext(getAppletContext());
                          voiceDialog.setCanvasTxt(sbText.toString());
                          voiceDialog.show();
                      }
                  }
              }
          }
      });
      pmVoice.add(miVoice);

      // Read after the menu item is built; the action reads the field at click time. Without this
      // parameter the popup is never attached.
      voiceServer = getParameter("VoiceServer");
      if(voiceServer != null){
          cnsJList.addMouseListener(new MouseAdapter(){
              public void mouseClicked(MouseEvent evt) {
                  // Only a button-3 (right) click opens the menu.
                  if((evt.getModifiers() & evt.BUTTON3_MASK) == evt.BUTTON3_MASK){
                      pmVoice.show(cnsJList, evt.getX(), evt.getY());
                  }
              }
          });
      }

	}

  public void destroy(){
      // Clearing runTask and then notifying under the worker's monitor makes it recheck its loop
      // condition and end. A conversion already running finishes first.
      runTask = false;
      synchronized(taskRunner){
          taskRunner.notify();
      }
  }

  public void addSelectItem(String caption, String value){
      // FilterString's element 0 goes to the data model, element 1 to the displayed model, and the
      // value to values, keeping all three aligned by index.
      DefaultListModel model = (DefaultListModel) cnsJList.getModel();
      Object[] os = garvedor.swing.CommonClass.FilterString(caption, codeType, encodingType);
      ((DefaultListModel) cnsJList.getDataModel()).addElement(os[0]);
      model.addElement(os[1]);
      values.add(value);
  }
  public void addSelectItem(String s){
      addSelectItem(s,s);
  }

  public int getCount(){
      return cnsJList.getModel().getSize();
  }

  public int getSelectedIndex(){
      return cnsJList.getSelectedIndex();
  }

  public String getSelectedValue(){
      // Needs a selected item: the selected index picks the value stored at the same position.
      return (String) values.get(cnsJList.getSelectedIndex());
  }

  /**
   * synchronized lets only one caller wait at a time. The caller holds its own monitor while
   * waking the worker, and the worker must take that monitor to notify. So the answer cannot
   * arrive before wait starts and be missed.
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
              // Waits at most 30 seconds (30*1000 ms); on timeout taskResults is still null.
              taskOwner.wait(30*1000);
          }
      } catch(Exception ex){
          ex.printStackTrace(System.err);
      } finally {
          // Clearing the owner tells the worker that nobody waits any more, so a late result is
          // dropped.
          taskOwner = null;
      }
      return taskResults;
  }
}
