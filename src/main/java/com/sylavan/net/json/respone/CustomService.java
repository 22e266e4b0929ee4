package com.sylavan.net.json.respone;

import java.io.Serializable;

/**
 * A service label the owner wrote himself.
 */
public class CustomService implements Serializable {
	private String caption;

	public String getCaption() {
		return caption;
	}
}
