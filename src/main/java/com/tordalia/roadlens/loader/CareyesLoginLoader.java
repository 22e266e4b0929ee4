/*
 * Posts only the device id to the camera login path and returns the parsed user; unlike the other
 * camera loaders here, it sends no token.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Logs in to the dash camera on its Wi-Fi; the answer's token is kept by UserManager.
 */
public class CareyesLoginLoader extends BaseTaskLoader<CareyesUser> {

    private String deviceId;

    public CareyesLoginLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected CareyesUser loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("deviceId", deviceId);
        return NetManager.doCareyesPost("/careyes/login", query, CareyesUser.class);
    }

    @Override
    protected void onReleaseData(CareyesUser t) {
    }

}
