/*
 * Posts a share request that pairs a device id with a share id, and returns the server's reply as
 * a plain SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Shares one of a device's files (shareId) with other users.
 */
public class SetRoadlensShareLoader extends BaseTaskLoader<SuperInfo> {

    private String deviceId;
    private String shareId;

    public SetRoadlensShareLoader(Context context, String deviceId, String shareId) {
        super(context);
        this.deviceId = deviceId;
        this.shareId = shareId;
    }

    @Override
    protected SuperInfo loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("deviceId", deviceId);
        query.put("shareId", shareId);
        // Only SuperInfo is parsed from the reply; a result other than "0" has already made doPost
        // throw a CodeException.
        return NetManager.doPost("roadlenDeviceResourceShare", query, SuperInfo.class);
    }

    @Override
    protected void onReleaseData(SuperInfo t) {
    }

}
