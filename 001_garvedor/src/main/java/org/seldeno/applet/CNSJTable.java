/*
 * Shows a table of text cells in a scroll pane, configured from applet parameters in init, and
 * returns the table's converted text through getConvertedText. The conversion runs on
 * CNSJTableTaskRunner: getConvertedText posts a request through the shared fields taskPending and
 * taskOwner, wakes the runner, and waits up to 30 seconds for taskResults. init must run first,
 * because it reads the conversion parameters and starts the runner; destroy stops it. With a
 * VoiceServer parameter, a right-click popup sends the selected cell's character codes to a voice
 * dialog.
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
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.seldeno.swing.CnsJTable;

public class CNSJTable extends Applet {

	protected CnsJTable cnsJTable = new CnsJTable();

	protected JPopupMenu pmVoice = new JPopupMenu();

	protected String codeType = null;

	protected String encodingType = null;

	protected String convertService = null;

	protected String convertTarget = null;

	protected String voiceServer = null;

	/**
	 * Loop flag of the runner thread; init sets it before starting the runner, and destroy clears
	 * it to end the loop.
	 */
	boolean runTask = false;

	boolean taskPending = false;

	String taskResults = null;

	/**
	 * Thread waiting in getConvertedText; the runner stores a result only while this still names
	 * the thread it read and no newer request is pending.
	 */
	Thread taskOwner = null;

	Thread taskRunner = new CNSJTableTaskRunner(this);

	public void init() {
		codeType = (getParameter("CodeType") != null) ? getParameter("CodeType") : "CNS";
		encodingType = (getParameter("EncodingType") != null) ? getParameter("EncodingType") : "TAG";
		int rowCount = (getParameter("RowCount") != null) ? Integer.parseInt(getParameter("RowCount")) : 0;
		int columnCount = (getParameter("ColumnCount") != null) ? Integer.parseInt(getParameter("ColumnCount")) : 0;

		DefaultTableModel model = new DefaultTableModel(rowCount, columnCount);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				// Cell texts come from parameters named by row and column, for example
				// InitTextR1C0 for row 1, column 0; a missing parameter puts null into that cell
				// of the model.
				model.setValueAt(getParameter("InitTextR" + r + "C" + c), r, c);
			}
		}
		cnsJTable.setModel(model, codeType, encodingType);

		String fontType = (getParameter("FontType") != null && "2".equals(getParameter("FontType").trim()))
				? "標楷體" : "細明體";
		int fontSize = (getParameter("FontSize") != null) ? Integer.parseInt(getParameter("FontSize")) : 24;
		cnsJTable.setFont(new Font(fontType, Font.PLAIN, fontSize));
		cnsJTable.setRowHeight(fontSize);

		// Colors are one leading character plus six hex digits: "#FF0000" drops its first
		// character, parses "FF0000" as 16711680 and gives red; absent, text is black (0) and
		// background white (16777215, 0xFFFFFF).
		Color fontColor = (getParameter("FontColor") != null)
					? new Color(Integer.parseInt(getParameter("FontColor").trim().substring(1), 16))
					: new Color(0);
		cnsJTable.setForeground(fontColor);

		Color bgColor = (getParameter("BGColor") != null) ? new Color(Integer.parseInt(getParameter("BGColor").trim().substring(1), 16))
					: new Color(16777215);
		cnsJTable.setBackground(bgColor);

		String borderStyle = getParameter("BorderStyle");
		if ("line".equalsIgnoreCase(borderStyle)) {
			Color borderColor = (getParameter("BorderColor") != null)
						? new Color(Integer.parseInt(getParameter("BorderColor").trim().substring(1), 16))
						: new Color(0);
			cnsJTable.setBorder(BorderFactory.createLineBorder(borderColor));
		}
		else if ("lowered".equalsIgnoreCase(borderStyle))
			cnsJTable.setBorder(BorderFactory.createLoweredBevelBorder());
		else if ("raised".equalsIgnoreCase(borderStyle))
			cnsJTable.setBorder(BorderFactory.createRaisedBevelBorder());

		boolean enabled = (getParameter("Enabled") != null) ? "true".equalsIgnoreCase(getParameter("Enabled")) : true;
		cnsJTable.setEnabled(enabled);

		this.setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(cnsJTable);
		this.add(scrollPane);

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

		convertService = getParameter("ConvertService");
		convertTarget = getParameter("ConvertTarget");

		// runTask must be true before start, or the runner's while test would see false and end at
		// once.
		runTask = true;
		taskRunner.start();

		JMenuItem miVoice = new JMenuItem("語音朗讀");
		miVoice.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					int[] rc = cnsJTable.getSelectedRows();
					if (rc != null && rc.length == 1) {
						int[] cc = cnsJTable.getSelectedColumns();
						if (cc != null && cc.length == 1) {
							TableModel tModel = cnsJTable.getDataModel();
							CnsString cnsText = (CnsString) tModel.getValueAt(rc[0], cc[0]);
							if (cnsText != null) {
								StringBuffer sbText = new StringBuffer();
								byte[] data = cnsText.getBytes("CNS");
								// Each CNS character starts with a 0 byte followed by plane and two code bytes;
								// they are joined as hex codes separated by "|"
								int i = 0;
								while (i < data.length) {
									if (data[i] == 0) {
										sbText.append((sbText.length() == 0) ? "" : "|");
										// Worked example: bytes 0, 1, 0x44, 0x21 give "1", then
										// "44" and "21", so "14421"; a code byte below 16 gains a
										// leading zero, 0x0A becoming "0a", while the plane byte
										// is never padded.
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
									// Walks up from the applet to the nearest enclosing Frame to
									// own the dialog; if there is none, null is passed.
									Container parent = CNSJTable.this.getParent();
									while (parent != null && !(parent instanceof Frame))
										parent = parent.getParent();

									VoiceDialog voiceDialog = new VoiceDialog(
										(Frame) parent, voiceServer, true, "cnsime/servlet/TTSServerHandler",
										"cnsime/servlet/MTTSServerHandler");
									voiceDialog.setAppletContext(CNSJTable.this.getAppletContext());
									voiceDialog.setCanvasTxt(sbText.toString());
									voiceDialog.show();
								}
							}
						}
					}
				}
			}
		);
		pmVoice.add(miVoice);

		// The popup is shown only by the mouse handler, so without VoiceServer the voice item is
		// never reachable.
		voiceServer = getParameter("VoiceServer");
		if (voiceServer != null)
			cnsJTable.addMouseListener(new CNSJTableMouseHandler(this));
	}

	public void destroy() {
		// Clears the flag, then notifies under the runner's monitor so a runner blocked in wait
		// wakes, and its loop test then ends it.
		runTask = false;
		synchronized (taskRunner) {
			taskRunner.notify();
		}
	}

	public synchronized String getConvertedText() {
		taskResults = null;
		taskOwner = Thread.currentThread();
		try {
			// The caller holds its own monitor while waking the runner and releases it only inside
			// wait, so the runner's notify, made while holding that monitor, cannot come too early
			// and be lost.
			synchronized (taskOwner) {
				synchronized (taskRunner) {
					taskPending = true;
					taskRunner.notify();
				}
				// Waits at most 30000 ms; if no result was stored by then, null is returned.
				taskOwner.wait(30000);
			}
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
		finally {
			taskOwner = null;
		}
		
		return taskResults;
	}
}
