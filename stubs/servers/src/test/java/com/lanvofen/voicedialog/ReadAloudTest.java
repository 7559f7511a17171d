package com.lanvofen.voicedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ttsserver.TTSServer;

/** Read aloud: VoiceDialog's engine list, OK and closing against the text-to-speech stand-in. */
public class ReadAloudTest {

	@Test
	public void engineListThenOkGivesAudioAndResultPage() throws Exception {
		HttpServer server = TTSServer.start(0, Files.createTempDirectory("tts").toFile());
		try {
			final List<Object[]> shown = new ArrayList<Object[]>();
			AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { AppletContext.class }, (p, m, a) -> {
					if (m.getName().equals("showDocument"))
						shown.add(a);
					return null;
				});
			int port = server.getAddress().getPort();
			VoiceDialog dialog = new VoiceDialog(null, "127.0.0.1:" + port, true,
				"cnsime/servlet/TTSServerHandler", "cnsime/servlet/MTTSServerHandler");
			dialog.setAppletContext(context);
			int engines = dialog.cLists.getItemCount();
			assertTrue(engines > 1 && !dialog.cLists.getItem(0).startsWith("."));
			// the first engine (Mandarin) goes through the TTS servlet, the last (Cantonese) through MTTS
			for (int index : new int[] { 0, engines - 1 }) {
				dialog.cLists.select(index);
				dialog.setCanvasTxt("14421|14a21|24421|f2121"); // the plane-15 character is left out
				dialog.actionPerformed(new ActionEvent(dialog.ok, ActionEvent.ACTION_PERFORMED, "OK"));
			}
			// closing an engine dialog closes it alone, not the program that shows it
			for (Dialog d : new Dialog[] { dialog, new unnamed.VoiceDialog(null, "127.0.0.1:" + port, true, null, null),
					new unnamed.MVoiceDialog(null, "127.0.0.1:" + port, null, true, null, null) })
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			assertEquals(2, shown.size());
			for (Object[] doc : shown) {
				URL page = (URL) doc[0];
				assertEquals("voice", doc[1]);
				assertTrue(page.toString(), page.toString().startsWith("http://127.0.0.1:" + port + "/cnsime/mtts/open_end.jsp?mp3Url=tts"));
				String html;
				try (InputStream in = page.openStream()) {
					html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
				assertTrue(html, src.find());
				byte[] mp3;
				try (InputStream in = new URL(page, src.group(1)).openStream()) {
					mp3 = in.readAllBytes();
				}
				// an mp3 frame starts with 11 set sync bits (lame writes no ID3 tag for a wav without tags)
				assertTrue(mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
			}
		}
		finally {
			server.stop(0);
		}
	}
}
