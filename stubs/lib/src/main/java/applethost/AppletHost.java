/*
 * Stand-in for the browser's Java plug-in that hosted the applets (Java 17 has no appletviewer).
 * It plays the browser's part and no more: loads an applet class by name, gives it a code base
 * (always with an explicit port), a document base and the page's parameters (names matched
 * regardless of case), puts it in a Frame, calls init and start. AppletContext.showDocument prints
 * the URL and the target. The page's JavaScript is played by standard input: each line names a
 * public method of the applet and its string arguments, and the host prints what it returns.
 * stop and destroy run on exit (end of input, the Frame closed, or System.exit).
 *
 * java applethost.AppletHost <class> [-codebase URL] [-docbase URL] [-size WxH] [Name=Value ...]
 * Input lines: "method" or "method arg" (the rest of the line is one argument) or
 * "method<TAB>arg1<TAB>arg2..." (tab-separated arguments).
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppletHost implements AppletStub, AppletContext {
	private final Applet applet;
	private final URL codeBase;
	private final URL documentBase;
	private final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private final Frame frame;
	private final ExecutorService scripts = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "script calls");
		t.setDaemon(true);
		return t;
	});
	private boolean active;
	private boolean destroyed;

	/** Loads the class, then puts the applet in a Frame and calls init and start; documentBase null: the code base's index.html. */
	public AppletHost(String className, URL codeBase, URL documentBase, Map<String, String> parameters, int width, int height)
			throws Exception {
		this.codeBase = withPort(codeBase);
		this.documentBase = withPort(documentBase != null ? documentBase : new URL(codeBase, "index.html"));
		params.putAll(parameters);
		applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		frame = new Frame(className);
		frame.add(applet);
		frame.setSize(width, height);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
		active = true;
	}

	static URL withPort(URL url) throws Exception {
		return url.getPort() != -1 ? url : new URL(url.getProtocol(), url.getHost(), url.getDefaultPort(), url.getFile());
	}

	public Applet getApplet() {
		return applet;
	}

	/**
	 * Calls the applet's public method of that name taking that many String arguments; "(void)" for a
	 * void one. Like the plug-in's script calls it runs on a thread of its own, which nothing joins
	 * (the applets wait and notify on the calling Thread object).
	 */
	public Object call(String name, String... args) throws Exception {
		for (Method m : applet.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					Object r = scripts.submit(() -> m.invoke(applet, (Object[]) args)).get();
					return m.getReturnType() == void.class ? "(void)" : r;
				}
				catch (ExecutionException e) {
					Throwable t = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
					throw t instanceof Exception ? (Exception) t : new Exception(t);
				}
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " argument(s)");
	}

	/** One line of input: "method", "method rest-of-line" or "method\targ1\targ2...". */
	public Object callLine(String line) throws Exception {
		String[] parts;
		if (line.indexOf('\t') >= 0)
			parts = line.split("\t", -1);
		else
			parts = line.trim().split(" ", 2);
		String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		return call(parts[0].trim(), args);
	}

	/** Stops and destroys the applet (once) and closes its Frame. */
	public synchronized void close() {
		if (destroyed)
			return;
		destroyed = true;
		active = false;
		applet.stop();
		applet.destroy();
		// Later, on the event thread: dispose waits for that thread, which may be in System.exit running this hook.
		EventQueue.invokeLater(frame::dispose);
	}

	// AppletStub
	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		frame.setSize(width, height);
	}

	// AppletContext
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name.equalsIgnoreCase(params.get("name")) ? applet : null;
	}

	public Enumeration<Applet> getApplets() {
		Vector<Applet> v = new Vector<Applet>();
		v.add(applet);
		return v.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status " + status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return Collections.unmodifiableSet(streams.keySet()).iterator();
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: AppletHost <class> [-codebase URL] [-docbase URL] [-size WxH] [Name=Value ...]");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		URL codeBase = new URL("http://127.0.0.1:8080/");
		URL docBase = null;
		int width = 400, height = 200;
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			if ("-codebase".equals(args[i]))
				codeBase = new URL(args[++i]);
			else if ("-docbase".equals(args[i]))
				docBase = new URL(args[++i]);
			else if ("-size".equals(args[i])) {
				String[] wh = args[++i].split("x");
				width = Integer.parseInt(wh[0]);
				height = Integer.parseInt(wh[1]);
			}
			else {
				int eq = args[i].indexOf('=');
				params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		}
		final AppletHost host = new AppletHost(args[0], codeBase, docBase,
				params, width, height);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				host.close();
			}
		});
		System.out.println("started " + args[0] + " codebase " + host.getCodeBase() + " docbase " + host.getDocumentBase());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0)
				continue;
			try {
				Object r = host.callLine(line);
				System.out.println(r == null ? "null" : r.toString());
			}
			catch (Exception e) {
				System.out.println("error " + e);
			}
		}
		System.exit(0);
	}
}
