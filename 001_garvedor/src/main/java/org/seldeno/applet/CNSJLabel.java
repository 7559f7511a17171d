/*
 * Shows a configurable CNS-coded label as an applet and offers a blocking text conversion through
 * a background worker. init reads the applet parameters into the text, font, colours, border and
 * server addresses, starts taskRunner, and adds a right-click speech menu when VoiceServer is
 * given. getConvertedText hands a request to taskRunner through the shared task fields and waits
 * up to 30 seconds. setText and getText convert between plain strings and the label's CNS text
 * using the configured code and encoding types.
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

import org.seldeno.swing.CnsJLabel;

public class CNSJLabel extends Applet {
	protected CnsJLabel cnsJLabel = new CnsJLabel();
	protected JPopupMenu pmVoice = new JPopupMenu();
	protected String codeType = null;
	protected String encodingType = null;
	protected String convertService = null;
	protected String convertTarget = null;
	protected String voiceServer = null;
	
	/**
	 * Shared by getConvertedText and taskRunner: runTask keeps the worker alive, taskPending flags
	 * a request, taskOwner is the caller still waiting, taskResults holds the reply.
	 */
	boolean runTask = false;
	boolean taskPending = false;
	String taskResults = null;
	Thread taskOwner = null;
	/**
	 * Worker that runs the conversion off the caller's thread. It waits until getConvertedText sets
	 * taskPending and notifies it, and its finally wakes the caller still waiting, even when getText
	 * throws. A caller that gave up, or a newer pending request, gets no stale result.
	 */
	Thread taskRunner = new Thread() {
		public void run() {
			while(runTask) {
				try {
					Thread owner;
					synchronized(this) {
						// Skips waiting if a request was already flagged before the worker took
						// this lock.
						if(!taskPending && runTask) {
							this.wait();
						}
						taskPending = false;
						owner = taskOwner;
					}
					// A null owner means destroy woke the worker or the caller timed out, so
					// nothing is converted.
					if(owner != null) {
						String results = null;
						try {
							results = cnsJLabel.getText(convertService, convertTarget);
						} finally {
							synchronized(owner) {
								// A result is stored only while the same caller is still waiting
								// and no newer request is pending.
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
	
	public void init() {
		codeType = (getParameter("CodeType") != null) ? getParameter("CodeType") : "CNS";
		encodingType = (getParameter("EncodingType") != null) ? getParameter("EncodingType") : "TAG";
		
		String initText = getParameter("InitText");
		if(initText != null) {
			// Without InitText the label keeps whatever text CnsJLabel starts with.
			cnsJLabel.setCnsText(new CnsString(initText, codeType, encodingType));
		}
		
		String fontType = (getParameter("FontType") != null && "2".equals(getParameter("FontType").trim())) ? "標楷體" : "細明體";
		int fontSize = (getParameter("FontSize") != null) ? Integer.parseInt(getParameter("FontSize")) : 24;
		
		cnsJLabel.setFont(new Font(fontType, Font.PLAIN, fontSize));
		
		// The leading character is stripped and the rest parsed as hex, so "#0000FF" gives blue; a
		// bad value throws and stops init.
		Color fontColor = (getParameter("FontColor") != null) ? new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1), 16)) : new Color(0x000000);
		
		cnsJLabel.setForeground(fontColor);
		
		Color bgColor = (getParameter("BGColor") != null) ? new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1), 16)) : new Color(0xFFFFFF);
		
		cnsJLabel.setBackground(bgColor);
		
		String borderStyle = getParameter("BorderStyle");
		
		if("line".equalsIgnoreCase(borderStyle)) {
			Color borderColor = (getParameter("BorderColor") != null) ? new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1), 16)) : new Color(0x000000);
			cnsJLabel.setBorder(BorderFactory.createLineBorder(borderColor));
		} else if("lowered".equalsIgnoreCase(borderStyle)) {
			cnsJLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		} else if("raised".equalsIgnoreCase(borderStyle)) {
			cnsJLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		}
		
		// Absent Enabled leaves the label enabled; any value other than "true", in any case,
		// disables it.
		boolean enabled = (getParameter("Enabled") != null) ? "true".equalsIgnoreCase(getParameter("Enabled")) : true;
		
		cnsJLabel.setEnabled(enabled);
		
		this.setLayout(new BorderLayout());
		this.add(cnsJLabel);
		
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
			// A code base without an explicit port reports -1, so the scheme's default port is
			// used in the address.
			Global.addRadixServer("http://" + getCodeBase().getHost() + ":" + (getCodeBase().getPort() != -1 ? getCodeBase().getPort() : getCodeBase().getDefaultPort()) + "/ws/services/InputMethodService?wsdl");
		}
		
		convertService = getParameter("ConvertService");
		convertTarget = getParameter("ConvertTarget");
		
		// Must be true before start, or the worker loop ends at once.
		runTask = true;
		taskRunner.start();
		
		JMenuItem miVoice = new JMenuItem("語音朗讀");
		miVoice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				StringBuffer sbText = new StringBuffer();
				byte[] data = cnsJLabel.getCnsText().getBytes("CNS");
				// a zero byte marks a character: plane byte, then two code bytes, joined with "|"
				for(int i=0;i<data.length;) {
					if(data[i] == 0) {
						sbText.append((sbText.length() == 0) ? "" : "|");
						sbText.append(Integer.toHexString(data[++i]));
						sbText.append((data[++i] > 0x0F ? "" : "0") + Integer.toHexString(data[i]));
						// Each code byte at 0x0F or below gets a leading "0"; bytes 00 02 21 2A
						// give "2212a".
						sbText.append((data[++i] > 0x0F ? "" : "0") + Integer.toHexString(data[i]));
						++i;
					} else {
						++i;
					}
				}
				if(sbText.length() > 0) {
					Container parent;
					// Finds the nearest enclosing Frame for the dialog; it is null if there is
					// none.
					for(parent = getParent();parent!=null && !(parent instanceof Frame);parent=parent.getParent());
					VoiceDialog voiceDialog = new VoiceDialog((Frame)parent, voiceServer, true, "cnsime/servlet/TTSServerHandler", "cnsime/servlet/MTTSServerHandler");
					voiceDialog.setAppletContext(getAppletContext());
					voiceDialog.setCanvasTxt(sbText.toString());
					voiceDialog.show();
				}
			}
		});
		pmVoice.add(miVoice);
		
		// voiceServer is read by the menu listener at click time; without this parameter the popup
		// is never attached.
		voiceServer = getParameter("VoiceServer");
		if(voiceServer != null) {
			cnsJLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
						pmVoice.show(cnsJLabel, evt.getX(), evt.getY());
					}
				}
			});
		}
	}
	
	public void destroy() {
		runTask = false;
		// Taking the worker's monitor allows the notify that lets a waiting worker leave its loop.
		synchronized(taskRunner) {
			taskRunner.notify();
		}
	}
	
	public void setText(String text) {
		cnsJLabel.setCnsText(new CnsString(text, codeType, encodingType));
	}
	
	public String getText() {
		// Returns the label's text converted back to a string with the same code and encoding
		// types used by setText.
		return cnsJLabel.getCnsText().toString(codeType, encodingType);
	}
	
	public synchronized String getConvertedText() {
		taskResults = null;
		taskOwner = Thread.currentThread();
		
		try {
			// The caller's own monitor is held while notifying, and the worker must take it to
			// deliver the reply, so the reply comes only after wait has begun.
			synchronized(taskOwner) {
				synchronized(taskRunner) {
					taskPending = true;
					taskRunner.notify();
				}
				// Waits at most 30 seconds; on timeout the method returns null.
				taskOwner.wait(30000);
			}
		} catch(Exception e) {
			e.printStackTrace(System.err);
		} finally {
			// Once the owner is cleared, a late worker result fails its owner check and is
			// discarded.
			taskOwner = null;
		}
		
		return taskResults;
	}
}
