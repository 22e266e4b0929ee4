/*
 * Posts the map icon command with no parameters and returns the parsed icon set.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the icon set of the glance map.
 */
public class GetMapIconLoader extends BaseTaskLoader<MapIconEntity> {

    public GetMapIconLoader(Context context) {
        super(context);
    }

    @Override
    protected MapIconEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        // The query map stays empty, so the command carries no parameters; forceRefresh is not
        // used.
        Map<String, String> query = new HashMap<String, String>();
        return NetManager.doPost("roadlenMapIcon", query, MapIconEntity.class);
    }

    @Override
    protected void onReleaseData(MapIconEntity t) {
    }

}
