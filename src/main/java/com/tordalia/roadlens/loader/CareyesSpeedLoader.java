/*
 * Reads the stored camera token and posts it alone to the camera speed path in the loader's
 * background step, returning the parsed speed answer.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSpeed;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Reads the car's current speed from the dash camera. Requires a stored camera login.
 */
public class CareyesSpeedLoader extends BaseTaskLoader<CareyesSpeed> {

    private Context mContext;

    public CareyesSpeedLoader(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected CareyesSpeed loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("token", UserManager.getUser(mContext).getToken());
        return NetManager.doCareyesPost("/careyes/speed", query, CareyesSpeed.class);
    }

    @Override
    protected void onReleaseData(CareyesSpeed t) {
    }

}
