/*
 * Fetches the share link of one resource: the id given at construction is posted as resourceId and
 * the server's answer is parsed into a ShareEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Gets the share link of a resource.
 */
public class GetShareUrlLoader extends BaseTaskLoader<ShareEntity> {

    private String resourceId;

    public GetShareUrlLoader(Context context, String resourceId) {
        super(context);
        this.resourceId = resourceId;
    }

    @Override
    protected ShareEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("resourceId", resourceId);
        return NetManager.doPost("roadlenResourceShareUrl", query, ShareEntity.class);
    }

    @Override
    protected void onReleaseData(ShareEntity t) {
    }

}
