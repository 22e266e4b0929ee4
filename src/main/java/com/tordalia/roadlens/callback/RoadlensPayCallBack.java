package com.tordalia.roadlens.callback;

/**
 * Outcome of RoadLensPayInterface.roadlensPay, with the payment system's result text.
 */
public interface RoadlensPayCallBack {

    void roadlensPaySuccess(String resultInfo);

    void roadlensPayFailture(String resultInfo);
}
