/*
 * Holds openOrClose; the constructor always overwrites its false default.
 */
package com.sylavan.event;

public class UpdateCurrentStateEvent {
	public boolean openOrClose = false;
	
	public UpdateCurrentStateEvent(boolean openOrClose) {
		this.openOrClose = openOrClose;
	}
}
