/*
 * Fetches one CollisionEntity in the background by posting to the
 * "roadlenDeviceHitEventResourceList" resource through NetManager, filtered by the device id given
 * at construction; the result needs no release step.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCollisionLoader extends BaseTaskLoader<CollisionEntity> {

    private String deviceId;

    public GetCollisionLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected CollisionEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // A null or empty device id leaves the query map empty instead of sending a blank deviceId
        // key; forceRefresh has no effect on the request.
        if (!TextUtils.isEmpty(deviceId))
            query.put("deviceId", deviceId);
        return NetManager.doPost("roadlenDeviceHitEventResourceList", query, CollisionEntity.class);
    }

    @Override
    protected void onReleaseData(CollisionEntity t) {
    }

}
