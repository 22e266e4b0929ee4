package com.tordalia.roadlens.fragment;

import android.content.Context;

import com.tordalia.roadlens.manager.NetManager;

import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Posts one server command of a RoadLens screen and parses the answer into clazz.
 */
class CmdLoader<T> extends BaseTaskLoader<T> {

	private String cmd;
	private Map<String, String> query;
	private Class<T> clazz;

	CmdLoader(Context context, String cmd, Map<String, String> query, Class<T> clazz) {
		super(context);
		this.cmd = cmd;
		this.query = query;
		this.clazz = clazz;
	}

	@Override
	protected T loadInBackgroundImpl(boolean forceRefresh) throws Exception {
		return NetManager.doPost(cmd, query, clazz);
	}

	@Override
	protected void onReleaseData(T t) {
	}
}
