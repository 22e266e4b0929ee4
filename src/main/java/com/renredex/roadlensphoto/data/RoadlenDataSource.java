package com.renredex.roadlensphoto.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renredex.roadlensphoto.ModuleManager;
import com.renredex.roadlensphoto.bean.ImageItem;
import com.renredex.roadlensphoto.bean.ImageSet;
import com.renredex.roadlensphoto.bean.RoadlenDeviceResourceListRequest;
import com.renredex.roadlensphoto.bean.RoadlenDeviceResourceListResponse;
import com.renredex.roadlensphoto.util.DnaHttpsClients;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures the user's RoadLens device uploaded, one ImageSet per day, newest first as the
 * server lists them. A user with no device, or a failed request, gets an empty list. Runs the
 * request on its own thread and calls the listener there.
 */
public class RoadlenDataSource implements DataSource {
    /** the newest pictures shown at most */
    private static final String PAGE_SIZE = "100";
    private static final Gson gson = new Gson();

    @Override
    public void provideMediaItems(final OnImagesLoadedListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onImagesLoaded(load());
            }
        }.start();
    }

    private List<ImageSet> load() {
        List<ImageSet> sets = new ArrayList<ImageSet>();
        RoadlenDeviceResourceListRequest request = new RoadlenDeviceResourceListRequest();
        request.cmd = "roadlenDeviceResourceList";
        request.params.userId = ModuleManager.userId;
        // "1" is a picture, as in the RoadLens file lists (the bean's comment says otherwise)
        request.params.fileType = "1";
        request.params.dataStartPoint = "";
        request.params.onePageNum = PAGE_SIZE;
        request.params.pageNo = "0";
        String[] ret = DnaHttpsClients.postResponse(ModuleManager.serverApiUrl, gson.toJson(request));
        RoadlenDeviceResourceListResponse list = null;
        if ("0".equals(ret[0])) {
            try {
                list = gson.fromJson(ret[1], RoadlenDeviceResourceListResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (list == null || list.result != 0 || list.detail == null || list.detail.resources == null) {
            return sets;
        }
        Map<String, ImageSet> byDate = new LinkedHashMap<String, ImageSet>();
        for (RoadlenDeviceResourceListResponse.Resource r : list.detail.resources) {
            if (!"1".equals(r.type) || TextUtils.isEmpty(r.playUrl)) {
                continue;
            }
            ImageItem item = new ImageItem(r.playUrl, TextUtils.isEmpty(r.thumbImageUrl) ? r.playUrl : r.thumbImageUrl);
            ImageSet set = byDate.get(r.date);
            if (set == null) {
                set = new ImageSet();
                set.name = r.date;
                set.path = r.date;
                set.cover = item;
                set.imageItems = new ArrayList<ImageItem>();
                byDate.put(r.date, set);
            }
            set.imageItems.add(item);
        }
        sets.addAll(byDate.values());
        return sets;
    }
}
