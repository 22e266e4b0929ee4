/*
 * Converts coordinates between WGS-84 and GCJ-02, opens MyyActivity with share extras, and turns a
 * bearing into a Chinese compass phrase. It also runs a camera request. myyVideo sends a camera
 * command through RoadLensManager. If the reply already has status "6" and a play URL, the
 * listener gets the result at once. Otherwise a BackgroundThread polls the request's status by
 * requestId, and when that reaches "6" it sends the command again and reports through
 * MyyVideoListener. Running pollers are kept in the shared list backTasks, so the stop methods can
 * cancel all of them or one by task id.
 */
package com.tordalia.myyAggregation.business;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.util.DateUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.GlanceConsume;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.OptionalExecutorTask;

public class MyyHelper {

    /**
     * Timeout for one polling run in milliseconds: 60 000 ms, measured from the start of
     * doInBackground.
     */
    private static final int TOTALTIME = 60 * 1000;
    /**
     * Pause between two status requests in milliseconds, so a run that times out makes about 30
     * requests.
     */
    private static final int POLLINGTIME = 2 * 1000;
    /**
     * Shared by the UI-side start and stop methods and by the pollers, which remove themselves
     * when done; the synchronized wrapper guards the individual add, remove and get calls.
     */
    private static List<BackgroundThread> backTasks = Collections.synchronizedList(new ArrayList<BackgroundThread>());

    /**
     * Parses both strings with Double.valueOf, so a non-numeric value throws NumberFormatException
     * before any conversion; the result array is always {lat, lng}.
     */
    public static double[] wgs84ToGcj02(String wgs84Lat, String wgs84Lng) {
        double ret[] = new double[2];
        double wlat = Double.valueOf(wgs84Lat);
        double wlng = Double.valueOf(wgs84Lng);
        LocationConvert.GeoPoint geoPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(wlat, wlng));
        ret[0] = geoPoint.lat;
        ret[1] = geoPoint.lng;
        return ret;
    }

    /**
     * Inverse of wgs84ToGcj02 with the same parsing rules and the same {lat, lng} order in the
     * result.
     */
    public static double[] gcj02ToWgs84(String gcj02Lat, String gcj02Lng) {
        double ret[] = new double[2];
        double glat = Double.valueOf(gcj02Lat);
        double glng = Double.valueOf(gcj02Lng);
        LocationConvert.GeoPoint geoPoint = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(glat, glng));
        ret[0] = geoPoint.lat;
        ret[1] = geoPoint.lng;
        return ret;
    }

    /**
     * The extra keys here are the names MyyActivity must read back; renaming one on either side
     * silently drops that value.
     */
    public static void inVideoShare(Activity activity, final String playUrl, final String resourceFileId, String deviceId, boolean isMyy, boolean isPic, MyyActivity.ShareShowInfo shareShowInfo) {
        Intent intent = new Intent(activity, MyyActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("mPlayUrl", playUrl);
        intent.putExtra("resourceFileId", resourceFileId);
        intent.putExtra("isMyy", isMyy);
        intent.putExtra("isPic", isPic);
        intent.putExtra("shareShowInfo", shareShowInfo);
        activity.startActivity(intent);
        // Zero for both animation resources turns off the enter and exit transition, so the new
        // screen appears without animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Splits the circle into eight 45° sectors and measures the offset from the nearer cardinal
     * axis; for example 100 falls in [90, 135), is not exactly 90, and gives the east-toward-south
     * form with 100 - 90 = 10, formatted by MessageFormat as 10.
     */
    public static String directionStringWithDirection(double direction) {
        // The lower bound is -1 rather than 0, so small negative values also land in this first
        // sector.
        if (direction > -1 && direction < 45) {
            return direction == 0 ? "正北" : MessageFormat.format("北偏东{0}°", direction);
        } else if (direction >= 45 && direction < 90) {
            return direction == 45 ? "东北" : MessageFormat.format("东偏北{0}°", 90 - direction);
        } else if (direction >= 90 && direction < 135) {
            return direction == 90 ? "正东" : MessageFormat.format("东偏南{0}°", direction - 90);
        } else if (direction >= 135 && direction < 180) {
            return direction == 135 ? "东南" : MessageFormat.format("南偏东{0}°", 180 - direction);
        } else if (direction >= 180 && direction < 225) {
            return direction == 180 ? "正南" : MessageFormat.format("南偏西{0}°", direction - 180);
        } else if (direction >= 225 && direction < 270) {
            return direction == 225 ? "西南" : MessageFormat.format("西偏南{0}°", 270 - direction);
        } else if (direction >= 270 && direction < 315) {
            return direction == 270 ? "正西" : MessageFormat.format("西偏北{0}°", direction - 270);
        } else if (direction >= 315 && direction <= 360) {
            // Only this branch includes its upper bound, so 360 maps to the same due-north label
            // as 0; for example 350 gives the north-toward-west form with 360 - 350 = 10.
            return direction == 315 ? "西北" : (direction == 360 ? "正北" : MessageFormat.format("北偏西{0}°", 360 - direction));
        }
        // Reached for values at or below -1, above 360, and for NaN, because every comparison with
        // NaN is false.
        return "未知";
    }

    /**
     * Cancels every running poller and empties the list; each poller then ends at its next loop
     * check without calling the listener.
     */
    public static void stopAllMyyBackTasks() {
        if (backTasks != null && backTasks.size() > 0) {
            for (BackgroundThread bt : backTasks) {
                bt.cancel(true);
                // Clearing mFlat makes the while loop in doInBackground stop at its next check, in
                // addition to the cancel request.
                bt.mFlat = false;
            }
            backTasks.clear();
        }
    }

    /**
     * Only the first poller whose taskId matches is stopped. An unknown id, or an empty list,
     * leaves everything as it is.
     */
    public static void stopMyyBackTaskByTaskId(String taskId) {
        if (backTasks != null && backTasks.size() > 0) {
            BackgroundThread stopBt = null;
            for (int i = 0; i < backTasks.size(); i++) {
                BackgroundThread tempBt = backTasks.get(i);
                if (tempBt.taskId.equals(taskId)) {
                    stopBt = tempBt;
                    break;
                }
            }
            if (stopBt != null) {
                stopBt.cancel(true);
                stopBt.mFlat = false;
                backTasks.remove(stopBt);
            }
        }
    }


    /**
     * Uses the same command value "2" as the resend in onProgressUpdate. The RoadLensManager
     * reference fetched first is handed to the poller, which later uses it to query consumption.
     */
    public static void myyVideo(final String taskId, FragmentActivity myyVideoActivity, final String myyVideoUserId, final String myyVideoDeviceId, final MyyVideoListener myyVideoListener) {
        RoadLensManager roadLensManager = RoadLensManager.getInstance(myyVideoActivity);
        RoadLensManager.getInstance(myyVideoActivity).sendCameraCmd(myyVideoUserId, myyVideoDeviceId, "2", new RoadlensCmdCallBack() {
            @Override
            public void sendSuccess(Object object) {
                CameraCmd cameraCmd = (CameraCmd) object;
                String status = cameraCmd.status;
                String mPlayUrl = null;
                // Status "6" means the reply already carries the result, so no polling is started.
                // The file time is then the local clock, not a server value.
                if ("6".equals(status)) {
                    mPlayUrl = cameraCmd.playUrl;
                    if (!TextUtils.isEmpty(cameraCmd.playUrl)) {
                        if (myyVideoListener != null) {
                            String fileTime = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                            Extra extra = new Extra();
                            extra.lat = cameraCmd.posLatitude;
                            extra.lng = cameraCmd.posLongitude;
                            extra.weather = cameraCmd.weather;
                            extra.outsideAirTemp = cameraCmd.outsideAirTemp;
                            myyVideoListener.onSuccess(mPlayUrl, cameraCmd.resourceFileId, cameraCmd.vehicleAltitude, cameraCmd.speed, fileTime, extra);
                        }
                    }
                    clearMyyVideoData();
                } else {
                    // Polling needs a requestId; without one the listener gets a failure at once
                    // and no task is created.
                    if (!TextUtils.isEmpty(cameraCmd.requestId)) {
                        String requestId = cameraCmd.requestId;
                        // The poller is started with false, which becomes mRefresh, so the
                        // refresh-only toasts in onProgressUpdate stay quiet on this path.
                        BackgroundThread mBackground = new BackgroundThread(taskId, myyVideoActivity, myyVideoUserId, myyVideoDeviceId, cameraCmd, mPlayUrl, roadLensManager, requestId,myyVideoListener);
                        mBackground.mFlat = true;
                        mBackground.execute(false);
                        backTasks.add(mBackground);
                        ToastManager.showShort(myyVideoActivity, "正在瞄一眼，请稍等...");
                    } else {
                        if (myyVideoListener != null) {
                            myyVideoListener.onFail("开启路眼失败");
                        }
                    }
                }
            }

            @Override
            public void sendFailture(String msg) {
                if (myyVideoListener != null) {
                    myyVideoListener.onFail("很抱歉，获取分享信息失败");
                }
            }
        }, myyVideoActivity);
    }


    private static void clearMyyVideoData() {

    }

    /**
     * One poller per request. It checks the task status in the background and hands each result,
     * as a Boolean, String or TaskStatus, to onProgressUpdate, which reacts to it.
     */
    private static class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {
        private CameraCmd cameraCmd;
        private FragmentActivity myyVideoActivity;
        public String taskId;
        private String myyVideoUserId;
        private String myyVideoDeviceId;
        private String mPlayUrl;

        private RoadLensManager roadLensManager;
        /**
         * Loop flag read by the polling thread and written by the stop methods, which is why it is
         * volatile.
         */
        public volatile boolean mFlat = true;
        /**
         * Set from the first execute argument; when true, failures and unchanged URLs are reported
         * with toasts.
         */
        private boolean mRefresh = false;
        private MyyVideoListener myyVideoListener;

        private String requestId;

        public BackgroundThread(String taskId, FragmentActivity myyVideoActivity, String myyVideoUserId, String myyVideoDeviceId, CameraCmd cameraCmd, String mPlayUrl, RoadLensManager roadLensManager,
                                String requestId, MyyVideoListener myyVideoListener) {
            this.taskId = taskId;
            this.myyVideoActivity = myyVideoActivity;
            this.myyVideoUserId = myyVideoUserId;
            this.myyVideoDeviceId = myyVideoDeviceId;
            this.cameraCmd = cameraCmd;
            this.mPlayUrl = mPlayUrl;
            this.roadLensManager = roadLensManager;
            this.requestId = requestId;
            this.myyVideoListener = myyVideoListener;
        }

        // Polls the request task status until it finishes, fails, times out or is stopped
        @Override
        protected Object doInBackground(Object... args) {
            // The start time is taken once, so the timeout covers the whole run, including the
            // time spent in requests and sleeps.
            long curTime = System.currentTimeMillis();
            // Callers must pass exactly one Boolean; any other first argument throws
            // ClassCastException here.
            mRefresh = (Boolean) args[0];
            while (mFlat) {
                try {
                    // On timeout the listener is told of the failure and the poller removes itself
                    // and clears mFlat before returning.
                    if ((System.currentTimeMillis() - curTime) > TOTALTIME) {
                        publishProgress(false);
                        if (myyVideoListener != null) {
                            myyVideoListener.onFail("瞄一眼请求超时，请稍后重试！");
                        }
                        backTasks.remove(this);
                        clearMyyVideoData();
                        mFlat = false;
                        return null;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("requestId", requestId);
                    // A blocking network call in the polling thread. Any exception it throws, such
                    // as a null detail, is caught below, and the loop tries again after the pause.
                    TaskStatusEntity taskStatusEntity = NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", params, TaskStatusEntity.class);
                    TaskStatus taskStatus = taskStatusEntity.detail;
                    // The statuses "2", "5", "7" and "8" all end the run as a failure, with the
                    // same message to the listener.
                    if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status) || "8".equals(taskStatus.status) || "7".equals(taskStatus.status)) {
                        publishProgress(false);
                        if (myyVideoListener != null) {
                            myyVideoListener.onFail("瞄一眼失败，请稍后重试！");
                        }
                        backTasks.remove(this);
                        clearMyyVideoData();
                        return null;
                    } else if ("6".equals(taskStatus.status)) {
                        publishProgress(taskStatus);
                        backTasks.remove(this);
                        return null;
                    } else if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status) || "4".equals(taskStatus.status)) {
                        String status = "1";
                        publishProgress(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // An interrupt, for example from cancel(true), only cuts this pause short; the
                    // loop still runs while mFlat is true.
                    Thread.sleep(POLLINGTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object object = values[0];
            if (object instanceof Boolean) {
                if (mRefresh) {
                    ToastManager.showShort(myyVideoActivity, "刷新失败");
                }
            } else if (object instanceof String) {
                if ("1".equals((String) object) && mRefresh) {
                    ToastManager.showShort(myyVideoActivity, "刷新失败");
                }
            } else if (object instanceof TaskStatus) {
                final TaskStatus taskStatus = (TaskStatus) object;
                // The resource id from the finished task is copied onto the first command, which
                // is stored on this poller.
                cameraCmd.resourceFileId = taskStatus.resourceFileId;
                String playUrl = taskStatus.playUrl;
                if (mRefresh && TextUtils.isEmpty(mPlayUrl) && playUrl.equals(mPlayUrl)) {
                    ToastManager.showShort(myyVideoActivity, "瞄一眼视频还未刷新，请再等待几秒");
                    return;
                }
                // Remembers the new URL, so a later TaskStatus for this poller can be compared
                // against it.
                mPlayUrl = playUrl;
                // The command is sent again to get the full reply; only a reply with status "6"
                // and a non-empty playUrl reaches the listener.
                RoadLensManager.getInstance(myyVideoActivity).sendCameraCmd(myyVideoUserId, myyVideoDeviceId, "2", new RoadlensCmdCallBack() {
                    @Override
                    public void sendSuccess(Object object) {
                        CameraCmd cameraCmd = (CameraCmd) object;
                        String status = cameraCmd.status;
                        if ("6".equals(status)) {
                            String mPlayUrl = cameraCmd.playUrl;
                            if (!TextUtils.isEmpty(cameraCmd.playUrl)) {
                                if (myyVideoListener != null) {
                                    // Unlike the direct path in myyVideo, the file time here comes
                                    // from the finished task, not from the local clock.
                                    String fileTime = taskStatus.fileTime;
                                    Extra extra = new Extra();
                                    extra.lat = cameraCmd.posLatitude;
                                    extra.lng = cameraCmd.posLongitude;
                                    extra.weather = cameraCmd.weather;
                                    extra.outsideAirTemp = cameraCmd.outsideAirTemp;
                                    myyVideoListener.onSuccess(mPlayUrl, cameraCmd.resourceFileId, cameraCmd.vehicleAltitude, cameraCmd.speed, fileTime, extra);
                                }
                                // After a success the usage count is looked up for the global
                                // ModuleManager.userId and the task's resource id.
                                roadLensManager.getGlanceConsume(ModuleManager.userId, taskStatus.resourceFileId, new RoadlensCmdCallBack() {
                                    @Override
                                    public void sendSuccess(Object object) {
                                        GlanceConsume consume = (GlanceConsume) object;
                                        if (consume != null && !TextUtils.isEmpty(consume.deduction)) {
                                            // A deduction of 0 returns early, so no refresh
                                            // broadcast or toast is sent when nothing was used.
                                            int i = Integer.valueOf(consume.deduction);
                                            if (i == 0) {
                                                return;
                                            }
                                            // Sends the "TYPE_LOOK_COUNT" refresh first, so
                                            // screens showing the remaining count can update
                                            // before the toast with the used amount appears.
                                            GenericActivity.sendRefresh(myyVideoActivity, "TYPE_LOOK_COUNT", null);
                                            ToastManager.showShort(myyVideoActivity, "消耗了" + consume.deduction + "次瞄一眼机会");

                                        }
                                        clearMyyVideoData();
                                    }

                                    @Override
                                    public void sendFailture(String msg) {
                                        clearMyyVideoData();
                                    }
                                }, myyVideoActivity);
                            }
                            clearMyyVideoData();
                        }
                    }

                    @Override
                    public void sendFailture(String msg) {
                        if (myyVideoListener != null) {
                            myyVideoListener.onFail("很抱歉，获取分享信息失败");
                        }
                    }
                }, myyVideoActivity);

            }
        }
    }

    /**
     * Callback for one camera request; either method may be called, and the timeout and status
     * failures call onFail from inside doInBackground.
     */
    public interface MyyVideoListener {
        public void onFail(String reason);

        /**
         * altitude and speed are passed on as the strings from the command reply, without parsing.
         */
        public void onSuccess(String newPlayUrl, String resourceFileId, String altitude, String speed, String fileTime, Extra extra);
    }

    /**
     * Extra reply values copied from CameraCmd as strings, with the same position, weather and
     * temperature fields on both success paths.
     */
    public static class Extra {
        public String lat;
        public String lng;
        public String weather;
        public String outsideAirTemp;

    }

}
