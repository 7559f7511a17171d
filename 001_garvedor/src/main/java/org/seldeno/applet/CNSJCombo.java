/*
 * Shows a configurable CNS-coded combo box as an applet and offers a blocking text conversion
 * through a background worker. init reads the applet parameters into the items, font, colours,
 * border and server addresses, starts taskRunner, and adds a right-click speech menu when
 * VoiceServer is given. getConvertedText hands a request to taskRunner through the shared task
 * fields and waits up to 30 seconds for the reply. destroy stops the worker loop.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.seldeno.swing.CnsJComboBox;

public class CNSJCombo extends Applet {
	protected CnsJComboBox cnsJComboBox = new CnsJComboBox();
	protected JPopupMenu pmVoice = new JPopupMenu();
	protected String codeType = null;
	protected String encodingType = null;
	/**
	 * Kept parallel to the combo's items: entry i is the value for item i, so every add to the
	 * model must add exactly one entry here.
	 */
	protected Vector values = new Vector();
	protected String convertService = null;
	protected String convertTarget = null;
	protected String voiceServer = null;
	
	/**
	 * Shared by getConvertedText and taskRunner: runTask keeps the worker loop alive, taskPending
	 * flags a new request, taskOwner is the caller still waiting, and taskResults carries the
	 * reply.
	 */
	boolean runTask = false;
	boolean taskPending = false;
	String taskResults = null;
	Thread taskOwner = null;
	/**
	 * Worker that runs the conversion off the caller's thread. It sleeps until getConvertedText
	 * sets taskPending and notifies it, then wakes the caller still waiting in finally, even when
	 * getText throws. A caller that gave up, or a newer pending request, gets no stale result.
	 */
	Thread taskRunner = new Thread() {
		public void run() {
			while(runTask) {
				try {
					Thread owner;
					synchronized(this) {
						// Waits only when no request is pending, so a request flagged before the
						// worker reached this lock is handled without waiting.
						if(!taskPending && runTask) {
							this.wait();
						}
						taskPending = false;
						owner = taskOwner;
					}
					// Owner is null when destroy woke the worker or the caller already timed out,
					// so no conversion runs.
					if(owner != null) {
						String results = null;
						try {
							// Runs outside the worker's lock, so destroy and new requests can
							// still notify it during a slow conversion.
							results = cnsJComboBox.getText(convertService, convertTarget);
						} finally {
							synchronized(owner) {
								// A caller that timed out has set taskOwner to null, and a newer
								// request sets taskPending again; in both cases the result is
								// dropped.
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
		
		// A missing Count gives no items; a non-numeric value makes parseInt throw and stops init.
		int count = (getParameter("Count") != null) ? Integer.parseInt(getParameter("Count")) : 0;
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for(int i=0;i<count;++i) {
			String caption = getParameter("InitText" + i);
			String value = getParameter("InitValue" + i);
			
			model.addElement(caption);
			// A missing InitValue falls back to the caption, keeping values the same length as the
			// model.
			values.add((value != null) ? value : caption);
		}
		
		cnsJComboBox.setModel(model, codeType, encodingType);
		
		String fontType = (getParameter("FontType") != null && "2".equals(getParameter("FontType").trim())) ? "標楷體" : "細明體";
		int fontSize = (getParameter("FontSize") != null) ? Integer.parseInt(getParameter("FontSize")) : 24;
		
		cnsJComboBox.setFont(new Font(fontType, Font.PLAIN, fontSize));
		
		// The first character is dropped and the rest is read as hex, so "#FF0000" gives 0xFF0000,
		// red.
		Color fontColor = (getParameter("FontColor") != null) ? new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1), 16)) : new Color(0x000000);
		
		cnsJComboBox.setForeground(fontColor);
		
		Color bgColor = (getParameter("BGColor") != null) ? new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1), 16)) : new Color(0xFFFFFF);
		
		cnsJComboBox.setBackground(bgColor);
		
		String borderStyle = getParameter("BorderStyle");
		
		if("line".equalsIgnoreCase(borderStyle)) {
			Color borderColor = (getParameter("BorderColor") != null) ? new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1), 16)) : new Color(0x000000);
			cnsJComboBox.setBorder(BorderFactory.createLineBorder(borderColor));
		} else if("lowered".equalsIgnoreCase(borderStyle)) {
			cnsJComboBox.setBorder(BorderFactory.createLoweredBevelBorder());
		} else if("raised".equalsIgnoreCase(borderStyle)) {
			cnsJComboBox.setBorder(BorderFactory.createRaisedBevelBorder());
		}
		
		// Only a case-insensitive "true" enables the box once Enabled is given; an absent
		// parameter leaves it enabled.
		boolean enabled = (getParameter("Enabled") != null) ? "true".equalsIgnoreCase(getParameter("Enabled")) : true;
		
		cnsJComboBox.setEnabled(enabled);
		
		this.setLayout(new BorderLayout());
		this.add(cnsJComboBox);
		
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
			Global.addRadixServer("http://" + getCodeBase().getHost() + ":" + (getCodeBase().getPort() != -1 ? getCodeBase().getPort() : getCodeBase().getDefaultPort()) + "/ws/services/InputMethodService?wsdl");
		}
		
		convertService = getParameter("ConvertService");
		convertTarget = getParameter("ConvertTarget");
		
		// Set before start so the worker's while(runTask) loop does not exit at once.
		runTask = true;
		taskRunner.start();
		
		JMenuItem miVoice = new JMenuItem("語音朗讀");
		miVoice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ComboBoxModel cModel = cnsJComboBox.getDataModel();
				CnsString cnsText = (CnsString) cModel.getSelectedItem();
				if(cnsText != null) {
					StringBuffer sbText = new StringBuffer();
					byte[] data = cnsText.getBytes("CNS");
					// a zero byte marks a character: plane byte, then two code bytes, joined with "|"
					for(int i=0;i<data.length;) {
						if(data[i] == 0) {
							sbText.append((sbText.length() == 0) ? "" : "|");
							sbText.append(Integer.toHexString(data[++i]));
							// The two code bytes are padded to two hex digits; bytes 00 01 44 05
							// give "1", "44", "05", i.e. "14405".
							sbText.append((data[++i] > 0x0F ? "" : "0") + Integer.toHexString(data[i]));
							sbText.append((data[++i] > 0x0F ? "" : "0") + Integer.toHexString(data[i]));
							++i;
						} else {
							++i;
						}
					}
					if(sbText.length() > 0) {
						Container parent;
						// Walks up the containers to the first Frame to parent the dialog; parent
						// stays null if none is found.
						for(parent = getParent();parent!=null && !(parent instanceof Frame);parent=parent.getParent());
						VoiceDialog voiceDialog = new VoiceDialog((Frame)parent, voiceServer, true, "cnsime/servlet/TTSServerHandler", "cnsime/servlet/MTTSServerHandler");
						voiceDialog.setAppletContext(getAppletContext());
						voiceDialog.setCanvasTxt(sbText.toString());
						voiceDialog.show();
					}
				}
			}
		});
		pmVoice.add(miVoice);
		
		// The listener above reads voiceServer at click time, and the popup is reachable only when
		// this parameter is set.
		voiceServer = getParameter("VoiceServer");
		if(voiceServer != null) {
			cnsJComboBox.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					// Only a click with the third mouse button opens the menu, at the click point.
					if((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
						pmVoice.show(cnsJComboBox, evt.getX(), evt.getY());
					}
				}
			});
		}
	}
	
	public void destroy() {
		runTask = false;
		// notify needs the worker's monitor; this wakes a waiting worker so it sees runTask false
		// and ends.
		synchronized(taskRunner) {
			taskRunner.notify();
		}
	}
	
	public void addSelectItem(String caption, String value) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) cnsJComboBox.getModel();
		// Element 0 of the filtered result goes into the data model and element 1 into the model
		// returned by getModel, and the value is appended to keep the lists aligned.
		Object[] os = garvedor.swing.CommonClass.FilterString(caption, codeType, encodingType);
		((DefaultComboBoxModel) cnsJComboBox.getDataModel()).addElement(os[0]);
		model.addElement(os[1]);
		values.add(value);
	}
	
	public void addSelectItem(String caption) {
		addSelectItem(caption, caption);
	}
	
	public int getCount() {
		return cnsJComboBox.getModel().getSize();
	}
	
	public int getSelectedIndex() {
		return cnsJComboBox.getSelectedIndex();
	}
	
	public String getSelectedValue() {
		// With nothing selected the index is -1 and Vector.get throws.
		return (String) values.get(cnsJComboBox.getSelectedIndex());
	}
	
	public synchronized String getConvertedText() {
		taskResults = null;
		taskOwner = Thread.currentThread();
		
		try {
			// The caller holds its own monitor while notifying, and the worker must take that
			// monitor to deliver the result, so the reply cannot be sent before this thread is
			// waiting.
			synchronized(taskOwner) {
				synchronized(taskRunner) {
					taskPending = true;
					taskRunner.notify();
				}
				// Gives up after 30000 ms, 30 seconds; taskResults is then still null.
				taskOwner.wait(30000);
			}
		} catch(Exception e) {
			e.printStackTrace(System.err);
		} finally {
			// Clearing the owner makes a late result from the worker fail its owner check and be
			// discarded.
			taskOwner = null;
		}
		
		return taskResults;
	}
}
