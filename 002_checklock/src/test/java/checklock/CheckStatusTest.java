/*
 * Tests that the CheckStatus frame's status label, after its button is clicked, reports a normal
 * system while the fonts folder exists and an error message once that folder is removed.
 */
package checklock;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class CheckStatusTest {

	// The code names C:\CNSFonts\; on Linux that is one relative name in the working directory.
	private final File fonts = new File("C:\\CNSFonts\\");

	@After
	public void removeFolder() {
		// Removes the folder after each test, so a failed assertion does not leave it behind for
		// the next test.
		fonts.delete();
	}

	private String clickAndReadStatus() throws Exception {
		// A one-slot array lets the lambda hand the frame it builds back to the test thread.
		CheckStatus[] frame = new CheckStatus[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new CheckStatus();
			frame[0].setVisible(true);
			frame[0].jButton.doClick();
		});
		// invokeAndWait has returned by now, so the click's listeners have already run when the
		// label is read.
		String status = frame[0].status.getText();
		SwingUtilities.invokeAndWait(frame[0]::dispose);
		return status;
	}

	@Test
	public void statusFollowsTheFontsFolder() throws Exception {
		fonts.mkdir();
		assertEquals("系統環境正常。", clickAndReadStatus());
		fonts.delete();
		assertEquals("造字匯入功能異常，請勿加入造字。", clickAndReadStatus());
	}
}
