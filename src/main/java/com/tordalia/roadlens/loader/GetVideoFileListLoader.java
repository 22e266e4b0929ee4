/*
 * Loads a device's or user's file list page by page for the paging base loader. The first page is
 * requested from the caller's start point. Its first resource's date and time then become the
 * anchor sent with every later page, so those pages keep the same starting point as page one.
 * merge concatenates resource lists, and deliverLoadedResult passes the server's page total to
 * setPageCount before delivery.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetVideoFileListLoader extends BaseTaskPageLoader<FileListEntity> {

    private String deviceId;
    private String userId;
    private String fileType;
    private String resourceType;
    private String dataStartPoint;
    private int pages;
    /**
     * Anchor taken from the first page's first resource; reset on every first-page load.
     */
    private String firstDataStartPoint;

    public GetVideoFileListLoader(Context context,
                                  String deviceId, String userId,
                                  String fileType, String resourceType, String dataStartPoint) {
        super(context);
        this.deviceId = deviceId;
        this.userId = userId;
        this.fileType = fileType;
        this.resourceType = resourceType;
        this.dataStartPoint = dataStartPoint;
    }

    @Override
    protected int getCount(FileListEntity data) {
        return data.detail.resources.size();
    }

    @Override
    protected FileListEntity loadPageInBackground(boolean forceRefresh, int pageSize, int pageIndex) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        if (!TextUtils.isEmpty(deviceId))
            query.put("deviceId", deviceId);
        if (!TextUtils.isEmpty(userId))
            query.put("userId", userId);
        // File type and resource type are always put in the query, even when null or empty, unlike
        // the optional ids above.
        query.put("fileType", fileType);
        query.put("resourceType", resourceType);
        // pageIndex 1 means the first page; dataStartPoint from the constructor is only sent here,
        // and clearing the anchor stops a stale one from an earlier run being reused.
        if (pageIndex - 1 == 0) {
            if (!TextUtils.isEmpty(dataStartPoint))
                query.put("dataStartPoint", dataStartPoint);
            firstDataStartPoint = "";
        } else {
            if (!TextUtils.isEmpty(firstDataStartPoint))
                query.put("dataStartPoint", firstDataStartPoint);
        }

        FileListEntity temp = NetManager.doPost("roadlenDeviceResourceList", query, pageIndex - 1 + "", FileListEntity.class);
        // With a first resource whose date is D and time T, the anchor becomes "D T"; an empty
        // first page leaves the anchor empty, so later pages are sent without dataStartPoint.
        if ((pageIndex - 1 == 0) && temp.detail.resources.size() > 0) {
            firstDataStartPoint = temp.detail.resources.get(0).date + " " + temp.detail.resources.get(0).time;
        }
        pages = temp.pages;
        return temp;
    }

    /**
     * Builds a fresh entity whose detail is the new page's detail, now holding last's resources
     * followed by the new ones; if either list is null only pages is set.
     */
    @Override
    protected FileListEntity merge(FileListEntity last, FileListEntity vlaue) {
        FileListEntity curFileListEntity = new FileListEntity();
        if (last.detail.resources != null && vlaue.detail.resources != null) {
            ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
            fileResources.addAll(last.detail.resources);
            fileResources.addAll(vlaue.detail.resources);
            curFileListEntity.detail = vlaue.detail;
            curFileListEntity.detail.resources = fileResources;
        }
        curFileListEntity.pages = pages;
        return curFileListEntity;
    }

    @Override
    protected void onReleaseData(FileListEntity t) {
    }

    @Override
    protected void deliverLoadedResult(LoaderResult<FileListEntity> result) {
        // Only non-negative page totals reach setPageCount; pages stays 0 until a page has loaded.
        if (pages > -1) {
            setPageCount(pages);
        }
        super.deliverLoadedResult(result);
    }

}
