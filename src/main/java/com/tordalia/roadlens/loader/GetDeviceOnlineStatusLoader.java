/*
 * Posts the device id to the online status command in the loader's background step and returns the
 * parsed status.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DeviceOnlineStatusEnity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Reads whether a device is bound and online.
 */
public class GetDeviceOnlineStatusLoader extends BaseTaskLoader<DeviceOnlineStatusEnity> {

    private String deviceId;

    public GetDeviceOnlineStatusLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected DeviceOnlineStatusEnity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // The device id is the only parameter sent; forceRefresh is ignored, so each run asks the
        // server again.
        query.put("deviceId", deviceId);
        return NetManager.doPost("roadlenDeviceOnlineStatus", query, DeviceOnlineStatusEnity.class);
    }

    @Override
    protected void onReleaseData(DeviceOnlineStatusEnity t) {
    }

}
