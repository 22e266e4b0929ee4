/*
 * Fetches, on a loader's background thread, the play URL of one device resource. It posts the
 * resource id and a category code through NetManager.doPost and returns the parsed PlayUrlEntity,
 * or lets its exception propagate.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Gets where a device resource can be fetched; type "1" asks for the picture, "2" for the video.
 */
public class GetPlayUrlLoader extends BaseTaskLoader<PlayUrlEntity> {

    private String id;
    private Constants.UrlCategory urlCategory;

    public GetPlayUrlLoader(Context context, String id, Constants.UrlCategory urlCategory) {
        super(context);
        this.id = id;
        this.urlCategory = urlCategory;
    }

    @Override
    protected PlayUrlEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("resourceId", id);
        // Only TYPE_IMAGE_URL maps to "1"; every other category, null included, is sent as "2".
        query.put("type", urlCategory == Constants.UrlCategory.TYPE_IMAGE_URL ? "1" : "2");
        return NetManager.doPost("roadlenDeviceResourcePlayUrl", query, PlayUrlEntity.class);
    }

    @Override
    protected void onReleaseData(PlayUrlEntity t) {
    }

}
