package org.seldeno.applet;

/**
 * Each wakeup runs one conversion if a request is pending. The notify sits in finally so the
 * caller still waiting wakes even when getText throws; a caller that gave up, or a newer pending
 * request, gets no stale result.
 */
class CNSJTableTaskRunner extends Thread {

	private final CNSJTable table;

	CNSJTableTaskRunner(CNSJTable table) {
		this.table = table;
	}

	public void run() {
		while (table.runTask) {
			try {
				Thread owner;
				synchronized (this) {
					if (!table.taskPending && table.runTask)
						this.wait();
					table.taskPending = false;
					owner = table.taskOwner;
				}
				if (owner != null) {
					String results = null;
					try {
						results = table.cnsJTable.getText(table.convertService, table.convertTarget);
					}
					finally {
						synchronized (owner) {
							if (owner == table.taskOwner && !table.taskPending) {
								table.taskResults = results;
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
