/*
 * Wraps newMsgCount as a String; the no-arg constructor leaves it null.
 */
package com.sylavan.event;

public class MomentNewMsgEvent {
	public String newMsgCount;
	
	public MomentNewMsgEvent(String newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
	
	public MomentNewMsgEvent() {
		
	}
}
