/*
 * Asks a server command for a task's state in the loader's background step and returns the parsed
 * status.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Reads the state of a resource request started by SendCameraCmdLoader.
 */
public class CheckTaskStatusLoader extends BaseTaskLoader<TaskStatusEntity> {

    private String taskId;

    public CheckTaskStatusLoader(Context context, String taskId) {
        super(context);
        this.taskId = taskId;
    }

    @Override
    protected TaskStatusEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        // The task id is sent under the key "requestId", and the request goes through doPost with
        // a command name rather than through a camera path.
        query.put("requestId", taskId);
        return NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", query, TaskStatusEntity.class);
    }

    @Override
    protected void onReleaseData(TaskStatusEntity t) {
    }

}
