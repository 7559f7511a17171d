/*
 * Tests LAN sharing end to end in a scratch home: the options panel and its saved Setting.prop,
 * the ServerSide thread, a client update and the version panel's restore. The local fonts folder
 * holds version v1 and a served folder holds v2, each with its own fixed file time, so an update
 * can be seen by file contents and times. Settings are built the way the frame builds them, and
 * each test stops any panel and server it started, so no thread or port outlives a test.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tw.gov.draradex.TestHome;

/** LAN sharing options, server, client and versions, as ShareCharSetFrame joins them. */
public class LanShareTest {
	/**
	 * T1 is the file time of the local v1 set, T2 that of the served v2 set.
	 */
	static final long T1 = 1700000001000L, T2 = 1710000003000L;
	File home, fonts, served;
	ServerSide server;
	OptionsPanel panel;

	@Before
	public void setUp() throws Exception {
		home = TestHome.reset();
		fonts = TestHome.fonts();
		served = new File(home, "served");
		TestHome.writeSet(fonts, "v1", "E000", "日月", "ㄅㄚ", T1);
		TestHome.writeSet(served, "v2", "E001", "金木", "ㄇㄚˋ", T2);
	}

	@After
	public void tearDown() throws Exception {
		if (panel != null)
			panel.CallExit();
		if (server != null)
			server.ExitThread();
		TestHome.reset();
	}

	/** The settings as the frame loads them: $HOME/Setting.prop, fonts folder as home path. */
	NewVerSetting setting(int mode, int port) {
		NewVerSetting s = new NewVerSetting();
		// Loading first and then setting fields makes these values override whatever Setting.prop
		// held.
		s.LoadSetting();
		s.setDownloadHomePath(fonts.getPath());
		s.setAppMode(mode);
		s.setConnectAddr("127.0.0.1");
		s.setConnectPort(port);
		return s;
	}

	int startServer() throws Exception {
		int port = TestHome.freePort();
		NewVerSetting s = setting(NewVerSetting.Mode_Server, port);
		// The server listens on the same port the client settings connect to, and serves the
		// served folder instead of the fonts folder.
		s.setServerPort(port);
		s.setDownloadHomePath(served.getPath());
		server = new ServerSide(s);
		server.start();
		// Polls with a GetTime request up to 50 times, 100 ms apart, so about five seconds, until
		// the server accepts a connection.
		for (int i = 0; i < 50; i++) {
			try {
				ask(port, "Filename:GetTime");
				return port;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("server did not listen");
	}

	/**
	 * Sends one raw request and reads until the server closes the socket; readAllBytes returns
	 * only when the connection ends.
	 */
	static String ask(int port, String request) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.getOutputStream().write(request.getBytes());
			s.getOutputStream().flush();
			return new String(s.getInputStream().readAllBytes(), "UTF-8");
		}
	}

	static Properties saved() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getenv("HOME"), "Setting.prop"))) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void optionsSaveAndCancel() throws Exception {
		NewVerSetting s = new NewVerSetting();
		s.LoadSetting();
		panel = new OptionsPanel(s);
		assertTrue(panel.rbDisabled.isSelected());
		assertEquals("不提示", panel.cbHint.getSelectedItem());

		TestHome.onEdt(() -> {
			panel.rbServer.doClick();
			panel.txtPort.setText("1234");
			// Cancel puts the form back to its loaded values: disabled mode and port 8080, with
			// nothing written to Setting.prop.
			panel.btnCancel.doClick();
		});
		assertTrue(panel.rbDisabled.isSelected());
		assertEquals("8080", panel.txtPort.getText());
		assertFalse(new File(home, "Setting.prop").exists());

		TestHome.onEdt(() -> {
			panel.rbClient.doClick();
			panel.txtAddr.setText("127.0.0.1");
			panel.txtConnPort.setText("9999");
			panel.rbStartup.setSelected(true);
			panel.cbDays.setSelectedIndex(3);
			panel.cbHint.setSelectedIndex(1);
			panel.cbCounter.setSelectedIndex(4);
			panel.btnOK.doClick();
		});
		// OK saves at once but reports that the change takes effect on the next start.
		assertEquals("本次設定將於下次啟動時生效.", TestHome.messages.get(0));
		Properties p = saved();
		// Client mode is saved as 0, and each combo box is saved as its selected index.
		assertEquals("0", p.getProperty("Mode.Selection"));
		assertEquals("127.0.0.1", p.getProperty("Connect.Address"));
		assertEquals("9999", p.getProperty("Connect.Port"));
		assertEquals("true", p.getProperty("Update.Startup"));
		assertEquals("3", p.getProperty("Update.Dow"));
		assertEquals("1", p.getProperty("Update.Prompt"));
		assertEquals("4", p.getProperty("Update.BackupCount"));
	}

	@Test
	public void serverSendsFilesAndTimes() throws Exception {
		// The deleted font makes the time list show how a missing file is reported.
		new File(served, "EUDCKAI.TTF").delete();
		int port = startServer();
		assertEquals("EUDCMING.TTF v2", ask(port, "Filename:EUDCMING.TTF"));
		String times = ask(port, "Filename:GetTime");
		// The first entry is CHAJEI.TBL with T2 and its content length; "CHAJEI.TBL v2" has 13
		// characters, giving "CHAJEI.TBL:1710000003000,13|".
		assertTrue(times, times.startsWith("CHAJEI.TBL:" + T2 + "," + "CHAJEI.TBL v2".length() + "|"));
		// every entry, a missing file's too, in the "name:millis,length" form the client splits on ':'
		assertTrue(times, times.contains("|EUDCKAI.TTF:0,0|"));
	}

	/** A second server on a port in use ends; the first, told to exit, frees its port. */
	@Test
	public void serverEndsAndFreesItsPort() throws Exception {
		int port = startServer();
		NewVerSetting s = setting(NewVerSetting.Mode_Server, port);
		s.setServerPort(port);
		// A second server on the port already in use must end by itself within five seconds
		// instead of hanging.
		ServerSide second = new ServerSide(s);
		second.start();
		second.join(5000);
		assertFalse(second.isAlive());

		server.ExitThread();
		server.join(5000);
		// Binding a new socket to the port throws if the first server still holds it, so this line
		// is the check.
		new ServerSocket(port).close();
	}

	@Test
	public void clientUpdatesFromButton() throws Exception {
		int port = startServer();
		panel = new OptionsPanel(setting(NewVerSetting.Mode_Client, port));
		TestHome.onEdt(() -> panel.btnUpdate.doClick());
		// The same pattern names the backup folders, so v1's backup is backup/<v1 time>/<v1
		// time>.zip.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
		assertEquals("最新造字集版本:" + fmt.format(new Date(T2)), TestHome.waitMessage("最新造字集版本:"));

		assertEquals("EUDCMING.TTF v2", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		// The updated file keeps the served file's time T2 rather than the time of the copy.
		assertEquals(T2, new File(fonts, "EUDCMING.TTF").lastModified());
		String v1 = fmt.format(new Date(T1));
		try (ZipFile zip = new ZipFile(new File(fonts, "backup/" + v1 + "/" + v1 + ".zip"))) {
			assertEquals("EUDCMING.TTF v1", new String(zip.getInputStream(zip.getEntry("EUDCMING.TTF")).readAllBytes()));
		}
		assertTrue(TestHome.read(new File(home, ".oxim/tables/CHAJEI.tab")).contains("cd\t\uE001\n"));
		assertTrue(TestHome.read(new File(home, ".oxim/tables/PHON.tab")).contains("a84\t\uE001\n"));
		// The last update time is stored when the update runs, which is later than the served
		// file's time.
		assertTrue(Long.parseLong(saved().getProperty("Update.LastDate")) > T2);
	}

	@Test
	public void startupUpdateAsksNothingByDefault() throws Exception {
		int port = startServer();
		NewVerSetting s = setting(NewVerSetting.Mode_Client, port);
		s.setIsUpdateStartup(true);
		panel = new OptionsPanel(s);
		// A startup check with startup update enabled runs the update with no button click.
		panel.setStartupCheck(true);
		assertNotNull(TestHome.waitMessage("最新造字集版本:"));
		assertEquals("EUDCMING.TTF v2", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		// The finish message is the only text shown, so with default settings no question is asked
		// before the update.
		assertEquals(1, TestHome.messages.size());
	}

	@Test
	public void clientReportsUnreachableServer() throws Exception {
		// A free port has no listener, so the connection is refused, and the local files and
		// backup folder must stay untouched.
		panel = new OptionsPanel(setting(NewVerSetting.Mode_Client, TestHome.freePort()));
		TestHome.onEdt(() -> panel.btnUpdate.doClick());
		assertNotNull(TestHome.waitMessage("Connection refused"));
		assertEquals("EUDCMING.TTF v1", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		assertFalse(new File(fonts, "backup").exists());
	}

	@Test
	public void versionsShowAndRestore() throws Exception {
		NewVerSetting s = setting(NewVerSetting.Mode_Client, startServer());
		panel = new OptionsPanel(s);
		TestHome.onEdt(() -> panel.btnUpdate.doClick());
		assertNotNull(TestHome.waitMessage("最新造字集版本:"));
		ShowVersion versions = new ShowVersion(s);
		versions.SetUISetting();
		SimpleDateFormat list = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		assertEquals("目前造字版本：" + list.format(new Date(T2)), versions.lblCurrentVer.getText());
		assertEquals("更新日期：" + list.format(new Date(s.getUpdateDate())), versions.lblUpdateDate.getText());
		// After one update there is one backup, the replaced v1, listed by its time.
		assertEquals(1, versions.cbVerList.getItemCount());
		assertEquals(list.format(new Date(T1)), versions.cbVerList.getItemAt(0));

		TestHome.onEdt(() -> {
			versions.cbVerList.setSelectedIndex(0);
			versions.btnVerChange.doClick();
		});
		assertNotNull(TestHome.waitMessage("造字集版本回復完成!"));
		assertEquals("EUDCMING.TTF v1", TestHome.read(new File(fonts, "EUDCMING.TTF")));
		assertEquals(T1, new File(fonts, "EUDCMING.TTF").lastModified());
		assertTrue(TestHome.read(new File(home, ".oxim/tables/CHAJEI.tab")).contains("ab\t\uE000\n"));
		assertEquals("目前造字版本：" + list.format(new Date(T1)), versions.lblCurrentVer.getText());
		assertEquals(list.format(new Date(T1)), versions.cbVerList.getSelectedItem());
		// After the restore, the version that was replaced is also backed up, so the list grows to
		// two with the restored T1 selected.
		assertEquals(2, versions.cbVerList.getItemCount());
	}
}
