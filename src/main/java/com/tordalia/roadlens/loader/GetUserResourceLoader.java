/*
 * Fetches the resources left to one user: the userId given at construction is posted to the
 * server, and the answer is parsed into a UserResourceEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Loads what a user still owns, such as the glances left.
 */
public class GetUserResourceLoader extends BaseTaskLoader<UserResourceEntity> {

    private String userId;

    public GetUserResourceLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected UserResourceEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("userId", userId);
        // A result other than "0" is thrown by doPost as a CodeException before any parsing.
        return NetManager.doPost("roadlenUserResource", query, UserResourceEntity.class);
    }

    @Override
    protected void onReleaseData(UserResourceEntity t) {
    }

}
