package com.sylavan.net.json.respone;

/**
 * A picture offered for custom service labels.
 */
public class CustomServicePic {
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
