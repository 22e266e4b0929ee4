/*
 * Posts the glance package list command with no parameters and parses the answer as a
 * FlowBuyEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the glance packages on sale.
 */
public class GetGlancePkgLoader extends BaseTaskLoader<FlowBuyEntity> {

    public GetGlancePkgLoader(Context context) {
        super(context);
    }

    @Override
    protected FlowBuyEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        // The query map stays empty, so the command carries no parameters; forceRefresh is not
        // used.
        Map<String, String> query = new HashMap<String, String>();
        return NetManager.doPost("roadlenTakealookPackageList", query, FlowBuyEntity.class);
    }

    @Override
    protected void onReleaseData(FlowBuyEntity t) {
    }

}
