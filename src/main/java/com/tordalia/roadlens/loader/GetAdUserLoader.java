/*
 * Posts the user id to the advert list command in the loader's background step and returns the
 * parsed adverts.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the adverts for a user.
 */
public class GetAdUserLoader extends BaseTaskLoader<AdEntity> {

    private String userId;

    public GetAdUserLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected AdEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // The user id is the only parameter sent; forceRefresh is not used, so every run posts
        // again.
        query.put("userId", userId);
        return NetManager.doPost("roadlenAdvertList", query, AdEntity.class);
    }

    @Override
    protected void onReleaseData(AdEntity t) {
    }

}
