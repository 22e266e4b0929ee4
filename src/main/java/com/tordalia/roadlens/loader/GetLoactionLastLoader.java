/*
 * Posts the location id to the last resource command in the loader's background step and returns
 * the parsed answer.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the latest clip taken at a hot spot.
 */
public class GetLoactionLastLoader extends BaseTaskLoader<LocationLastEntity> {

    private String locationId;

    public GetLoactionLastLoader(Context context, String locationId) {
        super(context);
        this.locationId = locationId;
    }

    @Override
    protected LocationLastEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // The location id is the only parameter sent; forceRefresh is ignored, so every run posts
        // again.
        query.put("locationId", locationId);
        return NetManager.doPost("roadlenLocationLastResource", query, LocationLastEntity.class);
    }

    @Override
    protected void onReleaseData(LocationLastEntity t) {
    }

}
