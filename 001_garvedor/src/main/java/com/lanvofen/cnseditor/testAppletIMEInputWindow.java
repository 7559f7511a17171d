/*
 * An applet with one button. Clicking it writes a greeting containing the code base into text1 and
 * opens an IMEInputAreaFrame. That frame gets a new CNSEditor and the server at the code base's
 * protocol and host.
 */
package com.lanvofen.cnseditor;

import cnseditor.CNSEditor;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class testAppletIMEInputWindow extends Applet
  implements ActionListener   {
    TextField text1, text2;
    Button button1;
    IMEInputAreaFrame IMEInputAreaFrame;
  
    public void actionPerformed(ActionEvent event) {

      String msg = new String ( "CodeBase()" + getCodeBase().toString() + "...Hello from Java");
      if ( event.getSource()  == button1 ) {
	  text1.setText(msg);
    IMEInputAreaFrame = new IMEInputAreaFrame(new Frame(), msg, new CNSEditor(),
        getCodeBase().getProtocol() + "://" + getCodeBase().getAuthority(), "cnsime/servlet/CreateCandidateWordsServerHandler", true);
    IMEInputAreaFrame.show();
      }
    }

    public void init() {
      setBackground(Color.white);
  
      text1 = new TextField(100);
      text2 = new TextField(100);
  
      button1 = new Button("自然");
  
      add(button1);
      button1.addActionListener(this);
    }
  }
