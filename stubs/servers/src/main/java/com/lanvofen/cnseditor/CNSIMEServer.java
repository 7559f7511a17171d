/*
 * Stand-in for the input-method server of the com.lanvofen applets (the cnsime web application: its
 * CreateCandidateWordsServerHandler servlet and the word pictures; not in this repository). It is in
 * package com.lanvofen.cnseditor because IMEMgr's constructor is package-private. Input methods,
 * keyboards and radix lookups come from the project's radix servlet through garvedor.IME; each
 * character's codes from the JDK's charsets (x-EUC-TW, Big5); pictures from a glyph folder laid out
 * as a<plane>/<8ea…>.png (Debian's fonts-cns11643-pixmaps). Paths, under the server's root:
 *   /cnsime/servlet/CreateCandidateWordsServerHandler (any context before /servlet/)
 *     _method=getimemgr: a serialized IMEMgr, one IME per input method of the radix servlet;
 *     _method=str_sendime_byid&_ime_id=&_wordroot=keys: one line, the input word then its
 *       candidates, "|"-separated, each keys#plane#imgName#ucs#cns16#cns10#big5#isBig5#isBig5e#have_pic
 *       (an empty line when nothing matches);
 *     _method=str_sendsmartime_byid&_ime_id=&_inputkeyvalues=k1|k2|: one entry per keys, its first word;
 *     no _method: the serialized current Date.
 *   /images/png/a<plane>/<name>.png: the picture.
 * java com.lanvofen.cnseditor.CNSIMEServer [port (8081)] [radix servlet URL] [glyph folder]
 */
package com.lanvofen.cnseditor;

import static loopback.LoopbackHttp.query;
import static loopback.LoopbackHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import loopback.LoopbackHttp;

import garvedor.CnsString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class CNSIMEServer {
	private static final Charset EUC_TW = Charset.forName("x-EUC-TW");
	private static final Charset BIG5 = Charset.forName("Big5");
	private static final Charset BIG5_HKSCS = Charset.forName("Big5-HKSCS");
	private final garvedor.IME radix;
	private final File glyphDir;

	CNSIMEServer(String radixServletURL, File glyphDir) {
		this.radix = new garvedor.IME(radixServletURL);
		this.glyphDir = glyphDir;
	}

	/** Starts the server on 127.0.0.1:port (0 for a free port). */
	public static HttpServer start(int port, String radixServletURL, File glyphDir) throws IOException {
		final CNSIMEServer ime = new CNSIMEServer(radixServletURL, glyphDir);
		return LoopbackHttp.start(port, ime::handle);
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.endsWith("/servlet/CreateCandidateWordsServerHandler")) {
			String method = q.get("_method");
			if ("getimemgr".equals(method))
				send(ex, 200, "application/octet-stream", serialize(imeMgr("http://" + ex.getRequestHeaders().getFirst("Host"))));
			else if ("str_sendime_byid".equals(method))
				send(ex, 200, "text/plain", (words(ime(q.get("_ime_id")), q.get("_wordroot"), false) + "\n").getBytes(StandardCharsets.UTF_8));
			else if ("str_sendsmartime_byid".equals(method)) {
				Hashtable ime = ime(q.get("_ime_id"));
				StringBuilder line = new StringBuilder();
				for (String keys : q.getOrDefault("_inputkeyvalues", "").split("\\|"))
					if (keys.length() > 0)
						line.append(words(ime, keys, true)).append('|');
				send(ex, 200, "text/plain", (line + "\n").getBytes(StandardCharsets.UTF_8));
			}
			else
				send(ex, 200, "application/octet-stream", serialize(new Date()));
		}
		else if (path.matches(".*/images/png/a\\d+/[0-9a-f]+\\.png") && glyphDir != null) {
			File f = new File(glyphDir, path.substring(path.indexOf("/images/png/") + 12));
			if (f.isFile())
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		else
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** The radix servlet's input methods, each with its keyboard (Zhuyin: KeyboardTable's own layout). */
	IMEMgr imeMgr(String serverURL) {
		IMEMgr mgr = new IMEMgr(serverURL);
		mgr.imeList.removeAllElements();
		for (Object o : radix.getImeList()) {
			Hashtable h = (Hashtable) o;
			IME ime = new IME(serverURL);
			ime.ime_id = Integer.parseInt((String) h.get("ime_id"));
			ime.ime_name = (String) h.get("name");
			ime.displayname = (String) h.get("display");
			ime.Show_index = mgr.imeList.size() + 1;
			ime.keyboardTable = new KeyboardTable();
			if (garvedor.IME.Radix_Phonetic.equals(ime.ime_name)) {
				ime.keyboardTable.loadkeyboardPhoneticTable();
				ime.keyboardTable.rootTable.putAll(ime.keyboardTable.keyboardPhoneticTable);
			}
			else
				ime.keyboardTable.rootTable.putAll((Hashtable) h.get("radix_table"));
			for (char c : ((String) h.get("sendkey")).toCharArray())
				ime.keyboardTable.sendKeyTable.addElement(String.valueOf(c));
			mgr.imeList.addElement(ime);
		}
		mgr.setCurrentIME(0);
		return mgr;
	}

	private Hashtable ime(String id) {
		for (Object o : radix.getImeList())
			if (((Hashtable) o).get("ime_id").equals(id))
				return (Hashtable) o;
		return null;
	}

	/**
	 * The typed keys to the radix the radix servlet stores (Zhuyin symbols, CNS or EUC hex; Changjei and
	 * table input methods store the keys), then the input word (the first character found) and every
	 * candidate; only the input word when first is set; "" when nothing matches.
	 */
	String words(Hashtable ime, String keys, boolean first) {
		if (ime == null || keys == null || keys.length() == 0)
			return "";
		String name = (String) ime.get("name");
		String radixName = name;
		String radixText = keys;
		if (garvedor.IME.Radix_Phonetic.equals(name) || garvedor.IME.Radix_CNS.equals(name) || garvedor.IME.Radix_EUC.equals(name)) {
			KeyboardTable kb = new KeyboardTable();
			if (garvedor.IME.Radix_Phonetic.equals(name)) {
				kb.loadkeyboardPhoneticTable();
				kb.rootTable.putAll(kb.keyboardPhoneticTable);
			}
			else
				kb.rootTable.putAll((Hashtable) ime.get("radix_table"));
			StringBuilder roots = new StringBuilder();
			for (char c : keys.toCharArray())
				if (kb.getRoot(c) != null)
					roots.append(kb.getRoot(c));
			radixText = roots.toString();
		}
		else if (!garvedor.IME.Radix_Changjei.equals(name))
			radixName = (String) ime.get("tb_name");
		CnsString found = radix.RadixToString(radixText, radixName);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < found.length(); i++) {
			String entry = entry(keys, found.charAt(i).toString("CNS", "HEX"));
			if (entry == null)
				continue;
			if (line.length() == 0)
				line.append(entry);
			if (first)
				break;
			line.append('|').append(entry);
		}
		return line.toString();
	}

	/** One word's fields from its CNS code (8 hex: plane, code); null for a character outside CNS. */
	String entry(String keys, String cns) {
		if (cns.length() != 8)
			return null;
		int plane = Integer.parseInt(cns.substring(0, 4), 16);
		int code = Integer.parseInt(cns.substring(4), 16);
		byte[] euc = plane == 1 ? new byte[] { (byte) ((code >> 8) | 0x80), (byte) ((code & 0xFF) | 0x80) }
			: new byte[] { (byte) 0x8E, (byte) (0xA0 + plane), (byte) ((code >> 8) | 0x80), (byte) ((code & 0xFF) | 0x80) };
		String imgName = String.format("8e%02x%04x", 0xA0 + plane, code | 0x8080);
		String text = new String(euc, EUC_TW);
		boolean known = text.length() > 0 && text.indexOf('\uFFFD') < 0;
		String ucs = known ? Integer.toHexString(text.codePointAt(0)) : "-";
		boolean isBig5 = known && BIG5.newEncoder().canEncode(text);
		boolean isBig5e = known && !isBig5 && BIG5_HKSCS.newEncoder().canEncode(text);
		String big5 = "-";
		if (isBig5) {
			byte[] b = text.getBytes(BIG5);
			big5 = String.format("%02x%02x", b[0] & 0xFF, b[1] & 0xFF);
		}
		boolean havePic = glyphDir != null && new File(glyphDir, "a" + plane + "/" + imgName + ".png").isFile();
		return keys + "#" + plane + "#" + imgName + "#" + ucs + "#" + cns.substring(4).toLowerCase() + "#" + code + "#" + big5
			+ "#" + isBig5 + "#" + isBig5e + "#" + havePic;
	}

	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		out.writeObject(o);
		out.close();
		return b.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		String radixServlet = args.length > 1 ? args[1] : "http://localhost:8080/CNS_Swing/radixservlet";
		File glyphs = new File(args.length > 2 ? args[2] : "/usr/share/pixmaps/cns11643");
		HttpServer s = start(port, radixServlet, glyphs);
		System.out.println("input-method stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/cnsime/ (radix servlet "
			+ radixServlet + ", pictures from " + glyphs + ")");
	}
}
