/*
 * Stand-in for the text-to-speech server the read-aloud clients talk to (the MTTSServerHandler and
 * TTSServerHandler servlets, the open_end.jsp result page and the audio files it plays; not in this
 * repository). Speech comes from Debian's espeak-ng, the mp3 from lame; CNS codes become characters
 * through the JDK's x-EUC-TW. Paths are matched under any context (cnsime/, cnsmtts/):
 *   .../servlet/MTTSServerHandler or .../servlet/TTSServerHandler
 *     format=object: a serialized Vector of "name|vocBaseID|engID|wizardID|isMTTS", one per Chinese
 *       voice espeak-ng has (isMTTS 0 for Mandarin, 1 for the other languages);
 *     text2mp3=14421|14a21&vocBaseID=n: first line the path of the mp3 made, or "error: ..." (codes
 *       x-EUC-TW has no character for are left out);
 *   .../open_end.jsp?mp3Url=file (or errMsg=...): a page that plays .../mp3/file;
 *   .../mp3/file: the audio.
 * java ttsserver.TTSServer [port (80)] [audio folder (a temporary one)]; listens on 127.0.0.1.
 */
package ttsserver;

import static loopback.LoopbackHttp.query;
import static loopback.LoopbackHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import loopback.LoopbackHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TTSServer {
	private final File audioDir;
	/** espeak-ng voice files (e.g. sit/cmn), in the order of the engine list. */
	private final List<String> voices = new ArrayList<String>();
	private final Vector<String> engines = new Vector<String>();

	TTSServer(File audioDir) throws IOException, InterruptedException {
		this.audioDir = audioDir;
		Process p = new ProcessBuilder("espeak-ng", "--voices=zh").redirectErrorStream(true).start();
		String[] lines = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n");
		p.waitFor();
		for (int i = 1; i < lines.length; i++) {
			String[] f = lines[i].trim().split("\\s+");
			if (f.length < 5 || f[4].startsWith("mb/"))
				continue; // mbrola voices need a separate synthesizer
			int id = voices.size();
			voices.add(f[4]);
			engines.add(f[3].replace('_', ' ') + "|" + id + "|1|" + id + "|" + (f[1].startsWith("cmn") ? 0 : 1));
		}
	}

	/** Starts the server on 127.0.0.1:port (0 for a free port); audio files go to audioDir. */
	public static HttpServer start(int port, File audioDir) throws IOException, InterruptedException {
		final TTSServer tts = new TTSServer(audioDir);
		return LoopbackHttp.start(port, tts::handle);
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.endsWith("/servlet/MTTSServerHandler") || path.endsWith("/servlet/TTSServerHandler")) {
			if ("object".equals(q.get("format"))) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeObject(engines);
				o.close();
				send(ex, 200, "application/octet-stream", b.toByteArray());
			}
			else {
				String ctx = path.substring(0, path.indexOf("/servlet/"));
				send(ex, 200, "text/plain", (speak(ctx, q.get("text2mp3"), q.get("vocBaseID")) + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		else if (path.endsWith("/open_end.jsp")) {
			String file = q.get("mp3Url");
			String body = file != null
				? "<p>語音朗讀</p><audio controls autoplay src=\"mp3/" + html(file) + "\"></audio>"
					+ "<p><a href=\"mp3/" + html(file) + "\">" + html(file) + "</a></p>"
				: "<p>語音朗讀失敗: " + html(q.get("errMsg")) + "</p>";
			send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>語音朗讀</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		else if (path.contains("/mp3/")) {
			File f = new File(audioDir, path.substring(path.lastIndexOf('/') + 1));
			if (f.getName().matches("[\\w.-]+\\.mp3") && f.isFile())
				send(ex, 200, "audio/mpeg", Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		else
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** Codes such as 14421|14a21 (plane in hex, then the two code bytes) to speech; the reply's line. */
	String speak(String ctx, String codes, String vocBaseID) throws Exception {
		if (codes == null || codes.length() == 0)
			return "error: no text2mp3";
		int voice;
		try {
			voice = Integer.parseInt(vocBaseID);
		}
		catch (NumberFormatException e) {
			voice = 0;
		}
		if (voice < 0 || voice >= voices.size())
			return "error: no voice " + vocBaseID;
		StringBuilder text = new StringBuilder();
		for (String code : codes.split("\\|")) {
			if (!code.matches("[0-9a-fA-F]{5,6}"))
				return "error: bad code " + code;
			int plane = Integer.parseInt(code.substring(0, code.length() - 4), 16);
			int c = Integer.parseInt(code.substring(code.length() - 4), 16);
			if (plane < 1 || plane > 7)
				continue; // x-EUC-TW has planes 1 to 7 only: such a character is left out
			byte[] euc = plane == 1 ? new byte[] { (byte) ((c >> 8) | 0x80), (byte) (c | 0x80) }
				: new byte[] { (byte) 0x8E, (byte) (0xA0 + plane), (byte) ((c >> 8) | 0x80), (byte) (c | 0x80) };
			String ch = new String(euc, "x-EUC-TW");
			if (ch.indexOf('\uFFFD') < 0)
				text.append(ch);
		}
		if (text.length() == 0)
			return "error: no character to read in " + codes;
		File wav = File.createTempFile("tts", ".wav", audioDir);
		File txt = new File(wav.getPath().replace(".wav", ".txt"));
		File mp3 = new File(wav.getPath().replace(".wav", ".mp3"));
		Files.write(txt.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		try {
			run("espeak-ng", "-b", "1", "-v", voices.get(voice), "-w", wav.getPath(), "-f", txt.getPath());
			run("lame", "--quiet", wav.getPath(), mp3.getPath());
		}
		finally {
			wav.delete();
			txt.delete();
		}
		return ctx + "/mtts/mp3/" + mp3.getName();
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException(cmd[0] + " failed: " + out);
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("tts").toFile();
		dir.mkdirs();
		HttpServer s = start(port, dir);
		System.out.println("TTS stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/ (audio in " + dir + ")");
	}
}
