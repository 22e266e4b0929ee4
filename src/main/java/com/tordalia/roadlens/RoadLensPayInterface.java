package com.tordalia.roadlens;

import android.app.Activity;

import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

/**
 * Payment supplied by the host app through RoadLensManager.initRoadLensPay; pays an order whose
 * PayInfo.paymentSystemId the server has set.
 */
public interface RoadLensPayInterface {

    void roadlensPay(Activity activity, PayInfo payInfo, RoadlensPayCallBack callback);
}
