// Stand-in for Umeng's com.umeng.message.IUmengRegisterCallback: told the device token once push registration is done.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String deviceToken);
}
