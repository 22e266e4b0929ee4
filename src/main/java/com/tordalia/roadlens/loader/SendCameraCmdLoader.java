/*
 * Sends one capture request for a device to the server. The user, device and type given at
 * construction go as three parameters, and the reply is parsed into a CameraCmdEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Asks the server to have a device take a resource (type "2" = glance clip).
 */
public class SendCameraCmdLoader extends BaseTaskLoader<CameraCmdEntity> {

    private String userId;
    private String deviceId;
    private String type;

    public SendCameraCmdLoader(Context context, String userId, String deviceId, String type) {
        super(context);
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
    }

    @Override
    protected CameraCmdEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("userId", userId);
        query.put("deviceId", deviceId);
        // Unlike GetPlayUrlLoader, the type is not mapped from an enum here; the caller's string
        // is sent unchanged.
        query.put("type", type);
        return NetManager.doPost("roadlenDeviceResourceRequest", query, CameraCmdEntity.class);
    }

    @Override
    protected void onReleaseData(CameraCmdEntity t) {
    }

}
