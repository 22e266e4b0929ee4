/*
 * Holds string constants that name refresh events and the keys for values sent with them. Each
 * value equals its own field name, so the keys stay unique as long as the names do.
 */
package com.tordalia.roadlens;

public final class RefreshTypes {

    /**
     * A private constructor means this final class only carries constants and is never
     * instantiated.
     */
    private RefreshTypes() {
    }

    /**
     * 车牌号更新
     */
    public static final String TYPE_CHANGE_MYY = "TYPE_CHANGE_MYY";
    /**
     * 修改密码
     */
    public static final String TYPE_CHANGE_PASSWORD = "TYPE_CHANGE_PASSWORD";

    /**
     * 删除本地数据，通知主界面进行刷新
     */
    public static final String TYPE_DELETE_LOCAL_CHANGED = "TYPE_DELETE_LOCAL_CHANGED";
    /**
     * 删除本地数据成功，需要更新本地列表
     */
    public static final String TYPE_DELETE_LOCAL_DATA_NOTIFY = "TYPE_DELETE_LOCAL_DATA_NOTIFY";
    /**
     * 删除SDCARD数据详情，通知主界面进行刷新
     */
    public static final String TYPE_DELETE_SDCARD = "TYPE_DELETE_SDCARD";
    /**
     * 删除服务器数据，刷新下载列表
     */
    public static final String TYPE_DELETE_SERVER_CHANGED = "TYPE_DELETE_SERVER_CHANGED";

    /**
     * 删除已下载数据，通知主界面进行刷新
     */
    public static final String TYPE_DELETE_RECORDED_CHANGED = "TYPE_DELETE_RECORDED_CHANGED";

    /**
     * 下载数据发生改变，通知下载主界面刷新
     */
    public static final String TYPE_DOWNLOAD_CHANGED = "TYPE_DOWNLOAD_CHANGED";

    /**
     * 下载完成数据变化，通知下载完成主界面刷新
     */
    public static final String TYPE_DOWNLOAD_DOWNLOADED_CHANGED = "TYPE_DOWNLOAD_DOWNLOADED_CHANGED";
    /**
     * Unlike the TYPE_ fields, these EXTRA_ strings have no description, and their pairing with
     * the event above rests only on position and name.
     */
    public static final String EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE = "EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE";
    public static final String EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE = "EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE";

    /**
     * 下载状态改变，通知下载列表刷新
     */
    public static final String TYPE_DOWNLOAD_STATE_CHANGED = "TYPE_DOWNLOAD_STATE_CHANGED";
    /**
     * This EXTRA_ key follows TYPE_DOWNLOAD_STATE_CHANGED in the same way the progress key below
     * follows its event.
     */
    public static final String EXTRA_DOWNLOAD_STATE_ID = "EXTRA_DOWNLOAD_STATE_ID";

    /**
     * 下载进度条改变，通知进度条改变
     */
    public static final String TYPE_DOWNLOAD_PROGRESS_CHANGED = "TYPE_DOWNLOAD_PROGRESS_CHANGED";
    /**
     * No EXTRA_ key follows TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL or any later type.
     */
    public static final String EXTRA_DOWNLOAD_PROGRESS_ID = "EXTRA_DOWNLOAD_PROGRESS_ID";

    /**
     * 下载详细进度状况，通知下载占比进度改变
     */
    public static final String TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL = "TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL";

    /**
     * 升级套餐
     */
    public static final String TYPE_BUY = "TYPE_BUY";

    /**
     * 查看次数
     */
    public static final String TYPE_LOOK_COUNT = "TYPE_LOOK_COUNT";

}
