/*
 * Builds a DownloadedCatagory from local storage rather than the network. It takes every row of
 * the downloaded-files table, as returned by DataBaseManager.queryDownloadedInfo, newest showDate
 * first, and places that list in the category's fileResources field.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;

import java.util.ArrayList;

import evvirel.commons.ui.BaseTaskLoader;

public class GetDownloadedLoader extends BaseTaskLoader<DownloadedCatagory> {

    private Context mContext;

    public GetDownloadedLoader(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected DownloadedCatagory loadInBackgroundImpl(boolean forceRefresh) throws Exception {
        DownloadedCatagory downloadedCatagory = new DownloadedCatagory();
        ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
        // The empty list created above is discarded here; the category always receives the list
        // built by DataBaseManager.
        fileResources = DataBaseManager.queryDownloadedInfo();
        downloadedCatagory.fileResources = fileResources;
        return downloadedCatagory;
    }

    @Override
    protected void onReleaseData(DownloadedCatagory t) {
    }

}
