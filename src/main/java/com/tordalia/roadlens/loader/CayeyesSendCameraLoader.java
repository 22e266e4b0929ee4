/*
 * Posts the stored camera token and the given action string to the camera take_task path and
 * returns the parsed answer. The action is passed through exactly as the caller gives it.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Has the dash camera take a photo (action "0") or a short video ("1"); the answer's task_id is
 * polled with /careyes/query_task.
 */
public class CayeyesSendCameraLoader extends BaseTaskLoader<CareyesCameraCmd> {

    private Context mContext;
    private String action;

    public CayeyesSendCameraLoader(Context context, String action) {
        super(context);
        this.mContext = context;
        this.action = action;
    }

    @Override
    protected CareyesCameraCmd loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("token", UserManager.getUser(mContext).getToken());
        query.put("action", action);
        return NetManager.doCareyesPost("/careyes/take_task", query, CareyesCameraCmd.class);
    }

    @Override
    protected void onReleaseData(CareyesCameraCmd t) {
    }

}
