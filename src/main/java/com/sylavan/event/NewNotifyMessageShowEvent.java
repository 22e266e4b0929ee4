/*
 * Carries one boolean, isShow, supplied through its only constructor.
 */
package com.sylavan.event;

public class NewNotifyMessageShowEvent {
	public boolean isShow;
	
	public NewNotifyMessageShowEvent(boolean isShow) {
		this.isShow =isShow;
	}
}
