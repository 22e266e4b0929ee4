/*
 * In the loader's background step it reads the camera login token, joins the ids, and posts token,
 * category and ids to the camera delete path, returning the parsed answer.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Deletes files of one category from the dash camera's card; the ids are sent comma separated.
 */
public class CareyesDeleteFileLoader extends BaseTaskLoader<CareyesSuperInfo> {

    private Context mContext;
    private String fileCategory;
    private String[] resourceIds;

    public CareyesDeleteFileLoader(Context context, String fileCategory, String[] resourceIds) {
        super(context);
        this.mContext = context;
        this.fileCategory = fileCategory;
        this.resourceIds = resourceIds;
    }

    @Override
    protected CareyesSuperInfo loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("token", UserManager.getUser(mContext).getToken());
        query.put("fileCategory", fileCategory);
        query.put("ids", TextUtils.join(",", resourceIds));
        return NetManager.doCareyesPost("/careyes/media_delete", query, CareyesSuperInfo.class);
    }

    @Override
    protected void onReleaseData(CareyesSuperInfo t) {
    }

}
