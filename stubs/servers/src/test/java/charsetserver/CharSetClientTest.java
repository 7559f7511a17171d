package charsetserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tw.gov.draradex.ShareCharSet.ShareCharSetFrame;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.Download;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.ShareCharSet.UploadCharSet.Login;
import tw.gov.draradex.ShareCharSet.UploadCharSet.Upload;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * Browsing, downloading, logging in and uploading through 003's own classes against the stand-in on a free loopback port. 003 reads
 * its endpoints from init.properties once per JVM: the test writes one naming that port into its own
 * classes folder, first on the class path. HOME is target/home (surefire configuration).
 */
public class CharSetClientTest {
	private static CharSetServer server;
	private static int port;
	private static final File FONTS = new File(System.getenv("HOME"), ".fonts");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		InputStream in = CharSetClientTest.class.getResourceAsStream("/init.properties");
		String init = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("//localhost:\\d+/", "//localhost:" + port + "/");
		in.close();
		File classes = new File(CharSetClientTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.write(new File(classes, "init.properties").toPath(), init.getBytes(StandardCharsets.UTF_8));
		ResourceBundle.clearCache();
		server = new CharSetServer(port, new File("."));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshData() throws Exception {
		File data = tmp.newFolder("data");
		Files.copy(new File("../draradex/users.txt").toPath(), new File(data, "users.txt").toPath());
		Files.copy(new File("../draradex/categories.txt").toPath(), new File(data, "categories.txt").toPath());
		CharSetService.dataDir = data;
		deleteTree(FONTS);
		FONTS.mkdirs();
	}

	/** Puts the seven files of a set, each holding its name and the tag, in the folder. */
	private static void makeSet(File dir, String tag) throws Exception {
		dir.mkdirs();
		for (String f : CharSetService.FILES) {
			Files.write(new File(dir, f).toPath(), (f + " " + tag).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void upload(String user, String description, String category) throws Exception {
		makeSet(FONTS, user);
		Upload upload = new Upload();
		assertTrue(upload.getUploadResult().getErrMsg(), upload.send(user, description, category, 0));
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** All categories sorted, one category, and an empty one. */
	@Test
	public void browseByCategory() throws Exception {
		upload("guest", "地圖", "地名用字");
		upload("demo", "家譜", "人名用字");
		ServerCharSet scs = new ServerCharSet();
		assertTrue(scs.derive());
		assertArrayEquals(new String[] { "人名用字", "地名用字", "古籍文獻", "其他" }, scs.getAllCategory());
		assertArrayEquals(new String[] { "demo_家譜", "guest_地圖" }, scs.getAllSortedItem());
		assertArrayEquals(new String[] { "guest_地圖" }, scs.getItem(1));
		assertEquals(0, scs.getItem(3).length);
	}

	/** A new user, a user who shared a set, and a wrong password. */
	@Test
	public void login() throws Exception {
		Login login = new Login();
		assertTrue(login.sign("demo", "demo1234"));
		assertEquals(0, login.getUserInfo().getResult());

		upload("demo", "家譜", "人名用字");
		login = new Login();
		assertTrue(login.sign("demo", "demo1234"));
		assertEquals(1001, login.getUserInfo().getResult());
		assertEquals("家譜", login.getUserInfo().getDescription());
		assertEquals("人名用字", login.getUserInfo().getCategory());

		assertFalse(login.sign("demo", "wrong"));
		assertEquals(-1002, login.getUserInfo().getResult());
	}

	/** The seven files of the fonts folder reach the server; a missing one stops the upload. */
	@Test
	public void uploadCurrentSet() throws Exception {
		makeSet(FONTS, "mine");
		Upload upload = new Upload();
		assertTrue(upload.send("demo", "我的造字", "其他", 0));
		assertTrue(upload.getUploadResult().getModifyDate().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		File stored = new File(CharSetService.dataDir, "sets/demo/PHON.TBL");
		assertArrayEquals(Files.readAllBytes(new File(FONTS, "PHON.TBL").toPath()), Files.readAllBytes(stored.toPath()));

		new File(FONTS, "PHON.TBL").delete();
		upload = new Upload();
		assertFalse(upload.send("demo", "我的造字", "其他", 1001));
		assertEquals(-201, upload.getUploadResult().getResult());
	}

	/** The first component of the type (with the text, for buttons and labels) in the panel. */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || String.valueOf(child instanceof AbstractButton
					? ((AbstractButton) child).getText() : ((JLabel) child).getText()).contains(text))) {
				return type.cast(child);
			}
			T t = child instanceof Container ? find((Container) child, type, text) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The panel lists the item in one of its combo boxes. */
	private static boolean lists(Container c, String item) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox && ((DefaultComboBoxModel<?>) ((JComboBox<?>) child).getModel()).getIndexOf(item) >= 0
					|| child instanceof Container && lists((Container) child, item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Through the frame's upload tab: log in, upload; the form shows the new modify date
	 * with no overwrite warning, and the download tab lists the set.
	 */
	@Test
	public void uploadPanelShowsNewModifyDate() throws Exception {
		makeSet(FONTS, "mine");
		Set<String> shown = ConcurrentHashMap.newKeySet();
		Thread closer = new Thread(() -> {
			while (!Thread.interrupted()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						shown.add(((JDialog) w).getTitle());
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		ShareCharSetFrame[] frame = new ShareCharSetFrame[1];
		UploadCharSet[] panel = new UploadCharSet[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new ShareCharSetFrame();
			panel[0] = (UploadCharSet) ((JTabbedPane) frame[0].getContentPane().getComponent(0)).getComponentAt(1);
			find(panel[0], JTextField.class, null).setText("demo");
			find(panel[0], JPasswordField.class, null).setText("demo1234");
			find(panel[0], AbstractButton.class, "登入").doClick();
			assertTrue(find(panel[0], JLabel.class, "尚未上傳過造字集") != null);
			find(panel[0], JComboBox.class, null).setSelectedIndex(2);
			find(panel[0], JTextField.class, null).setText("古籍");
			find(panel[0], AbstractButton.class, "上傳造字集").doClick();
		});
		Container download = (Container) ((JTabbedPane) frame[0].getContentPane().getComponent(0)).getComponentAt(0);
		for (int i = 0; i < 50 && !lists(download, "demo_古籍"); i++) {
			Thread.sleep(100);
		}
		closer.interrupt();
		frame[0].dispose();
		String date = CharSetService.readSet("demo").getProperty("modifyDate");
		assertEquals("古籍文獻", CharSetService.readSet("demo").getProperty("category"));
		assertTrue(find(panel[0], JLabel.class, date) != null);
		assertTrue(shown.toString(), shown.contains("Upload Successfully!") && !shown.contains("Warning!"));
		assertTrue(lists(download, "demo_古籍"));
	}

	/** The chosen set ends as <user>_<description>.zip in the fonts folder; an unknown user fails. */
	@Test
	public void downloadIntoFontsFolder() throws Exception {
		upload("guest", "地圖", "地名用字");
		deleteTree(FONTS);
		FONTS.mkdirs();
		Download download = new Download();
		assertTrue(download.downloadCharSet("guest", "", false));
		File zip = new File(FONTS, "guest_地圖.zip");
		assertTrue(zip.exists());
		assertFalse(new File(FONTS, "guest_地圖").exists());
		ZipFile zf = new ZipFile(zip);
		assertEquals(9, zf.size());
		assertEquals("CHAJEI.TBL guest", new String(zf.getInputStream(zf.getEntry("CHAJEI.TBL")).readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(new String(zf.getInputStream(zf.getEntry("info.txt")).readAllBytes(), StandardCharsets.UTF_8).contains("地名用字"));
		// regedit reads the value names of EUDC\950 in code page 950
		assertTrue(new String(zf.getInputStream(zf.getEntry("setup.reg")).readAllBytes(), "MS950").contains("\"新細明體\"="));
		zf.close();

		download = new Download();
		assertFalse(download.downloadCharSet("nobody", "", false));
		assertEquals(-305, download.getDownloadResult().getResult());
	}

	/** The server answers 3002 (its copy equals the local one): the local set is kept. */
	@Test
	public void sameSetKeepsTheLocalOne() throws Exception {
		File local = new File(FONTS, "guest_地圖");
		makeSet(local, "guest");
		Download download = new Download() {
			public boolean recieve(String username, String synctime) {
				getDownloadResult().setResult(3002);
				return true;
			}
		};
		assertTrue(download.downloadCharSet("guest", "", false));
		assertEquals("PHON.TBL guest", new String(Files.readAllBytes(new File(local, "PHON.TBL").toPath()), StandardCharsets.UTF_8));
	}

	/** Choosing a category lays out the rebuilt download panel at once. */
	@Test
	public void categoryChangeShowsTheNewList() throws Exception {
		upload("guest", "地圖", "地名用字");
		JFrame[] frame = new JFrame[1];
		DownloadCharSet[] panel = new DownloadCharSet[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new JFrame();
			frame[0].add(panel[0] = new DownloadCharSet());
			frame[0].setSize(660, 520);
			frame[0].setVisible(true);
		});
		Thread.sleep(1000); // the window is up and laid out
		SwingUtilities.invokeAndWait(() -> find(panel[0], JComboBox.class, null).setSelectedItem("地名用字"));
		int[] width = new int[1];
		SwingUtilities.invokeAndWait(() -> width[0] = panel[0].getComponent(1).getWidth());
		SwingUtilities.invokeAndWait(frame[0]::dispose);
		assertTrue(lists(panel[0], "guest_地圖"));
		assertTrue(width[0] > 0);
	}

	/** With the server down, the category call and the login report failure instead of throwing. */
	@Test
	public void serverDown() throws Exception {
		server.stop();
		try {
			assertFalse(new ServerCharSet().derive());
			Login login = new Login();
			assertFalse(login.sign("demo", "demo1234"));
			assertEquals(-104, login.getUserInfo().getResult());
		} finally {
			server = new CharSetServer(port, CharSetService.dataDir);
			server.start();
		}
	}
}
