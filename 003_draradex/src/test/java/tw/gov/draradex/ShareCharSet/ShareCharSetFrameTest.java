/*
 * Tests the start of the main frame with no server answering: a temporary font file is removed,
 * and the five tabs appear in order with NoConnect in the download tab.
 */
package tw.gov.draradex.ShareCharSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import tw.gov.draradex.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.draradex.ShareCharSet.Common.NoConnect;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.OptionsPanel;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.ShowVersion;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

public class ShareCharSetFrameTest {

	/** The start removes temp files and, with no server answering, builds the five tabs with NoConnect first. */
	@Test
	public void startBuildsFiveTabsWithNoConnect() throws Exception {
		// The test expects the Linux fonts directory to be $HOME/.fonts, matching the frame's
		// HOME-based path.
		File fonts = new File(System.getenv("HOME"), ".fonts");
		fonts.mkdirs();
		// A font name with a numeric suffix is the kind of temporary file the frame's start must
		// delete.
		File temp = new File(fonts, "EUDCMING.TTF.123");
		temp.createNewFile();
		final ShareCharSetFrame[] frame = new ShareCharSetFrame[1];
		// The frame is built on the Swing event thread, as main does.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame[0] = new ShareCharSetFrame();
			}
		});
		JTabbedPane tabs = (JTabbedPane) frame[0].getContentPane().getComponent(0);
		assertEquals(5, tabs.getTabCount());
		assertTrue(tabs.getComponentAt(0) instanceof NoConnect);
		assertTrue(tabs.getComponentAt(1) instanceof UploadCharSet);
		assertTrue(tabs.getComponentAt(2) instanceof ChangeCharSet);
		assertTrue(tabs.getComponentAt(3) instanceof OptionsPanel);
		assertTrue(tabs.getComponentAt(4) instanceof ShowVersion);
		assertEquals("下載造字集", tabs.getTitleAt(0));
		assertFalse(temp.exists());
		// dispose does not fire windowClosing, so the frame's exit routine and System.exit never
		// run here.
		frame[0].dispose();
	}
}
