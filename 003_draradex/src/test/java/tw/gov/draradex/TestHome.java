package tw.gov.draradex;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test fixtures: the test $HOME (set by surefire), character-set files, free ports, and the
 * JOptionPane dialogs the code opens, answered and recorded.
 */
public class TestHome {
	/** Messages of the dialogs answered so far. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** Answer given to the next dialogs. */
	public static volatile int answer = JOptionPane.YES_OPTION;

	static {
		new javax.swing.Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					messages.add(String.valueOf(pane.getMessage()));
					pane.setValue(answer);
				}
			}
		}).start();
	}

	/** Empties $HOME and makes the fonts folder and OXIM's table folder in it. */
	public static File reset() throws IOException {
		File home = new File(System.getenv("HOME"));
		delete(home);
		new File(home, ".oxim/tables").mkdirs();
		new File(home, ".fonts").mkdirs();
		messages.clear();
		answer = JOptionPane.YES_OPTION;
		return home;
	}

	public static File fonts() {
		return new File(System.getenv("HOME"), ".fonts");
	}

	/**
	 * Writes a character set into dir, stamped with time: fonts and tables holding tag, and
	 * EUDC_LOG.CSV (BIG5, header line) with one character: code, Cangjie radicals, Zhuyin.
	 */
	public static void writeSet(File dir, String tag, String code, String cangjie, String zhuyin, long time) throws IOException {
		dir.mkdirs();
		for (String name : new String[] { "CHAJEI.TBL", "EUDCKAI.TTF", "EUDCMING.TTF", "PHON.TBL" })
			write(new File(dir, name), (name + " " + tag).getBytes(), time);
		write(new File(dir, "EUDC_LOG.CSV"), ("碼,BIG5,字,倉頡,注音\r\n" + code + ",FA40,,"
				+ cangjie + "," + zhuyin + "\r\n").getBytes(Charset.forName("BIG5")), time);
	}

	public static void write(File f, byte[] data, long time) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		f.setLastModified(time);
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Waits up to 20 s for a dialog whose message holds part; returns the message or null. */
	public static String waitMessage(String part) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			synchronized (messages) {
				for (String m : messages)
					if (m.contains(part))
						return m;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Runs r on the event thread and waits for it (buttons pressed as a user would). */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null)
			for (File c : list)
				delete(c);
		f.delete();
	}
}
