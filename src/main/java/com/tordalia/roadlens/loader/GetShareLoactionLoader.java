/*
 * Fetches the ranked share locations from the server in one call with no parameters, returning the
 * parsed ShareLoactionEntity or propagating NetManager's exception.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the ranked hot spots where glances are shared.
 */
public class GetShareLoactionLoader extends BaseTaskLoader<ShareLoactionEntity> {

    public GetShareLoactionLoader(Context context) {
        super(context);
    }

    @Override
    protected ShareLoactionEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        // The map stays empty, but doPost still sends it as an empty params object.
        Map<String, String> query = new HashMap<String, String>();
        return NetManager.doPost("roadlenShareLocationRank", query, ShareLoactionEntity.class);
    }

    @Override
    protected void onReleaseData(ShareLoactionEntity t) {
    }

}
