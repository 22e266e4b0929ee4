/*
 * Wraps SignalMonitor.updateSignalLevel as a Runnable; each run calls it once.
 */
package com.fentenix.telephony;

final class SignalUpdateRunnable implements Runnable {
	@Override
	public final void run() {
		SignalMonitor.updateSignalLevel();
	}
}
