/*
 * Fetches the storage card media count as a CareyesCycleStorageCard by posting the current user's
 * token to "/careyes/media_count" through NetManager.doCareyesPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCycleStorageCard;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetStorageCardLoader extends BaseTaskLoader<CareyesCycleStorageCard> {

    private Context mContext;

    public GetStorageCardLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected CareyesCycleStorageCard loadInBackgroundImpl(boolean forceRefresh) throws Exception {

        Map<String, String> query = new HashMap<String, String>();
        // The token is read from UserManager on every load, so a user must already be available
        // for this context when the loader runs.
        query.put("token", UserManager.getUser(mContext).getToken());

        return NetManager.doCareyesPost("/careyes/media_count", query, CareyesCycleStorageCard.class);
    }

    @Override
    protected void onReleaseData(CareyesCycleStorageCard t) {
    }

}
