/*
 * Posts the user id and the resource id to the glance consume command in the loader's background
 * step and returns the parsed answer.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Charges the user's glance count for a glance clip and reports the deduction.
 */
public class GetGlanceConsumeLoader extends BaseTaskLoader<GlanceConsumeEntity> {

    private String userId;
    private String resourceId;

    public GetGlanceConsumeLoader(Context context, String userId, String resourceId) {
        super(context);
        this.userId = userId;
        this.resourceId = resourceId;
    }

    @Override
    protected GlanceConsumeEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // Both ids are sent together, tying the charge to this user and this resource;
        // forceRefresh is not consulted, so each run posts again.
        query.put("userId", userId);
        query.put("resourceId", resourceId);
        return NetManager.doPost("roadlenTakealookConsume", query, GlanceConsumeEntity.class);
    }

    @Override
    protected void onReleaseData(GlanceConsumeEntity t) {
    }

}
