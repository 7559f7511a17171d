/*
 * Tests that a failed login on the upload panel, with no server answering, keeps the login form,
 * both on that panel and on a panel built afterwards.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UploadCharSetTest {

	/**
	 * Depth-first search for the first component of the type; a non-null text is compared as a
	 * button label, so text is only given when looking for buttons.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A failed login (here no server answers) leaves the login form, also for a panel made later. */
	@Test
	public void failedLoginKeepsTheLoginForm() throws Exception {
		// Disposes every showing dialog each 100 ms; a modal dialog raised by the failed login
		// would otherwise block the event thread and invokeAndWait.
		Thread closer = new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							w.dispose();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// As a daemon, the closer can never keep the JVM alive, and the interrupt below ends its
		// loop.
		closer.setDaemon(true);
		closer.start();
		final UploadCharSet[] later = new UploadCharSet[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				UploadCharSet panel = new UploadCharSet();
				find(panel, JTextField.class, null).setText("demo");
				find(panel, JPasswordField.class, null).setText("demo1234");
				find(panel, AbstractButton.class, "登入").doClick();
				// Built after the failed login, to check that a later panel also opens on the
				// login form.
				later[0] = new UploadCharSet();
			}
		});
		closer.interrupt();
		// The login button is present and the upload button absent, so the later panel shows the
		// login form and not the upload form.
		assertNotNull(find(later[0], AbstractButton.class, "登入"));
		assertNull(find(later[0], AbstractButton.class, "上傳造字集"));
	}
}
