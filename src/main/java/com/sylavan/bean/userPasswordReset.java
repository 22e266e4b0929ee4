/*
 * Extends XErBaseBean with a detail object holding msg and userId.
 */
package com.sylavan.bean;

public class userPasswordReset extends XErBaseBean {

	public Detail		detail;

	public static class Detail {
		public String	msg;
		public String	userId;
	}

}
