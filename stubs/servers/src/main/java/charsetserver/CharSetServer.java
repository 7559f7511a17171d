/*
 * Stand-in for the CNS 11643 server that 003_draradex talks to: its four character-set web services
 * (Axis 1.4 engine with server-config.wsdd, under /axis/services/<name>) and the two pages the client
 * opens in a browser (/QueryCharSetData?Username=<account>, /ChangePasswd), on loopback only.
 * Usage: CharSetServer [port (18643)] [data folder (stubs/draradex)]; see CharSetService for the folder.
 */
package charsetserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import tw.gov.draradex.util.Hash;

public class CharSetServer {
	private final HttpServer http;
	private final AxisServer engine;

	public CharSetServer(int port, File dataDir) throws IOException {
		CharSetService.dataDir = dataDir;
		engine = new AxisServer(new FileProvider(CharSetServer.class.getResourceAsStream("server-config.wsdd")));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/axis/services/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				soap(ex);
			}
		});
		http.createContext("/QueryCharSetData", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				query(ex);
			}
		});
		http.createContext("/ChangePasswd", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				changePasswd(ex);
			}
		});
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void soap(HttpExchange ex) throws IOException {
		String service = ex.getRequestURI().getPath().substring("/axis/services/".length());
		MessageContext mc = new MessageContext(engine);
		Message response;
		int status = 200;
		try {
			mc.setRequestMessage(new Message(ex.getRequestBody(), false,
					ex.getRequestHeaders().getFirst("Content-Type"), null));
			mc.setTargetService(service);
			engine.invoke(mc);
			response = mc.getResponseMessage();
		} catch (AxisFault fault) {
			response = new Message(fault);
			status = 500;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			response.writeTo(body);
		} catch (Exception e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", response.getContentType(mc.getSOAPConstants()));
		send(ex, status, body.toByteArray());
	}

	/** QueryCharSetDataURL?Username=<account>: the account's shared set. */
	private void query(HttpExchange ex) throws IOException {
		String account = params(ex.getRequestURI().getRawQuery()).get("Username");
		Properties set = CharSetService.readSet(account);
		if (set == null) {
			page(ex, 404, "查詢造字集基本資料", "<p>伺服器上沒有使用者(" + html(account) + ")的造字集。</p>");
			return;
		}
		page(ex, 200, "查詢造字集基本資料", "<table border=\"1\">"
				+ "<tr><th>使用者帳號</th><td>" + html(account) + "</td></tr>"
				+ "<tr><th>造字集簡要描述</th><td>" + html(set.getProperty("description")) + "</td></tr>"
				+ "<tr><th>造字集類別</th><td>" + html(set.getProperty("category")) + "</td></tr>"
				+ "<tr><th>最近一次上傳的時間</th><td>" + html(set.getProperty("modifyDate")) + "</td></tr></table>");
	}

	/** ChangePasswdURL: a form; its POST sets the new password in the users file and clears "change". */
	private void changePasswd(HttpExchange ex) throws IOException {
		String form = "<form method=\"post\">使用者帳號 <input name=\"Username\"><br>"
				+ "舊密碼 <input type=\"password\" name=\"OldPassword\"><br>"
				+ "新密碼 <input type=\"password\" name=\"NewPassword\"><br><input type=\"submit\" value=\"變更密碼\"></form>";
		if (!ex.getRequestMethod().equals("POST")) {
			page(ex, 200, "變更密碼", form);
			return;
		}
		Map<String, String> p = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
		String account = p.get("Username"), oldPw = p.get("OldPassword"), newPw = p.get("NewPassword");
		synchronized (CharSetService.class) {
			String[] user = CharSetService.findUser(account);
			if (user == null || oldPw == null || !user[1].equalsIgnoreCase(sha1(oldPw))) {
				page(ex, 403, "變更密碼", "<p>帳號或舊密碼錯誤。</p>" + form);
				return;
			}
			if (newPw == null || newPw.length() == 0 || newPw.length() > 15) {
				page(ex, 400, "變更密碼", "<p>新密碼須為1到15個字元。</p>" + form);
				return;
			}
			File users = new File(CharSetService.dataDir, "users.txt");
			List<String> lines = Files.readAllLines(users.toPath(), StandardCharsets.UTF_8);
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).trim().split("\t")[0].equals(account)) {
					lines.set(i, account + "\t" + sha1(newPw));
				}
			}
			Files.write(users.toPath(), lines, StandardCharsets.UTF_8);
		}
		page(ex, 200, "變更密碼", "<p>使用者(" + html(account) + ")的密碼已變更，請回到造字集分享工具登入。</p>");
	}

	private static String sha1(String password) throws IOException {
		try {
			return Hash.Digest(password, "SHA-1");
		} catch (java.security.DigestException e) {
			throw new IOException(e);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> m = new HashMap<String, String>();
		if (query != null) {
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void page(HttpExchange ex, int status, String title, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		send(ex, status, ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18643;
		File data = new File(args.length > 1 ? args[1] : "stubs/draradex");
		CharSetServer server = new CharSetServer(port, data);
		server.start();
		System.out.println("CharSetServer: http://localhost:" + server.getPort() + "/axis/services/ (data folder " + data.getAbsolutePath() + ")");
	}
}
