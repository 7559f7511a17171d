/*
 * Applet that hosts a CNS-aware text area configured entirely from applet parameters during init,
 * and registers its font-image and input-method servers. setText and getText exchange text with
 * the page in the configured code and encoding types. getConvertedText hands a web-service
 * conversion to one background thread and waits up to 30 seconds for it. With a VoiceServer
 * parameter, the IME popup menu gains an item that sends the text's CNS codes to a voice dialog.
 */
package org.seldeno.applet;

import garvedor.CnsString;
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

import com.lanvofen.voicedialog.VoiceDialog;

import org.seldeno.swing.CnsJTextArea;

public class CNSJTextarea extends Applet {
	/**
	 * The voice item is added only if voiceServer is non-null when the popup menu is built.
	 */
	protected CnsJTextArea cnsJTextArea = new CnsJTextArea() {
		protected void initIMEPopupMenu() {
			super.initIMEPopupMenu();
			if(CNSJTextarea.this.voiceServer!=null) {
				JMenuItem miVoice = new JMenuItem("語音朗讀");
				miVoice.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						StringBuffer sbText = new StringBuffer();
						byte data[] = getCnsText().getBytes("CNS");
						// a zero byte starts a CNS character: plane byte followed by two code bytes
						for(int index=0;index<data.length;) {
							if(data[index]==0) {
								// Characters are joined with |; bytes 0, 0x01, 0x44, 0x21 append
								// 14421, with the plane byte unpadded and each code byte padded to
								// two hex digits.
								sbText.append((sbText.length()==0)?"":"|");
								index++;
								sbText.append(Integer.toHexString(data[index]));
								index++;
								sbText.append((data[index] > 0x0f ? "" : "0") + Integer.toHexString(data[index]));
								index++;
								sbText.append((data[index] > 0x0f ? "" : "0") + Integer.toHexString(data[index]));
								index++;
							} else {
								index++;
							}
						}
						
						if(sbText.length()>0) {
							// Walks up to the nearest Frame to own the dialog; if there is none,
							// null is passed.
							Container parent = getParent();
							while(parent != null && !(parent instanceof Frame)) {
								parent = parent.getParent();
							}
							VoiceDialog voiceDialog = new VoiceDialog((Frame)parent, CNSJTextarea.this.voiceServer, true,"cnsime/servlet/TTSServerHandler","cnsime/servlet/MTTSServerHandler");
							voiceDialog.setAppletContext(CNSJTextarea.this.getAppletContext());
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
	
	public void init() {
		codeType = (getParameter("CodeType")!=null)?getParameter("CodeType"):"CNS";
		encodingType = (getParameter("EncodingType")!=null)?getParameter("EncodingType"):"TAG";
		String initText = getParameter("InitText");
		if(initText != null) {
			cnsJTextArea.setCnsText(new CnsString(initText,codeType,encodingType));
		}

		// Absent MaxLength passes -1; a non-numeric value throws out of init.
		int maxLength = (getParameter("MaxLength")!=null)?Integer.parseInt(getParameter("MaxLength")):-1;
		cnsJTextArea.setMaxLength(maxLength);
		
		String mode = (getParameter("Mode")!=null)?getParameter("Mode"):"CNS";
		if("HELF".equalsIgnoreCase(mode)) {
			cnsJTextArea.setFilterMultiBytes(true);
		} else if("FULL".equalsIgnoreCase(mode)) {
			cnsJTextArea.setFilterSingleByte(true);
		}

		String defaultIME = getParameter("DefaultIME");
		if(defaultIME != null) {
			cnsJTextArea.setDefaultIme(defaultIME);
		}

		// FontType 2 picks the first font name; any other value, or none, picks the second.
		String fontType = (getParameter("FontType")!=null)?("2".equals(getParameter("FontType").trim())?"標楷體":"細明體"):"細明體";
		int fontSize = (getParameter("FontSize")!=null)?Integer.parseInt(getParameter("FontSize")):24;
		cnsJTextArea.setFont(new Font (fontType,Font.PLAIN,fontSize));

		// The first character is dropped and the rest parsed as hex, so #FF0000 gives red; the
		// default is black.
		Color fontColor = (getParameter("FontColor")!=null)?new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1),16)):new Color(0);
		cnsJTextArea.setForeground(fontColor);
		
		Color bgColor = (getParameter("BGColor")!=null)?new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1),16)):new Color(16777215);
		cnsJTextArea.setBackground(bgColor);
		
		String borderStyle = getParameter("BorderStyle");
		if("line".equalsIgnoreCase(borderStyle)) {
			Color borderColor = (getParameter("BorderColor")!=null)?new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1),16)):new Color(0);
			cnsJTextArea.setBorder(BorderFactory.createLineBorder(borderColor));
		} else if("lowered".equalsIgnoreCase(borderStyle)) {
			cnsJTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
		} else if("raised".equalsIgnoreCase(borderStyle)) {
			cnsJTextArea.setBorder(BorderFactory.createRaisedBevelBorder());
		}		
		
		// Any Enabled value other than true, ignoring case, disables the area.
		boolean enabled = (getParameter("Enabled")!=null)?"true".equalsIgnoreCase(getParameter("Enabled")):true;
		cnsJTextArea.setEnabled(enabled);
		
		setLayout(new BorderLayout());
		add(cnsJTextArea);
			
			
		String fontImageServer = getParameter("FontImageServer");
		if(fontImageServer != null) {
			Global.addFontImageServer(fontImageServer);
		} else {
			Global.addFontImageServer(getCodeBase().toString() + "fontimageservlet");
		}
		
		String imeService = getParameter("IMEService");
		if(imeService != null) {
			Global.addRadixServer(imeService);
		} else {
			// The URL reuses the code base host, with the protocol's default port when none is
			// given.
			Global.addRadixServer("http://" + getCodeBase().getHost() + ":" + (getCodeBase().getPort() != -1 ? getCodeBase().getPort() : getCodeBase().getDefaultPort()) + "/ws/services/InputMethodService?wsdl");
		}

		convertService = getParameter("ConvertService");
		convertTarget = getParameter("ConvertTarget");
		
		voiceServer = getParameter("VoiceServer");
		
		// A Thread can be started only once, so init must not run twice on one instance.
		runTask = true;
		taskRunner.start();
	}
	
	/**
	 * Wakes the runner so a blocked wait ends and its loop sees the cleared flag.
	 */
	public void destroy() {
		runTask = false;
		synchronized(taskRunner) {
			taskRunner.notify();
		}
	}
	
	public void setText(String text) {
		cnsJTextArea.setCnsText(new CnsString(text,codeType,encodingType));
	}
	
	public String getText() {
		return cnsJTextArea.getCnsText().toString(codeType,encodingType);
	}
	
	/**
	 * State shared by getConvertedText and taskRunner; taskOwner is the waiting caller's thread,
	 * null when nobody waits.
	 */
	boolean runTask = false;
	boolean taskPending = false;
	String taskResults = null;
	Thread taskOwner = null;
	// worker thread that performs the code conversion requested by getConvertedText(); a caller that
	// gave up, or a newer pending request, gets no stale result
	Thread taskRunner = new Thread() {
		public void run() {			
			while(runTask) {
				try {
					Thread owner;
					synchronized(this) {
						// Waits only when nothing is pending, so a request posted before this
						// point is not missed.
						if(!taskPending && runTask) {
							wait();
						}
						taskPending = false;
						owner = taskOwner;
					}
					if(owner != null) {
						String results = null;
						try {
							// Runs outside the runner's monitor; if it throws, the finally block
							// still wakes the caller with a null result.
							results = cnsJTextArea.getText(convertService,convertTarget);
						} finally {
							synchronized(owner) {
								// A timed-out caller has reset taskOwner to null, so its late
								// result is dropped.
								if(owner == taskOwner && !taskPending) {
									taskResults = results;
									owner.notify();
								}
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace(System.err);
				}
			}
		}
	};
	
	/**
	 * The caller holds its own thread monitor before waking the runner, so the runner cannot
	 * notify until wait releases it. Returns null after 30000 ms without a result, or when the
	 * conversion failed.
	 */
	public synchronized String getConvertedText() {
		taskResults = null;
		taskOwner = Thread.currentThread();
		try {
			synchronized(taskOwner) {
				synchronized(taskRunner) {
					taskPending = true;
					taskRunner.notify();
				}
				taskOwner.wait(30000);
			}
		} catch(Exception e) {
			e.printStackTrace(System.err);
		} finally {
			taskOwner = null;
		}
		return taskResults;
	}
}
