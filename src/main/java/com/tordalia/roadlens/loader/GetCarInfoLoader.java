/*
 * Posts the device id to the vehicle info command in the loader's background step and returns the
 * parsed car information.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads the weather, outside temperature and heading reported by a device's car.
 */
public class GetCarInfoLoader extends BaseTaskLoader<CarInfoEntity> {

    private String deviceId;

    public GetCarInfoLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected CarInfoEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // The device id is the only parameter sent; forceRefresh is not consulted, so every run
        // posts again.
        query.put("deviceId", deviceId);
        return NetManager.doPost("roadlenDeviceVehicleInfo", query, CarInfoEntity.class);
    }

    @Override
    protected void onReleaseData(CarInfoEntity t) {
    }

}
