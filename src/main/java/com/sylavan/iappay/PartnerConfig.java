/*
 * Holds the FenteNix app id and RSA private key that Payment uses to build and sign order data,
 * plus a public key. It also holds the fallback notify URL, copied from
 * MyApplication.alipay_notic_url once when this class initializes.
 */
package com.sylavan.iappay;

import com.sylavan.app.MyApplication;

public final class PartnerConfig {
	
	
	public static final String APPID = "YOUR_APP_ID"; //必填项 填写应用ID
	public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";//必填项 生成RSA密钥对，复制私钥到此处 
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCA6XO4/1CD2bAEES3D9DnuOw6g7oblNQryGKwP0r8S9GMexwqUkiY1hrdn3wQMJCQUHGKQ+3pZ/NBfYscDHrDsHZ2V9r4gdf2sdwp6DqzQG3KZ3yvqx56x0qDQMpTUHuAZwjAhVGw81YFGgcACmk1QdSV6xB7xwtOC/qMyJD55uwIDAQAB";//必填项  复制公钥到此处
	public static final String NOTIFYURL = MyApplication.alipay_notic_url;
}
