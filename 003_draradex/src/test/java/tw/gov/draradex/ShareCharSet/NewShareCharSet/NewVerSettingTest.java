/*
 * Tests NewVerSetting's load and save through Setting.prop in the HOME directory: the defaults
 * used when no file exists, a save and reload that keeps changed values, and how out-of-range
 * values are replaced on load.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;

/** HOME is target/home (surefire configuration), where Setting.prop lives. */
public class NewVerSettingTest {
	private final File prop = new File(System.getenv("HOME"), "Setting.prop");

	@Before
	public void clean() {
		// HOME may not exist yet, and deleting Setting.prop makes LoadSetting start from defaults.
		new File(System.getenv("HOME")).mkdirs();
		prop.delete();
	}

	@Test
	public void defaultsThenSaveAndLoadRoundTrip() {
		NewVerSetting s = new NewVerSetting();
		s.LoadSetting();
		assertEquals(NewVerSetting.Mode_Disabled, s.getAppMode());
		assertEquals(8080, s.getServerPort());
		assertEquals("", s.getConnectAddr());
		assertEquals(9, s.getBackupCount());
		assertTrue(s.IsUpdatePeriod());
		assertTrue(s.IsPromptWhenFinish());

		s.setConnectAddr("localhost");
		s.setConnectPort(9090);
		s.setUpdateHour(5);
		s.setBackupCount(3);
		s.setIsPromptWhenFinish(false);
		s.SaveSetting();
		assertTrue(prop.exists());

		NewVerSetting t = new NewVerSetting();
		t.LoadSetting();
		assertEquals("localhost", t.getConnectAddr());
		assertEquals(9090, t.getConnectPort());
		assertEquals(5, t.getUpdateHour());
		assertEquals(3, t.getBackupCount());
		assertEquals(false, t.IsPromptWhenFinish());
	}

	@Test
	public void outOfRangeValuesFallBackToDefaults() throws Exception {
		FileOutputStream out = new FileOutputStream(prop);
		// Every value is out of range: mode 7, port 70000 above 65535, hour 15 and a backup count
		// of 20.
		out.write("Mode.Selection=7\nServer.Port=70000\nUpdate.Hour=15\nUpdate.BackupCount=20\n".getBytes());
		out.close();
		NewVerSetting s = new NewVerSetting();
		s.LoadSetting();
		assertEquals(NewVerSetting.Mode_Disabled, s.getAppMode());
		assertEquals(8080, s.getServerPort());
		// An out-of-range hour becomes 0, while mode, port and backup count return to their
		// defaults of disabled, 8080 and 9.
		assertEquals(0, s.getUpdateHour());
		assertEquals(9, s.getBackupCount());

		// The missing address is saved and reloads as an empty string, not null.
		s.SaveSetting(); // the file had no Connect.Address
		NewVerSetting t = new NewVerSetting();
		t.LoadSetting();
		assertEquals("", t.getConnectAddr());
		assertEquals(8080, t.getServerPort());
	}
}
