/*
 * Shows one text field, configured from applet parameters in init, whose text callers set and read
 * through setText and getText with the code and encoding types init selects. getConvertedText
 * hands conversion to CNSJTextTaskRunner through the shared fields taskPending and taskOwner and
 * waits up to 30 seconds for taskResults, so init must have started the runner; destroy stops it.
 * With a VoiceServer parameter, the field's IME popup menu gains a voice item that sends the
 * field's character codes to a voice dialog.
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

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;

import org.seldeno.swing.CnsJTextField;

public class CNSJText extends Applet {

	protected CnsJTextField cnsJTextField = new CnsJTextField() {
		// Runs whenever the field builds its IME popup; the voice item is added only if
		// voiceServer is already non-null at that moment.
		protected void initIMEPopupMenu() {
			super.initIMEPopupMenu();
			if (voiceServer != null) {
				JMenuItem miVoice = new JMenuItem("語音朗讀");
				miVoice.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							StringBuffer sbText = new StringBuffer();
							byte[] data = getCnsText().getBytes("CNS");
							// Each CNS character starts with a 0 byte followed by plane and two code bytes;
							// they are joined as hex codes separated by "|"
							int i = 0;
							while (i < data.length) {
								if (data[i] == 0) {
									sbText.append((sbText.length() == 0) ? "" : "|");
									// Two characters with bytes 0, 1, 0x44, 0x21 and 0, 2, 0x0A,
									// 0x30 yield "14421|20a30": the plane byte is unpadded, and
									// each code byte below 16 gains a leading zero.
									sbText.append(Integer.toHexString(data[++i]));
									sbText.append((data[++i] > 15) ? "" : "0");
									sbText.append(Integer.toHexString(data[i]));
									sbText.append((data[++i] > 15) ? "" : "0");
									sbText.append(Integer.toHexString(data[i]));
									++i;
								}
								else ++i;
							}
							if (sbText.length() > 0) {
								// getParent here is the text field's own, so the search for an
								// owning Frame starts from the field rather than the applet.
								Container parent = getParent();
								while (parent != null && !(parent instanceof Frame))
									parent = parent.getParent();

								VoiceDialog voiceDialog = new VoiceDialog(
									(Frame) parent, voiceServer, true, "cnsime/servlet/TTSServerHandler",
									"cnsime/servlet/MTTSServerHandler");
								voiceDialog.setAppletContext(CNSJText.this.getAppletContext());
								voiceDialog.setCanvasTxt(sbText.toString());
								voiceDialog.show();
							}
						}
					}
				);
				this._ime_menu.addSeparator();
				this._ime_menu.add(miVoice);
			}
		}
	};

	protected String codeType = null;

	protected String encodingType = null;

	protected String convertService = null;

	protected String convertTarget = null;

	protected String voiceServer = null;

	boolean runTask = false;

	boolean taskPending = false;

	String taskResults = null;

	Thread taskOwner = null;

	Thread taskRunner = new CNSJTextTaskRunner(this);

	public void init() {
		codeType = (getParameter("CodeType") != null) ? getParameter("CodeType") : "CNS";
		encodingType = (getParameter("EncodingType") != null) ? getParameter("EncodingType") : "TAG";

		String initText = getParameter("InitText");
		if (initText != null)
			cnsJTextField.setCnsText(new CnsString(initText, codeType, encodingType));

		int maxLength = (getParameter("MaxLength") != null) ? Integer.parseInt(getParameter("MaxLength")) : -1;
		cnsJTextField.setMaxLength(maxLength);

		// Mode HELF turns on multi-byte filtering and FULL single-byte filtering; the default CNS,
		// or any other value, sets neither.
		String mode = (getParameter("Mode") != null) ? getParameter("Mode") : "CNS";
		if ("HELF".equalsIgnoreCase(mode))
			cnsJTextField.setFilterMultiBytes(true);
		else if ("FULL".equalsIgnoreCase(mode))
			cnsJTextField.setFilterSingleByte(true);

		// FontType "2", after trimming, picks 標楷體; any other value or none picks 細明體, at 24 points
		// unless FontSize is given.
		String fontType = (getParameter("FontType") != null && "2".equals(getParameter("FontType").trim()))
				? "標楷體" : "細明體";
		int fontSize = (getParameter("FontSize") != null) ? Integer.parseInt(getParameter("FontSize")) : 24;
		cnsJTextField.setFont(new Font(fontType, Font.PLAIN, fontSize));

		Color fontColor = (getParameter("FontColor") != null)
					? new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1), 16))
					: new Color(0);
		cnsJTextField.setForeground(fontColor);

		Color bgColor = (getParameter("BGColor") != null) ? new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1), 16))
					: new Color(16777215);
		cnsJTextField.setBackground(bgColor);

		String borderStyle = getParameter("BorderStyle");
		if ("line".equalsIgnoreCase(borderStyle)) {
			Color borderColor = (getParameter("BorderColor") != null)
						? new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1), 16))
						: new Color(0);
			cnsJTextField.setBorder(BorderFactory.createLineBorder(borderColor));
		}
		else if ("lowered".equalsIgnoreCase(borderStyle))
			cnsJTextField.setBorder(BorderFactory.createLoweredBevelBorder());
		else if ("raised".equalsIgnoreCase(borderStyle))
			cnsJTextField.setBorder(BorderFactory.createRaisedBevelBorder());

		boolean enabled = (getParameter("Enabled") != null) ? "true".equalsIgnoreCase(getParameter("Enabled")) : true;
		cnsJTextField.setEnabled(enabled);

		this.setLayout(new BorderLayout());
		// With BorderLayout, add without a constraint puts the field in the center, so it fills
		// the applet.
		this.add(cnsJTextField);

		String fontImageServer = getParameter("FontImageServer");
		if (fontImageServer != null)
			Global.addFontImageServer(fontImageServer);
		else
			Global.addFontImageServer(getCodeBase().toString() + "fontimageservlet");

		String imeService = getParameter("IMEService");
		if (imeService != null)
			Global.addRadixServer(imeService);
		else
			Global.addRadixServer("http://" + getCodeBase().getHost() + ":" +
				(getCodeBase().getPort() != -1 ? getCodeBase().getPort() : getCodeBase().getDefaultPort()) +
				"/ws/services/InputMethodService?wsdl");

		String defaultIME = getParameter("DefaultIME");
		if (defaultIME != null)
			cnsJTextField.setDefaultIme(defaultIME);

		convertService = getParameter("ConvertService");
		convertTarget = getParameter("ConvertTarget");

		voiceServer = getParameter("VoiceServer");

		// Set before start so the runner's loop condition is already true when it first checks.
		runTask = true;
		taskRunner.start();
	}

	public void destroy() {
		// Cleared before the notify so the woken runner leaves its loop instead of waiting again.
		runTask = false;
		synchronized (taskRunner) {
			taskRunner.notify();
		}
	}

	/**
	 * Parses s with the code and encoding types chosen in init; getText converts back with the
	 * same pair.
	 */
	public void setText(String s) {
		cnsJTextField.setCnsText(new CnsString(s, codeType, encodingType));
	}

	public String getText() {
		return cnsJTextField.getCnsText().toString(codeType, encodingType);
	}

	public synchronized String getConvertedText() {
		taskResults = null;
		// The caller keeps its own monitor while waking the runner and releases it only inside
		// wait, so the runner's notify on that monitor cannot be missed.
		taskOwner = Thread.currentThread();
		try {
			synchronized (taskOwner) {
				synchronized (taskRunner) {
					taskPending = true;
					taskRunner.notify();
				}
				// At most 30 seconds; null is returned if nothing was stored by then.
				taskOwner.wait(30000);
			}
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
		finally {
			// Once cleared, a runner that finishes this request later does not store its result.
			taskOwner = null;
		}
		
		return taskResults;
	}
}
