/*
 * Starts FenteNix payments from an Activity and maps the FenteNix result code onto the caller's
 * callback. Result code 0 becomes success with the result info, and any other code becomes failure
 * with it. startPay and startRoadLensPay pay an existing transaction by sending only its transid
 * and APPID. startServerPay and startServerRoadLensPay instead build a full order locally, signed
 * with PartnerConfig.PRIVATE_KEY through FenteNixOrderUtils. roadlensPay, the RoadLensPayInterface
 * entry point, takes the transid path.
 */
package com.sylavan.iappay;

import android.app.Activity;
import android.text.TextUtils;

import com.tordalia.roadlens.RoadLensPayInterface;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.FenteNixOrderUtils;
import com.sylavan.bean.IappayPayInfo;

import evvirel.commons.util.LogManager;

public class Payment implements RoadLensPayInterface {
	
	/**
	 * Builds the query string for an existing transaction: transid "T1" gives "transid=T1&appid="
	 * followed by PartnerConfig.APPID, with no encoding applied.
	 */
	public static String getTransdata(String transid){
		
		StringBuilder builder = new StringBuilder();
		builder.append("transid=");
		builder.append(transid);
		builder.append("&appid=");
		builder.append(PartnerConfig.APPID);
		return builder.toString();
	}

	/**
	 * Fills a FenteNixOrderUtils with the order fields and returns the transdata it signs with
	 * PartnerConfig.PRIVATE_KEY; only the two server-pay methods call this overload.
	 */
	private static String getTransdata(String appuserid, String cpprivateinfo, int waresid, float price, String cporderid, String cpName, String serverNoticeURL){

		FenteNixOrderUtils orderUtils = new FenteNixOrderUtils();
		orderUtils.setAppid(PartnerConfig.APPID);
		orderUtils.setWaresid(waresid);
		orderUtils.setCporderid(cporderid);
		orderUtils.setAppuserid(appuserid);
		orderUtils.setPrice(price);
		orderUtils.setWaresname(cpName);
		orderUtils.setCpprivateinfo(cpprivateinfo);
		orderUtils.setNotifyurl(serverNoticeURL);
		return orderUtils.getTransdata(PartnerConfig.PRIVATE_KEY);
	}
	/**
	 * Delegates to the transid path, so payInfo.paymentSystemId must already hold a transaction
	 * id.
	 */
	@Override
	public void roadlensPay(final Activity activity, final PayInfo payInfo, final RoadlensPayCallBack callback) {
		startRoadLensPay(activity,payInfo,callback);
	}


	/**
	 * Builds an order from payInfo's price and packageName, with fixed user id, private info and
	 * ware id 1, then starts payment with the default acid.
	 */
	public static void startServerRoadLensPay(final Activity activity, final PayInfo payInfo, final RoadlensPayCallBack callback){
		String cpprivateinfo = "cpprivateinfo123456";
		// The order id is the current epoch time in milliseconds, as a decimal string.
		String cporderid = System.currentTimeMillis()+"";
		String appuserid = "0099999999";
		double price = payInfo.price;
		String cpName = payInfo.packageName;
		int waresid = 1;
		String serverNoticeURL;
		// A non-empty notify URL on the request overrides PartnerConfig.NOTIFYURL; null and empty
		// both fall back to it.
		if(!TextUtils.isEmpty(payInfo.serverNoticeURL)){
			serverNoticeURL = payInfo.serverNoticeURL;
		}else{
			serverNoticeURL = PartnerConfig.NOTIFYURL;
		}
		// price is held as a double and narrowed to float, because the signing overload takes a
		// float.
		String transdata = getTransdata(appuserid,cpprivateinfo, waresid,(float) price, cporderid, cpName, serverNoticeURL);
		
		FenteNix.startPay(activity, transdata, FenteNix.getAcid(), new IPayResultCallback() {  
		    @Override  
		    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				LogManager.logE(Payment.class, "iappay resultCode=" + resultCode);
		        // Only code 0 counts as success; every other code is reported as failure.
		        switch (resultCode) {  
		        case 0:  
		            callback.roadlensPaySuccess(resultInfo);
		  
		            break;  
		         default:
					 callback.roadlensPayFailture(resultInfo);
		        }  
		    }  
	
		});  
	
	}
	/**
	 * Same order-building path as startServerRoadLensPay, but every field comes from IappayPayInfo
	 * and the results go to a FentenixCallBack.
	 */
	public static void startServerPay(final Activity activity, final IappayPayInfo payInfo, final FentenixCallBack callback){
		String appuserid = payInfo.appuserid;
		String cporderid = payInfo.cporderid;
		Float price = payInfo.price;
		String cpprivateinfo = payInfo.cpprivateinfo;
		String cpName = payInfo.waresname;
		Integer waresid = payInfo.waresid;
		String serverNoticeURL;
		if(!TextUtils.isEmpty(payInfo.notifyurl)){
			serverNoticeURL = payInfo.notifyurl;
		}else{
			serverNoticeURL = PartnerConfig.NOTIFYURL;
		}
		// price and waresid are boxed, so passing them unboxes them, and a null in either throws
		// NullPointerException before payment starts.
		String transdata = getTransdata(appuserid,cpprivateinfo, waresid,price, cporderid, cpName, serverNoticeURL);
		
		FenteNix.startPay(activity, transdata, FenteNix.getAcid(), new IPayResultCallback() {  
		    @Override  
		    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				LogManager.logE(Payment.class, "iappay resultCode=" + resultCode);
		        switch (resultCode) {  
		        case 0:  
		            callback.fentenixPaySuccess(resultInfo);
		  
		            break;  
		         default:
					 callback.fentenixPayFailture(resultInfo);
		        }  
		    }  
	
		});  
	
	}

	/**
	 * Pays an existing transaction by sending only payInfo.transid; a non-empty payInfo.acid
	 * replaces FenteNix.getAcid(). This result handler, unlike the others, does not log.
	 */
	public static void startPay(final Activity activity, final IappayPayInfo payInfo, final FentenixCallBack callback){ 
		
		String transdata = getTransdata(payInfo.transid);
		
		String acid = null;
		if (TextUtils.isEmpty(payInfo.acid)) {
			acid = FenteNix.getAcid();
		} else {
			acid = payInfo.acid;
		}
		FenteNix.startPay(activity, transdata, acid, new IPayResultCallback() {  
		    @Override  
		    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
		        switch (resultCode) {  
		        case 0:  
		            callback.fentenixPaySuccess(resultInfo);
		  
		            break;  
		         default:
					 callback.fentenixPayFailture(resultInfo);
		        }  
		    }  
	
		});  
	
	}

	/**
	 * Sends payInfo.paymentSystemId as the transid with the default acid, and logs that id
	 * together with the result code.
	 */
	public static void startRoadLensPay(final Activity activity, final PayInfo payInfo, final RoadlensPayCallBack callback){

		String transdata = getTransdata(payInfo.paymentSystemId);

		FenteNix.startPay(activity, transdata, FenteNix.getAcid(), new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {
				LogManager.logE(Payment.class, "iappay resultCode=" + resultCode + "payInfo.paymentSystemId" + payInfo.paymentSystemId);
				switch (resultCode) {
					case 0:
						callback.roadlensPaySuccess(resultInfo);

						break;
					default:
						callback.roadlensPayFailture(resultInfo);
				}
			}

		});

	}

}
