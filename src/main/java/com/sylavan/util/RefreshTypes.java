/*
 * Holds the string constant for a refresh type; it cannot be instantiated.
 */
package com.sylavan.util;

public final class RefreshTypes {
	public static final String TYPE_ACCOUNT = "TYPE_ACCOUNT";

	private RefreshTypes() {

	}
}
