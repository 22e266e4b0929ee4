/*
 * Holds the list of CustomServicePic entries from a response and passes the same list reference in
 * and out.
 */
package com.sylavan.net.json.respone;

import java.util.List;

public class HxcCustomServiceLinkPicListResp {
	private List<CustomServicePic> picList;

	public List<CustomServicePic> getPicList() {
		return picList;
	}

	public void setPicList(List<CustomServicePic> picList) {
		this.picList = picList;
	}
}
