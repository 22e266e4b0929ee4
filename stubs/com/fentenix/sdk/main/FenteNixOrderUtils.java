// Stand-in for the FenteNix (IAppPay) billing SDK's com.fentenix.sdk.main.FenteNixOrderUtils
// Builds the signed order ("transdata") that a payment is started with: the order as JSON, its MD5withRSA
// signature made with the given PKCS#8 private key (empty if the key can't be read), and the signature type.
package com.fentenix.sdk.main;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class FenteNixOrderUtils {
	private final JSONObject order = new JSONObject();

	private void put(String key, Object value) {
		try {
			order.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setAppid(String appid) {
		put("appid", appid);
	}

	public void setWaresid(int waresid) {
		put("waresid", waresid);
	}

	public void setCporderid(String cporderid) {
		put("cporderid", cporderid);
	}

	public void setAppuserid(String appuserid) {
		put("appuserid", appuserid);
	}

	public void setPrice(float price) {
		put("price", (double) price);
	}

	public void setWaresname(String waresname) {
		put("waresname", waresname);
	}

	public void setCpprivateinfo(String cpprivateinfo) {
		put("cpprivateinfo", cpprivateinfo);
	}

	public void setNotifyurl(String notifyurl) {
		put("notifyurl", notifyurl);
	}

	public String getTransdata(String privateKey) {
		put("currency", "RMB");
		String json = order.toString();
		String sign = "";
		try {
			Signature signer = Signature.getInstance("MD5withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signer.update(json.getBytes("UTF-8"));
			sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// an unreadable key leaves the order unsigned, and the pay service refuses it
		}
		try {
			return "transdata=" + URLEncoder.encode(json, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8")
					+ "&signtype=RSA";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
