package com.lanvofen.cns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanvofen.cnseditor.CNSIMEServer;
import com.lanvofen.cnseditor.IMEInputAreaFrame;
import com.lanvofen.cnseditor.testAppletIMEInputWindow;
import com.sun.net.httpserver.HttpServer;

import applethost.AppletHost;
import garvedor.server.TestWebApp;
import ttsserver.TTSServer;

/** cnsimeStock (and the input-method test applet) in the applet host against the input-method and text-to-speech stand-ins. */
public class CnsimeStockTest {
	private static HttpServer ime, tts;
	private static File audio;
	private static ProxySelector proxies;

	@BeforeClass
	public static void start() throws Exception {
		ime = CNSIMEServer.start(0, TestWebApp.url() + "/radixservlet", TestWebApp.fontDir());
		audio = Files.createTempDirectory("tts").toFile();
		tts = TTSServer.start(0, audio);
		// cnsimeStock reads aloud on port 80 of the code base's host: there the TTS stand-in answers
		proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				return Collections.singletonList(u.getPort() == -1 || u.getPort() == 80
					? new Proxy(Proxy.Type.HTTP, tts.getAddress()) : Proxy.NO_PROXY);
			}

			// The body ignores all three arguments and throws nothing, even when one is null. The
			// ProxySelector contract throws IllegalArgumentException in that case.
			public void connectFailed(URI u, SocketAddress a, IOException e) {}
		});
	}

	@AfterClass
	public static void stop() {
		ProxySelector.setDefault(proxies);
		ime.stop(0);
		tts.stop(0);
	}

	/** cnsimeStock counting the hand-overs of words. */
	public static class Counted extends cnsimeStock {
		int handed;

		public void showCNSWords(Vector cnsWords) {
			handed++;
			super.showCNSWords(cnsWords);
		}
	}

	private static AppletHost host(Class<?> applet) throws Exception {
		URL codeBase = new URL("http://127.0.0.1:" + ime.getAddress().getPort() + "/cnsime/");
		return new AppletHost(applet.getName(), codeBase, new URL(codeBase, "index.html"),
			Collections.<String, String>emptyMap(), 900, 300);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++)
			Thread.sleep(100);
		assertTrue(done.call());
	}

	private static void press(Component c, int code, char ch) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
	}

	@Test
	public void typedRootsGiveWordsAndEnterHandsThePickedOneToTheApplet() throws Exception {
		AppletHost host = host(Counted.class);
		Counted applet = (Counted) host.getApplet();
		// the 輸入法 button; the dialog is modal, so it is shown from another thread
		new Thread(() -> applet.action(new Event(applet.stock_rise, Event.ACTION_EVENT, "輸入法"), "輸入法")).start();
		waitFor(() -> applet.imeFrame != null && applet.imeFrame.getKeyListeners().length > 0);
		try {
			assertTrue(applet.imeFrame.getTitle(), applet.imeFrame.getTitle().startsWith("1.注音"));
			for (char c : "5j/ ".toCharArray()) // ㄓㄨㄥ and the first tone: 中, candidates 中忠鐘
				press(applet.imeFrame, KeyEvent.getExtendedKeyCodeForChar(c), c);
			press(applet.imeFrame, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			press(applet.imeFrame, KeyEvent.VK_2, '2');
			for (char c : "u4".toCharArray()) // ㄧˋ: more than nine candidates; Space next page, Tab back, 3 picks 義
				press(applet.imeFrame, KeyEvent.getExtendedKeyCodeForChar(c), c);
			press(applet.imeFrame, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			press(applet.imeFrame, KeyEvent.VK_SPACE, ' ');
			press(applet.imeFrame, KeyEvent.VK_TAB, '\t');
			press(applet.imeFrame, KeyEvent.VK_3, '3');
			press(applet.imeFrame, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
			press(applet.imeFrame, KeyEvent.VK_ENTER, '\n');
			waitFor(() -> applet.stock_txtArea.getText().length() > 0 && !applet.stock_txtArea.getText().startsWith("14d40|14975"));
			assertEquals("14d40|16578|", applet.stock_txtArea.getText()); // 忠 = plane 1, 0x4D40; 義 0x6578
			assertEquals(1, applet.handed);
			assertEquals("14d40|16578", applet.getCNSCodeHex5());
			// the applet's repaint reads the input methods' names and leaves the current one (F1) selected
			assertTrue(applet.imeFrame.getTitle(), applet.imeFrame.getTitle().startsWith("2.倉頡"));
		}
		finally {
			applet.imeFrame.dispose();
			host.close();
		}
	}

	@Test
	public void testAppletsButtonOpensTheInputDialog() throws Exception {
		AppletHost host = host(testAppletIMEInputWindow.class);
		Button button = (Button) host.getApplet().getComponent(0);
		new Thread(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "自然"))).start();
		try {
			waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof IMEInputAreaFrame && w.isShowing()));
		}
		finally {
			for (Window w : Window.getWindows())
				if (w instanceof IMEInputAreaFrame)
					w.dispose();
			host.close();
		}
	}

	@Test
	public void readAloudSendsTheTextAreaToTheSpeechServer() throws Exception {
		AppletHost host = host(cnsimeStock.class);
		cnsimeStock applet = (cnsimeStock) host.getApplet();
		// painted before the input dialog was ever opened: the text area keeps its codes
		applet.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		new cnsimeStock_BK().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertTrue(applet.stock_txtArea.getText().startsWith("14d40|14975|"));
		new Thread(() -> applet.action(new Event(applet.stock_speech_test, Event.ACTION_EVENT, "多語系朗讀"), "多語系朗讀")).start();
		waitFor(() -> applet.voiceFrame != null && applet.voiceFrame.isShowing());
		try {
			assertEquals(applet.stock_txtArea.getText(), applet.voiceFrame.tts_Text);
			for (Component c : applet.voiceFrame.getComponents())
				if (c instanceof Button && "OK".equals(((Button) c).getLabel()))
					EventQueue.invokeAndWait(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "OK")));
			assertEquals(1, audio.listFiles((d, n) -> n.endsWith(".mp3")).length);
		}
		finally {
			applet.voiceFrame.dispose();
			host.close();
		}
	}
}
