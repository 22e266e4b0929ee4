/*
 * Posts the device id and the joined resource ids to the server's delete command and returns the
 * parsed answer.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Deletes cloud files of a device; the ids are sent comma separated.
 */
public class DeleteFileLoader extends BaseTaskLoader<SuperInfo> {

    private String deviceId;
    private String[] resourceIds;

    public DeleteFileLoader(Context context, String deviceId, String[] resourceIds) {
        super(context);
        this.deviceId = deviceId;
        this.resourceIds = resourceIds;
    }

    @Override
    protected SuperInfo loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("deviceId", deviceId);
        // Ids are joined with commas, e.g. {"a", "b"} becomes "a,b"; an empty array sends an empty
        // string.
        query.put("resourceIds", TextUtils.join(",", resourceIds));
        return NetManager.doPost("roadlenDeviceResourceDelete", query, SuperInfo.class);
    }

    @Override
    protected void onReleaseData(SuperInfo t) {
    }

}
