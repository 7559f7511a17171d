package org.seldeno.applet;

/**
 * Runs one conversion per wakeup when a request is pending. The caller still waiting is notified,
 * even when getText throws; a caller that gave up, or a newer pending request, gets no stale result.
 */
class CNSJTextTaskRunner extends Thread {

	private final CNSJText text;

	CNSJTextTaskRunner(CNSJText text) {
		this.text = text;
	}

	public void run() {
		while (text.runTask) {
			try {
				Thread owner;
				synchronized (this) {
					if (!text.taskPending && text.runTask)
						this.wait();
					text.taskPending = false;
					owner = text.taskOwner;
				}
				if (owner != null) {
					String results = null;
					try {
						results = text.cnsJTextField.getText(text.convertService, text.convertTarget);
					}
					finally {
						synchronized (owner) {
							if (owner == text.taskOwner && !text.taskPending) {
								text.taskResults = results;
								owner.notify();
							}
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
