/*
 * Applet that hosts a CnsJButton and sets it up from applet parameters: the code and encoding
 * types for its text, the initial text, font size, colors, border and enabled state, plus the
 * font-image and input-method servers registered in Global. setText and getText read and write the
 * text using the configured code and encoding types. getConvertedText hands a conversion to the
 * taskRunner thread and blocks for up to 30 seconds for its result. init must run first, since it
 * starts that thread, and destroy stops it. When a VoiceServer parameter is given, right-clicking
 * the button opens a menu whose item sends the text's CNS codes to a VoiceDialog.
 */
package org.seldeno.applet;

import garvedor.CnsString;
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

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.seldeno.swing.CnsJButton;

public class CNSJButton
    extends Applet {
  /**
   * The wrapped component: setText, getText and the worker all delegate to it, and the voice item
   * reads its CNS text.
   */
  protected CnsJButton cnsJButton = new CnsJButton();
  protected JPopupMenu pmVoice = new JPopupMenu();

  /**
   * init defaults these to "CNS" and "TAG"; the initial text, setText and getText all use this
   * pair.
   */
  protected String codeType = null, encodingType = null;
  protected String convertService = null, convertTarget = null, voiceServer = null;

  /**
   * State shared between the applet and taskRunner. runTask keeps the worker loop alive,
   * taskPending marks a request not yet picked up, taskOwner is the waiting caller thread and the
   * monitor it waits on, and taskResults carries the answer back.
   */
  boolean runTask = false;
  boolean taskPending = false;
  String taskResults = null;
  Thread taskOwner = null;
  // Worker that performs the conversion when a request is pending and then wakes the waiting caller;
  // a caller that gave up, or a newer pending request, gets no stale result
  Thread taskRunner = new Thread() {
    public void run() {
      while (runTask) {
        try {
          Thread owner;
          synchronized (this) {
            // Checking the pending flag before waiting means a request posted while the worker was
            // busy is not lost. destroy also wakes this wait; a null owner then skips the
            // conversion and the loop ends.
            if (!taskPending && runTask) {
              this.wait();
            }
            taskPending = false;
            owner = taskOwner;
          }
          if (owner != null) {
            String results = null;
            try {
              results = cnsJButton.getText(convertService, convertTarget);
            }
            finally {
              synchronized (owner) {
                if (owner == taskOwner && !taskPending) {
                  taskResults = results;
                  owner.notify();
                }
              }
            }
          }
        }
        catch (Exception e) {
          e.printStackTrace(System.err);
        }
      }
    }
  };

  public void init() {
    codeType = getParameter("CodeType") != null ? getParameter("CodeType") : "CNS";
    encodingType = getParameter("EncodingType") != null ? getParameter("EncodingType") : "TAG";
    String initText = getParameter("InitText");
    if (initText != null) {
      cnsJButton.setCnsText(new CnsString(initText, codeType, encodingType));
    }

    String fontType = (getParameter("FontType") != null && "2".equals(getParameter("FontType").trim())) ? "" : "";
    // FontSize defaults to 24; a non-numeric value makes parseInt throw and ends init here.
    int fontSize = getParameter("FontSize") != null ? Integer.parseInt(getParameter("FontSize")) : 24;
    cnsJButton.setFont(new Font(fontType, Font.PLAIN, fontSize));

    // The first character, normally '#', is dropped and the rest is read as hex, so "#FF0000"
    // gives 0xFF0000 (red); an absent parameter gives black.
    Color fontColor = getParameter("FontColor") != null ? new Color(Integer.parseInt(getParameter("FontColor").trim().
        substring(1), 16)) : new Color(0);
    cnsJButton.setForeground(fontColor);

    Color bgColor = getParameter("BGColor") != null ? new Color(Integer.parseInt(getParameter("BGColor").trim().
        substring(1), 16)) : new Color(0xFFFFFF);
    cnsJButton.setBackground(bgColor);

    // Only "line", "lowered" and "raised", in any case, change the border; any other value keeps
    // the component's own border.
    String borderStyle = this.getParameter("BorderStyle");
    if ("line".equalsIgnoreCase(borderStyle)) {
      Color borderColor = getParameter("BorderColor") != null ? new Color(Integer.parseInt(getParameter("BorderColor").
          trim().substring(1), 16)) : new Color(0);
      cnsJButton.setBorder(BorderFactory.createLineBorder(borderColor));
    }
    else if ("lowered".equalsIgnoreCase(borderStyle)) {
      cnsJButton.setBorder(BorderFactory.createLoweredBevelBorder());
    }
    else if ("raised".equalsIgnoreCase(borderStyle)) {
      cnsJButton.setBorder(BorderFactory.createRaisedBevelBorder());
    }

    // When absent, the button is enabled; when present, only "true" in any case enables it.
    boolean enabled = getParameter("Enabled") != null ? "true".equalsIgnoreCase(getParameter("Enabled")) : true;
    cnsJButton.setEnabled(enabled);

    this.setLayout(new BorderLayout());
    this.add(cnsJButton);

    String fontImageServer = this.getParameter("FontImageServer");
    if (fontImageServer != null) {
      Global.addFontImageServer(fontImageServer);
    }
    else {
      Global.addFontImageServer(getCodeBase().toString() + "fontimageservlet");
    }

    String imeService = this.getParameter("IMEService");
    if (imeService != null) {
      Global.addRadixServer(imeService);
    }
    else {
      Global.addRadixServer("http://" + getCodeBase().getHost() + ":" +
                            (getCodeBase().getPort() != -1 ? getCodeBase().getPort() : getCodeBase().getDefaultPort()) +
                            "/ws/services/InputMethodService?wsdl");
    }

    convertService = this.getParameter("ConvertService");
    convertTarget = this.getParameter("ConvertTarget");
    // runTask must be true before start, or the worker's loop would exit at once.
    runTask = true;
    taskRunner.start();

    JMenuItem miVoice = new JMenuItem("語音朗讀");

    miVoice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        StringBuffer sbText = new StringBuffer();
        byte[] data = cnsJButton.getCnsText().getBytes("CNS");
        // A zero byte starts a three-byte code, written as hex and separated by '|'
        for (int i = 0; i < data.length; ) {
          if (data[i] == 0) {
            // '|' goes only between codes. The first code byte is written unpadded and the next
            // two are padded to two hex digits, so bytes 0, 1, 0x44, 0x05 give "14405". Bytes
            // outside a marked group are skipped.
            sbText.append(sbText.length() == 0 ? "" : "|");
            i++;
            sbText.append(Integer.toHexString(data[i++]));
            sbText.append((data[i] > 0xf ? "" : "0") + Integer.toHexString(data[i++]));
            sbText.append((data[i] > 0xf ? "" : "0") + Integer.toHexString(data[i++]));
          }
          else {
            i++;
          }
        }
        if (sbText.length() > 0) {
          Container parent = getParent();
          // Climbs the container chain to find an enclosing Frame to own the dialog; parent stays
          // null if there is none.
          while (parent != null && ! (parent instanceof Frame)) {
            parent = parent.getParent();
          }
          VoiceDialog voiceDialog = new VoiceDialog( (Frame) parent, voiceServer, true,
              "cnsime/servlet/TTSServerHandler",
              "cnsime/servlet/MTTSServerHandler");
          voiceDialog.setAppletContext(getAppletContext());
          voiceDialog.setCanvasTxt(sbText.toString());
          voiceDialog.show();
        }
      }
    });
    pmVoice.add(miVoice);
    // This is read after the listener is built, but the listener reads the field only when the
    // item is chosen, and by then it is set.
    voiceServer = this.getParameter("VoiceServer");
    if (voiceServer != null) {
      cnsJButton.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
          // Only the right button (button 3) opens the menu, placed at the click point.
          if ( (evt.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
            pmVoice.show(cnsJButton, evt.getX(), evt.getY());
          }
        }
      });
    }
  }

  public void destroy() {
    // Clearing the flag and then notifying under the worker's monitor lets a worker blocked in
    // wait see runTask false and leave its loop.
    runTask = false;
    synchronized (taskRunner) {
      taskRunner.notify();
    }
  }

  public void setText(String text) {
    cnsJButton.setCnsText(new CnsString(text, codeType, encodingType));
  }

  public String getText() {
    return cnsJButton.getCnsText().toString(codeType, encodingType);
  }

  /**
   * Synchronized on the applet, so only one caller at a time can own taskOwner. Returns null if
   * the worker gives no answer within 30000 ms.
   */
  public synchronized String getConvertedText() {
    this.taskResults = null;
    this.taskOwner = Thread.currentThread();
    try {
      // The caller holds its own monitor across the notify and the wait. The worker's result
      // notify needs this monitor, so it can only run once the caller has entered wait.
      synchronized (taskOwner) {
        synchronized (taskRunner) {
          taskPending = true;
          taskRunner.notify();
        }
        taskOwner.wait(30000);
      }
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    finally {
      // The worker compares its owner against this field, so clearing it after a timeout makes a
      // late result fail that check.
      taskOwner = null;
    }
    return taskResults;
  }
}
