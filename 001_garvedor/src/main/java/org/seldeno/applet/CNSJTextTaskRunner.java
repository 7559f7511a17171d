package org.seldeno.applet;

/**
 * Runs one conversion per wakeup when a request is pending. The caller is always notified, even
 * when getText throws.
 */
class CNSJTextTaskRunner extends Thread {

	private final CNSJText text;

	CNSJTextTaskRunner(CNSJText text) {
		this.text = text;
	}

	public void run() {
		while (text.runTask) {
			try {
				synchronized (this) {
					this.wait();
				}
				if (text.taskOwner != null) {
					try {
						text.taskResults = text.cnsJTextField.getText(text.convertService, text.convertTarget);
					}
					finally {
						synchronized (text.taskOwner) {
							text.taskOwner.notify();
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
	}
}
