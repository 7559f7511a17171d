package org.seldeno.applet;

/**
 * Each wakeup runs one conversion if a request is pending. The notify sits in finally so the
 * caller wakes even when getText throws.
 */
class CNSJTableTaskRunner extends Thread {

	private final CNSJTable table;

	CNSJTableTaskRunner(CNSJTable table) {
		this.table = table;
	}

	public void run() {
		while (table.runTask) {
			try {
				synchronized (this) {
					this.wait();
				}
				if (table.taskOwner != null) {
					try {
						table.taskResults = table.cnsJTable.getText(table.convertService, table.convertTarget);
					}
					finally {
						synchronized (table.taskOwner) {
							table.taskOwner.notify();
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
