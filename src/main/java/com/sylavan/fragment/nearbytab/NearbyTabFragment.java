/*
 * Shows moments near the user as markers on a map and as a horizontal card strip under it, with a
 * detail panel for the chosen moment and a full-screen radar dialog while the first data loads. A
 * valid location fix (onLocationChanged) or map load (onMapLoaded) calls loadMarkerable, which
 * posts one list request at a time. uiSuccess converts each moment to GCJ-02, builds its marker
 * icons, then rebuilds the adapter, the markers and the x/y screen-sorted lists from momentList,
 * which all of them share. A marker tap or card tap ends in onItemClick, which sets up the panel
 * by mediaType. For type 5 it requests a camera command through RoadLensManager and either plays
 * the returned stream at once or polls the task status on the Background task until a final status
 * or a 60 s timeout. EventBus registration in initView is paired with unregistering in onDestroy,
 * and the network helper made in initView is destroyed in onDestroyView.
 */
package com.sylavan.fragment.nearbytab;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.GlanceConsume;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.activity.DrivingRoutePlanactivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.MyyActivity;
import com.sylavan.activity.MyyPicActivity;
import com.sylavan.activity.PhotoDetailActivity;
import com.sylavan.activity.SharePhotosAcitivity;
import com.sylavan.activity.shake.ShakeNaviActivity;
import com.sylavan.adapter.BaseRecyclerNoHeadAdapter;
import com.sylavan.adapter.ItemDecoration2;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.Global;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.HxcMomentsListForIndexV1Bean;
import com.sylavan.bean.Markerable;
import com.sylavan.bean.Moment;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.PraiseEvent;
import com.sylavan.event.UpdatePageViewEvent;
import com.sylavan.fragment.NearbyFragment;
import com.sylavan.fragment.RoadlensFragment;
import com.sylavan.fragment.map.AMapBaseFragment;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.pref.NavigatePrefenrence;
import com.sylavan.pref.UserSettingPreference;
import com.sylavan.ui.login.LoginActivity;
import com.sylavan.util.AddressUtils;
import com.sylavan.util.AnimationUtil;
import com.sylavan.util.DateUtil;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.ScreenUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.dialog.DialogHelper;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.view.MyTextView;
import com.sylavan.view.MyViewVideo;
import com.sylavan.widget.NearbyMomentLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

/**
 * 附近的地图页
 */
public class NearbyTabFragment extends AMapBaseFragment implements NetWorkHelpInterf, View.OnClickListener {

    private static final String TAG = NearbyTabFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this fragment and outlives a single view.
     * loadInfo and Background put an entry keyed by device id when a camera command returns status
     * "6". onDestroy clears it.
     */
    public static Map<String, Media> mmy_see = new HashMap<String, Media>();
    /**
     * Static like mmy_see and cleared with it in onDestroy.
     */
    public static Map<String, String> media_see = new HashMap<String, String>();
    /**
     * The single rotation animator behind startAnimation/stopAnimation. Starting a new one first
     * ends the old one, so at most one icon spins at a time.
     */
    ObjectAnimator animator;
    /**
     * 自定义弹窗
     */
    SharedPreferences sp;
    /**
     * The filter popup built by popuWindow. It is replaced each time the popup opens and is
     * dismissed by a tap on its content view.
     */
    PopupWindow popupWindow;
    private View rl_radar;
    private ViewGroup mBannerFlag; // 加载进度圆点
    ImageView photo;
    private TextView tv_location;
    private TextView tv_map;
    private TextView tv_poi;
    private View rl_bottom_arrow;
    private ImageView iv_bottom_arrow;
    private FrameLayout fl_nearby_list_container;
    private ImageView iv_nearby_list;

    /**
     * Taken from the parent fragment in initView. Together with mNearbyFragment it is used to hide
     * the header and footer while the moment panel is open.
     */
    private MainActivity mMainActivity;
    private NearbyFragment mNearbyFragment;
    /**
     * Made in initView and destroyed in onDestroyView. Every request from this class goes through
     * it, and results come back to uiSuccess, uiError, uiFailure and uiFinish, keyed by the thread
     * name passed at request time.
     */
    private NetWorkHelp mNetHelp;
    /**
     * Child fragment inside fl_nearby_list_container. It is created once and looked up by tag
     * after a restore, so a recreated fragment never adds a second copy.
     */
    private NearbyListFragment nearbyListFragment;
    /**
     * The event handlers search these views by tag, comparing the tag with a moment id, to update
     * thumb and view counts in place.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * The moments of the current result, in server order. Page 0 replaces the content and other
     * pages append. refreshVpMoment copies it in the same order into the adapter, so index i here
     * is adapter position i, which onMarkerableClick depends on.
     */
    private List<Markerable> momentList = new ArrayList<Markerable>();

    private List<Markerable> xSortMarkerables = new ArrayList<Markerable>(); // x轴升序排序后的markerable
    private List<Markerable> ySortMarkerables = new ArrayList<Markerable>(); // y轴升序排序后的markerable

    /**
     * Posts on the main looper. Used for the 300 ms and 150 ms delays between map layout changes
     * and panel animations.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * True only between the delayed step of mapShowAtTop and the next mapShowAtFull. While true,
     * swipes on the map walk through markers instead of reloading the list.
     */
    private boolean isCanMapSlide = false; // 地图是否可以滑动了
    private boolean isRefreshing = false; // 是否正在刷新
    private boolean isFirstLocation = true;// 是否第一次定位
    private boolean isFirstLoad = true; // 是否第一次加载
    private boolean isFirstRefreshMarkerable = true; // 是否第一次刷新标注点

    private Dialog radarScanDialog;
    private ImageView iv_radar_scan;

    private ImageView iv_zoom_in;
    private ImageView iv_zoom_out;
    private ImageView iv_location;
    private ImageView iv_yydh;
    private ImageView iv_myy;

    /**
     * Marker for the user's own position, with id "-1". Its coordinates are read from the base
     * class's GCJ-02 fields on every call, so removing and re-adding the marker places it at the
     * latest fix.
     */
    private Markerable myMarkerable = new Markerable() {

        @Override
        public BitmapDescriptor getMarkerIconView() {
            return null;
        }

        @Override
        public int getMarkerIconResId() {
            return R.drawable.map_marker_my_position;
        }

        @Override
        public String getMarkerId() {
            return "-1";
        }

        @Override
        public String getMarkerSnippet() {
            return "我的位置";
        }

        @Override
        public String getMarkerTitle() {
            return "我";
        }

        @Override
        public double getMarkerLat() {
            return gcj02Lat;
        }

        @Override
        public double getMarkerLng() {
            return gcj02Lng;
        }

    };

    private String onePageNum = "50"; // 1页最多50个点
    private NearbyMomentLayout moment_layout;

    private ImageButton moment_layout_speed_icon;
    private RelativeLayout myy_count_rela;
    private TextView myy_count_rela_text2;
    private MyViewVideo moment_layout_viewvideo;

    private RecyclerView rv_moment;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Circular avatar options, shared by the radar dialog photo, the panel avatar and nothing
     * else.
     */
    private DisplayImageOptions avatar_options = ImageLoaderUtil.getCircleOptions(R.drawable.icon_head);
    /**
     * Preview image options used for media thumbnails in the panel, in the cards and inside marker
     * views.
     */
    private DisplayImageOptions firstMediaOptions = ImageLoaderUtil.getOptions(R.drawable.hxc_nearby_video_def);

    private long refreshHotInterval = 2 * 60 * 1000; // 刷新热度的时间间隔

    /**
     * Set in initView to 25 dp in pixels. A swipe shorter than this on both axes is ignored by
     * onTouch.
     */
    private int slideEventMinDistance; // 滑动事件最小的距离


    /**
     * 自定义弹窗
     */
    private TextView moment_layout_speed, moment_layout_rela_address;
    private MyTextView moment_layout_rela_content;
    private ImageButton moment_layout_myy;
    private RelativeLayout moment_layout_myy_dialog;
    private ImageView moment_layout_viewvideo_bg;
    private ImageButton moment_layout_start;
    private Button moment_layout_myy_dialog_btn_rela_recharge;
    private Button moment_layout_myy_dialog_btn_rela_cancel;
    private TextView moment_layout_myy_dialog_count_rela_num;
    private ImageButton moment_layout_thumb;
    private ImageView moment_layout_rela_user_avatar;
    private String showMYY, showPYQ, showSPFX;

    /**
     * Row texts for the three loading stages. Index 0 is location, 1 is map and 2 is nearby
     * points, and changeText chooses between the loading and the loaded text for each row.
     */
    String[] loadingTexts = {"获取位置信息", "加载地图资源", "加载周边信息"};
    String[] loadedTexts = {"位置获取完成", "地图加载完成", "周边信息加载完成"};
    /**
     * One progress dot per stage. Its length comes from loadedTexts, so it holds three dots,
     * filled in initView.
     */
    ImageView[] mIconPointViews = new ImageView[loadedTexts.length];

    /**
     * Raw screen coordinates of the last ACTION_DOWN. onTouch compares them with the ACTION_UP
     * position to detect a swipe.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Remaining count of camera looks as a numeric string from getUserResource. It stays "0" until
     * the first response, so the panel's look button opens the recharge dialog before the count
     * loads.
     */
    private String myyCount = "0";

    /**
     * Set when the user starts playback and cleared by stopVideo. The prepared callback checks it
     * before and after its 2 s delay, so a stop in that window prevents the delayed start.
     */
    private boolean isplayVideo = false;

    /**
     * Last resource record returned by getMyyCount. Only its takealookCount is read here.
     */
    private UserResource userResource;

    /**
     * Toggles a "1"/"0" flag in the "config" preferences. A missing key counts as "1", so the
     * first toggle stores "0". commit writes synchronously, so the next loadMarkerable reads the
     * new value.
     */
    private void saveData(Context context, String nameString) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getString(nameString, "1").equals("1")) {
            editor.putString(nameString, "0");
        } else {
            editor.putString(nameString, "1");
        }
        editor.commit();
    }

    public static NearbyTabFragment newInstance() {
        return new NearbyTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_nearby_tab;
    }

    /**
     * Builds all views in a fixed order. First the child list fragment, then the radar dialog and
     * its dots, the parent lookups, the rotating radar, stage 0 text, EventBus, the network helper
     * and location start, and finally the panel and card views. initVideo comes last because it
     * needs the video view bound.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        fl_nearby_list_container = (FrameLayout) findView(R.id.fl_nearby_list_container);
        // After a restore the FragmentManager has already re-added the child, so adding again
        // would stack a duplicate. It is fetched by its class-name tag instead.
        if (savedInstanceState == null) {
            nearbyListFragment = NearbyListFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_nearby_list_container, nearbyListFragment, NearbyListFragment.class.getName()).commit();
        } else {
            nearbyListFragment = (NearbyListFragment) getChildFragmentManager().findFragmentByTag(NearbyListFragment.class.getName());
        }


        // 加载雷达扫描dialog自定义view
        radarScanDialog = DialogHelper.showCustomDialog(mActivity, R.layout.dialog_radar_scan);
        // 让dialog布局全屏显示
        Window dialogWindow = radarScanDialog.getWindow();
        // The dialog window is resized to the full screen width and height, so the radar covers
        // the whole map while loading.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(mActivity); // 设置宽度
        lp.height = ScreenUtil.getScreenHeight(mActivity); // 设置高度
        dialogWindow.setAttributes(lp);

        // Not cancelable, so the back key cannot close it. It is closed only through setAlphaAnim
        // after the list request finishes.
        radarScanDialog.setCancelable(false);
        rl_radar = radarScanDialog.findViewById(R.id.rl_radar);
        mBannerFlag = (ViewGroup) radarScanDialog.findViewById(R.id.chat_icon_points);
        mBannerFlag.removeAllViews();// 清除所有进度圆点，重新添加
        // Three dots, one per entry of mIconPointViews. The first starts highlighted to match the
        // stage 0 state that changeText(0) sets just after.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(5, 0, 5, 0);
            if (i == 0) {
                imageView.setImageResource(R.drawable.ic_banner_dot_down);
            } else {
                imageView.setImageResource(R.drawable.ic_banner_dot_default);
            }

            mIconPointViews[i] = imageView;

            mBannerFlag.addView(imageView);
        }
        // 显示用户自己的真实头像
        photo = (ImageView) radarScanDialog.findViewById(R.id.photo);
        ImageLoader.getInstance().displayImage(MyApplication.ownerPhotoUrl, photo, avatar_options);

        // 获取定位、获取地图、获取周边点这3个加载条目的状态
        tv_location = (TextView) radarScanDialog.findViewById(R.id.tv_location);
        tv_map = (TextView) radarScanDialog.findViewById(R.id.tv_map);
        tv_poi = (TextView) radarScanDialog.findViewById(R.id.tv_poi);

        // Casts assume this fragment sits inside a NearbyFragment whose activity is MainActivity.
        // Any other host throws ClassCastException here.
        mNearbyFragment = (NearbyFragment) getParentFragment();
        mMainActivity = (MainActivity) mNearbyFragment.getActivity();
        // 雷达扫描
        iv_radar_scan = (ImageView) radarScanDialog.findViewById(R.id.iv_radar_scan);

        // 旋转动画
        RotateAnimation rotateAnim = AnimationUtil
                .getRotateAnimationByCenter(2000L);
        rotateAnim.setRepeatCount(Animation.INFINITE); // 无限循环
        iv_radar_scan.startAnimation(rotateAnim);

        // Stage 0: the location row is shown in large text as loading.
        changeText(0);

        mUiSettings.setZoomControlsEnabled(false); // 不显示默认的缩放按钮
        // Registers the onEventMainThread handlers below for PraiseEvent, UpdatePageViewEvent and
        // LoginEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mNetHelp = new NetWorkHelp(mActivity, this);

        // Location results reach onLocationChanged below, which advances the radar to stage 1 and
        // may trigger the first list load.
        startLocation(false, 30000L);

        // For example, on a screen with density 3.0 this gives 75 px.
        slideEventMinDistance = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, mActivity.getResources().getDisplayMetrics());

        /**
         * 自定义弹窗1
         */
        myy_count_rela = (RelativeLayout) findView(R.id.myy_count_rela);
        myy_count_rela_text2 = (TextView) findView(R.id.myy_count_rela_text2);
        moment_layout_viewvideo = (MyViewVideo) findView(R.id.moment_layout_viewvideo);
        moment_layout_viewvideo_bg = (ImageView) findView(R.id.moment_layout_viewvideo_bg);
        moment_layout_start = (ImageButton) findView(R.id.moment_layout_start);
        moment_layout_myy = (ImageButton) findView(R.id.moment_layout_myy);
        moment_layout_speed_icon = (ImageButton) findView(R.id.moment_layout_speed_icon);
        moment_layout_speed = (TextView) findView(R.id.moment_layout_speed);
        moment_layout_thumb = (ImageButton) findView(R.id.moment_layout_thumb);
        moment_layout_rela_user_avatar = (ImageView) findView(R.id.moment_layout_rela_user_avatar);
        moment_layout_rela_content = (MyTextView) findView(R.id.moment_layout_rela_content);
        moment_layout_rela_address = (TextView) findView(R.id.moment_layout_rela_address);
        moment_layout_myy_dialog = (RelativeLayout) findView(R.id.moment_layout_myy_dialog);
        moment_layout_myy_dialog_count_rela_num = (TextView) findView(R.id.moment_layout_myy_dialog_count_rela_num);
        moment_layout_myy_dialog_btn_rela_recharge = (Button) findView(R.id.moment_layout_myy_dialog_btn_rela_recharge);
        moment_layout_myy_dialog_btn_rela_cancel = (Button) findView(R.id.moment_layout_myy_dialog_btn_rela_cancel);

        //引用moment_layout布局
        moment_layout = (NearbyMomentLayout) findView(R.id.moment_layout);

        rv_moment = (RecyclerView) findView(R.id.rv_moment);
        // Two rows scrolling horizontally.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        rv_moment.setLayoutManager(staggeredGridLayoutManager);
        rv_moment.addItemDecoration(new ItemDecoration2(DensityUtil.dp2px(getActivity(), 5))); //item 之间的分割线
        // The adapter is a field initializer, so it already exists when initView runs.
        rv_moment.setAdapter(baseRecyclerNoHeadAdapter);
        // With no item animator, the notifyItemChanged calls made on selection changes redraw
        // cards without a fade.
        rv_moment.setItemAnimator(null); //去除闪烁的动画

        iv_zoom_in = (ImageView) findView(R.id.iv_zoom_in);
        iv_zoom_out = (ImageView) findView(R.id.iv_zoom_out);
        iv_location = (ImageView) findView(R.id.iv_location);
        iv_yydh = (ImageView) findView(R.id.iv_yydh);
        iv_myy = (ImageView) findView(R.id.iv_myy);
        rl_bottom_arrow = findView(R.id.rl_bottom_arrow);
        iv_bottom_arrow = (ImageView) findView(R.id.iv_bottom_arrow);
        iv_nearby_list = (ImageView) findView(R.id.iv_nearby_list);
        // Must run after moment_layout_viewvideo is bound above, since it dereferences the view.
        initVideo();
    }

    /**
     * Prepares the inline video view once: muted, drawn above the map surface, sized on prepare,
     * and looped on completion.
     */
    private void initVideo() {
        if (moment_layout_viewvideo != null) {
            moment_layout_viewvideo.pause();
        }
        // Both z-order flags put the video surface above the window content, so it is visible over
        // the map's own surface.
        moment_layout_viewvideo.setZOrderOnTop(true);
        moment_layout_viewvideo.setZOrderMediaOverlay(true);
        // Left and right volume 0, so inline playback is always silent.
        moment_layout_viewvideo.setVolume(0, 0);
        moment_layout_viewvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Width is fitted to the screen first. If the scaled height would reach the screen
                // height, the width shrinks by the same ratio. Example: screen 1080x1920 and video
                // 1080x2400 give scaleX 1.0, a scaled height of 2400 ≥ 1920, scaleY 0.8 and
                // curWidth 864.
                float video_width = mp.getVideoWidth();
                float video_height = mp.getVideoHeight();
                int screenVideoWidth = ScreenUtil.getScreenWidth(getActivity());
                int screenVideoHeight = ScreenUtil.getScreenHeight(getActivity());
                float scaleX = screenVideoWidth / video_width;
                int curWidth = screenVideoWidth;
                int curHeiht;
                if (video_height * scaleX >= screenVideoHeight) {
                    float scaleY = (float) (screenVideoHeight) / (video_height * scaleX);
                    curWidth = (int) ((curWidth * scaleY) + 0.5f);
                } else {
                    curHeiht = (int) (video_height * scaleX + 0.5f);
                }
                // Only the width depends on the video. The height is always 200 dp in pixels.
                moment_layout_viewvideo.getHolder().setFixedSize(curWidth, DensityUtil.dp2px(getActivity(), 200));
                if (isplayVideo) {
                    // Playback becomes visible 2 s after prepare. The spinning start icon, the
                    // preview image and the look button stay until then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // stopVideo may have run during the 2 s wait. In that case the
                            // overlays are left as stopVideo set them.
                            if (!isplayVideo) {
                                return;
                            }
                            stopAnimation();
                            moment_layout_start.setVisibility(View.GONE);
                            moment_layout_myy.setVisibility(View.GONE);
                            moment_layout_viewvideo_bg.setVisibility(View.GONE);
                            moment_layout_viewvideo.start();
                        }
                    },2000);
                }
            }
        });
        moment_layout_viewvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes every clip loop until stopVideo.
                moment_layout_viewvideo.start();
            }
        });
    }

    /**
     * Clears isplayVideo first so any pending delayed start from onPrepared returns early. It then
     * swaps the video for its preview image and stops playback.
     */
    private void stopVideo() {
        isplayVideo = false;
        moment_layout_viewvideo.setVisibility(View.GONE);
        moment_layout_viewvideo_bg.setVisibility(View.VISIBLE);
        if (moment_layout_viewvideo != null) {
            moment_layout_viewvideo.pause();
            moment_layout_viewvideo.stopPlayback();
        }
    }

    /**
     * i is the current stage, 0 to 3. Dot i is highlighted, and with i = 3 no dot matches, so all
     * three look default. Rows before i show the loaded text at 14sp, and row i shows its loading
     * text at 18sp. Example: i = 2 leaves location and map as done and poi loading in large text.
     */
    void changeText(int i) {
        for (int j = 0; j < loadedTexts.length; j++) {
            if (j == i) {
                mIconPointViews[j].setImageResource(R.drawable.ic_banner_dot_down);
            } else {
                mIconPointViews[j].setImageResource(R.drawable.ic_banner_dot_default);
            }
        }

        switch (i) {
            case 0:
                tv_location.setText(loadingTexts[0]);
                tv_location.setTextSize(18);
                tv_map.setText(loadingTexts[1]);
                tv_poi.setText(loadingTexts[2]);
                break;
            case 1:
                tv_location.setText(loadedTexts[0]);
                tv_location.setTextSize(14);
                tv_map.setText(loadingTexts[1]);
                tv_map.setTextSize(18);
                tv_poi.setText(loadingTexts[2]);
                break;
            case 2:
                tv_location.setText(loadedTexts[0]);
                tv_location.setTextSize(14);
                tv_map.setText(loadedTexts[1]);
                tv_map.setTextSize(14);
                tv_poi.setText(loadingTexts[2]);
                tv_poi.setTextSize(18);
                break;
            case 3:
                tv_location.setText(loadedTexts[0]);
                tv_location.setTextSize(14);
                tv_map.setText(loadedTexts[1]);
                tv_map.setTextSize(14);
                tv_poi.setText(loadedTexts[2]);
                tv_poi.setTextSize(14);
                break;
        }
    }

    /**
     * Reads the three filter flags, each "1" when missing. loadMarkerable reads them again before
     * every request.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {


        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        showPYQ = sp.getString("showPYQ", "1");
        showMYY = sp.getString("showMYY", "1");
        showSPFX = sp.getString("showSPFX", "1");


    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop exits and nulls roadLensManager, so it is recreated here.
        if (roadLensManager == null) {
            roadLensManager = RoadLensManager.getInstance(getActivity());
        }
        // Reloads page 0 on each resume. The isRefreshing guard inside drops the call if a list
        // request is still running.
        loadMarkerable(0);
        // Refreshes the look count shown on the badge and in the recharge dialog.
        getMyyCount();
    }

    /**
     * 加载地图标注点和列表
     */
    private void loadMarkerable(int pageNo) {

        // 未登录不请求
        if (!MyApplication.isLogin()) {
            // A logged-out user is sent to LoginActivity. isRefreshing is not set, so a later call
            // can still load.
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            return;
        }

        // 尚未加载到定位坐标，不请求
        if (wgs84Lat == 0) {
            return;
        }

        // Only one list request runs at a time. isRefreshing is cleared when a list response is
        // handled or dropped in uiSuccess, or in uiError or uiFailure. Until then, every call here
        // returns early.
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;

        // Preferences are read again on each load, so a change saved by the filter popup applies
        // to the next request.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        showMYY = sp.getString("showMYY", "1");
        showPYQ = sp.getString("showPYQ", "1");
        showSPFX = sp.getString("showSPFX", "1");
        // Builds the type list from the flags: showMYY adds 1 and 7, showPYQ adds 2 and 6,
        // showSPFX adds 5. With all three on, "1,7,2,6,5," is trimmed to "1,7,2,6,5". With all off
        // it stays "" and is sent empty.
        String sai = "";
        if (showMYY.equals("1")) {
            sai = sai + "1,";
            sai = sai + "7,";
        }
        if (showPYQ.equals("1")) {
            sai = sai + "2,";
            sai = sai + "6,";
        }
        if (showSPFX.equals("1")) {
            sai = sai + "5,";
        }
        if (sai.length() > 1) {
            sai = sai.substring(0, sai.length() - 1);
        }
        // Sends the raw WGS-84 fix with 5000 and the page number. The thread name is the key that
        // uiSuccess, uiError, uiFailure and uiFinish match.
        netPost("hxcMomentsListForIndexV1",
                PackagePostData.hxcMomentsListForIndexV1("" + wgs84Lat, "" + wgs84Lng,
                        5000, "" + pageNo, sai), HxcMomentsListForIndexV1Bean.class);
    }

    public void onEventMainThread(LoginEvent loginEvent) {
    }

    /**
     * Keeps three places in step after a thumb change. First, the adapter item whose id equals
     * selectId (the id set by the last panel thumb click, not event.mid) gets its isThumbs flag,
     * and the panel thumb button takes the event state. Then the first view in viewList tagged
     * with event.mid gets its icon and count text adjusted.
     */
    public void onEventMainThread(PraiseEvent event) {
        String mid = event.mid;
        //点赞成功之后单独刷新item
        ArrayList<Moment> data = baseRecyclerNoHeadAdapter.getData();
        for (Moment moment : data) {
            if (moment.mId.equals(selectId)) {
                if (!event.isSelect) {
                    moment.isThumbs = "0";
                    moment_layout_thumb.setSelected(event.isSelect);
                }
                else {
                    moment.isThumbs = "1";
                    moment_layout_thumb.setSelected(event.isSelect);
                }
                break;
            }
        }
        for (View view : viewList) {
            if (mid != null && view.getTag().equals(mid)) {
                TextView tv_thumbs_num = (TextView) findViewForParent(view, R.id.tv_thumbs_num);
                ImageView iv_thumb = (ImageView) findViewForParent(view, R.id.iv_thumb);
                if (!event.isSelect) {
                    iv_thumb.setSelected(false);
                    String thumbs_num = tv_thumbs_num.getText().toString();
                    // The count text is a number followed by one character, so "12赞" parses to 12.
                    // Text in another shape throws NumberFormatException. The decrement only runs
                    // above 0, so the shown count never goes negative.
                    int num = Integer.parseInt((String) thumbs_num.subSequence(0, thumbs_num.length() - 1));
                    if (num > 0) {
                        num--;
                        tv_thumbs_num.setText(num + "赞");
                    }
                }
                else {
                    iv_thumb.setSelected(true);
                    String thumbs_num = tv_thumbs_num.getText().toString();
                    int num = Integer.parseInt((String) thumbs_num.subSequence(0, thumbs_num.length() - 1));
                    num++;
                    tv_thumbs_num.setText(num + "赞");
                }
                break;
            }
        }
    }

    /**
     * Replaces the view count text of the first view tagged with the event's id with the event's
     * number, rather than adding to it.
     */
    public void onEventMainThread(UpdatePageViewEvent event) {
        String mid = event.mId;
        int num = event.num;
        for (View view : viewList) {
            if (mid != null && view.getTag().equals(mid)) {
                TextView tv_page_view = (TextView) findViewForParent(view, R.id.tv_page_view);
                tv_page_view.setText(num + "浏览");
                break;
            }
        }
    }

    /**
     * Wires listeners to views and to the child list fragment. It must run after initView has
     * bound them.
     */
    @Override
    protected void initEvent() {
        // Thumb actions from the list fragment go to the same requests as the panel thumb button,
        // and their responses land in uiSuccess.
        MomentVPAdapter.OnItemThumdsClick onItemThumdsClick = new MomentVPAdapter.OnItemThumdsClick() {
            @Override
            public void thumds(View v, Moment item) {
                hxcThumdsMoments(v, item);
            }

            @Override
            public void cancelThumds(View v, Moment item) {
                hxcCancelThumdsMoments(v, item);
            }
        };
        nearbyListFragment.setOnItemThumdsClick(onItemThumdsClick);


        MomentVPAdapter.OnItemCommentClick onItemCommentClick = new MomentVPAdapter.OnItemCommentClick() {

            @Override
            public void comment(View v, Moment item) {
                Moment moment = item;
                // Only moments with status "1" open the detail screen from a comment tap. Other
                // statuses do nothing.
                if ("1".equals(moment.status)) {
                    startActivity(new Intent(mActivity, PhotoDetailActivity.class).putExtra("mId", moment.mId).putExtra("isMedia", false).putExtra("isComment", true));
                }
            }
        };
        nearbyListFragment.setOnItemCommentClick(onItemCommentClick);

        // A downward swipe on the panel restores the full map at once. After 300 ms it hides the
        // panel, and when hiding finishes it shows the header and footer again. The same sequence
        // runs for the bottom arrow, which also stops the video.
        moment_layout.setOnSlideListener(new NearbyMomentLayout.OnSlideListener() {

            @Override
            public void onSlide(NearbyMomentLayout.SlideType type) {
                switch (type) {
                    case DOWN:
                        mapShowAtFull();
                        uiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                moment_layout.hide(new NearbyMomentLayout.OnHideListener() {

                                    @Override
                                    public void onHideFinished() {
                                        rl_bottom_arrow.setVisibility(View.GONE);
                                        mNearbyFragment.setHeadVisibility(View.VISIBLE);
                                        mMainActivity.setFootVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }, 300);
                        break;
                }
            }
        });

        iv_zoom_in.setOnClickListener(this);
        iv_zoom_out.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_yydh.setOnClickListener(this);
        iv_myy.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_bottom_arrow.setOnClickListener(this);
        iv_nearby_list.setOnClickListener(this);
        myy_count_rela.setOnClickListener(this);
        //---弹出区域点击---
        moment_layout_myy_dialog_btn_rela_recharge.setOnClickListener(this);
        moment_layout_myy_dialog_btn_rela_cancel.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        super.onLocationChanged(loc);
        if (loc == null || loc.getErrorCode() != 0) {
            return;
        }

        // 保持我的坐标最后一个添加
        if (myMarkerable.getMarker() != null) {
            // Removing before adding keeps the own marker as the last one added, at the latest
            // coordinates.
            myMarkerable.getMarker().remove();
        }
        addMarkerable(myMarkerable);

        // Loads and recenters only while no moments are held. After a list has arrived, further
        // fixes do not refetch.
        if (momentList.size() == 0) {
            if (MyApplication.isLogin()) {
                loadMarkerable(0);
            } else {
                startActivity(new Intent(getActivity(),LoginActivity.class));
            }

            // The camera jumps to the user only on the first fix that arrives while the list is
            // still empty.
            if (isFirstLocation) {
                // 首次定位成功后，将地图镜头移至自己的位置
                changeCameraToMyPosition();
                isFirstLocation = false;
            }
        }

        changeText(1);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if (MyApplication.isLogin()) {
            loadMarkerable(0);
        } else {
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
    }

    /**
     * Only the first camera change finish advances the radar to stage 2. Later camera changes are
     * ignored here.
     */
    boolean isFirstChange = true;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isFirstChange) {
            isFirstChange = false;
            changeText(2);
        }
    }

    /**
     * marker被点击
     */
    @Override
    protected boolean onMarkerableClick(final Markerable markerable) {
        if (markerable.equals(myMarkerable)) {

        } else {

            // Every marker other than the own one is expected to carry a Moment as its bean. Any
            // other bean type throws ClassCastException.
            final Moment bean = ((Moment) markerable.getBean());

            // 隐藏地图ui
            showOrHideMapUi(false);
            moment_layout.show(new NearbyMomentLayout.OnShowListener() {

                @Override
                public void onShowFinished() {
                    rl_bottom_arrow.setVisibility(View.VISIBLE);
                    mapShowAtTop();

                    // The momentList index is used as the adapter position, which holds because
                    // refreshVpMoment copies momentList in order.
                    for (int i = 0; i < momentList.size(); i++) {
                        Markerable m = momentList.get(i);
                        if (m.equals(markerable)) {
                            final int finalI = i;
                            uiHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    baseRecyclerNoHeadAdapterSelect = finalI;
                                    baseRecyclerNoHeadAdapter.notifyDataSetChanged();

                                    rv_moment.scrollToPosition(baseRecyclerNoHeadAdapterSelect);
                                    // Bounds check in case the adapter shrank during the 150 ms
                                    // delay.
                                    if (baseRecyclerNoHeadAdapterSelect < baseRecyclerNoHeadAdapter.getData().size()) {
                                        Moment moment = (Moment) baseRecyclerNoHeadAdapter.getData().get(baseRecyclerNoHeadAdapterSelect);
                                        onItemClick(moment);
                                    }
                                }
                            }, 150);
                            break;
                        }
                    }

                }
            });

            return true;
        }

        return false;
    }

    /**
     * Fills the panel for one moment. First it resets it: stops any spinner, restores icons, shows
     * the preview image, and hides the recharge dialog and the video. Then it branches on
     * mediaType: "6" and "7" show the first preview and speed, "6" adds the thumb and play
     * buttons, "5" shows the look button, and other types hide speed, with "1" getting a preview
     * and a thumb. Avatar and content text are set last for every type.
     */
    private void onItemClick(final Moment moment) {
        refreshFocusMarkerable(moment);
        stopAnimation();
        moment_layout_start.setImageResource(R.drawable.media_start);
        moment_layout_myy.setImageResource(R.drawable.myy_icon_big);
        moment_layout_viewvideo_bg.setVisibility(View.VISIBLE);
        moment_layout_myy_dialog.setVisibility(View.GONE);
        moment_layout_rela_address.setVisibility(View.VISIBLE);
        moment_layout_viewvideo.setVisibility(View.GONE);
        // The listener is replaced on every call, so a tap on the video always refers to the
        // moment shown now.
        moment_layout_viewvideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopVideo();
                if (moment.mediaType.equals("6")) {
                    // 视频
                    startActivity(new Intent(mActivity, PhotoDetailActivity.class).putExtra("mId", moment.mId).putExtra("isMedia", true));
                } else if (moment.mediaType.equals("5")) {// 路眼视频
                    // mPlayUrl and resourceFileId are the values last set by a successful camera
                    // command in loadInfo or Background. They are empty strings until then.
                    startActivity(new Intent(mActivity, MyyActivity.class).putExtra("mPlayUrl", mPlayUrl).putExtra("resourceFileId", resourceFileId).putExtra("deviceId", moment.deviceId)
                            .putExtra("speed", moment.speed).putExtra("weather", moment.weather).putExtra("temperature", moment.temperature).putExtra("direction", moment.direction)
                            .putExtra("mAddress", moment.localtionName).putExtra("isMyy", true));
                }

                moment_layout_start.setImageResource(R.drawable.media_start);
                moment_layout_myy.setImageResource(R.drawable.myy_icon_big);
                moment_layout_start.setVisibility(View.VISIBLE);
                moment_layout_viewvideo_bg.setVisibility(View.VISIBLE);
            }
        });

        if (moment.mediaType.equals("6") || moment.mediaType.equals("7")) {

            moment_layout_myy.setVisibility(View.GONE);
            // Types "6" and "7" read media.get(0), so they need at least one media item. An empty
            // list throws IndexOutOfBoundsException.
            ImageLoaderUtil.loadImageByOptions(firstMediaOptions, moment_layout_viewvideo_bg,
                    moment.media.get(0).mdPreviewUrl);

            if (moment.mediaType.equals("6")) {
                moment_layout_viewvideo_bg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                moment_layout_thumb.setVisibility(View.VISIBLE);
                if (moment.isThumbs != null && moment.isThumbs.equals("0")) {
                    moment_layout_thumb.setSelected(false);
                } else {
                    moment_layout_thumb.setSelected(true);
                }

                moment_layout_thumb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // selectId is recorded before the request so that uiSuccess and the
                        // PraiseEvent handler can find this moment in the adapter.
                        selectId = moment.mId;
                        // In this branch the button's selected state is not flipped locally. It
                        // changes in uiSuccess only when the thumb request succeeds.
                        if (moment_layout_thumb.isSelected()) {
                            hxcCancelThumdsMoments(moment_layout_thumb, moment);
                        } else {
                            hxcThumdsMoments(moment_layout_thumb, moment);
                        }
                    }
                });
                moment_layout_start.setVisibility(View.VISIBLE);
                moment_layout_start.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sets the flag the prepared callback checks, spins the start icon and
                        // shows the video view. The overlays are hidden only after the 2 s delay
                        // in onPrepared.
                        isplayVideo = true;
                        moment_layout_start.setImageResource(R.drawable.addmedia_bg);
                        startAnimation(moment_layout_start);
                        moment_layout_viewvideo.setVisibility(View.VISIBLE);
                        moment_layout_viewvideo.setVideoURI(Uri.parse(moment.media.get(0).mdUrl));
                        moment_layout_viewvideo.start();
                    }
                });
            } else {
                moment_layout_viewvideo_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes every preview URL of the moment, or an empty array when it has no
                        // media. direction is sent as an empty string.
                        String[] urls = new String[]{};
                        if (moment.media != null && moment.media.size() > 0) {
                            urls = new String[moment.media.size()];
                            for (int a = 0; a < moment.media.size(); a++) {
                                urls[a] = moment.media.get(a).mdPreviewUrl;
                            }
                        }
                        startActivity(new Intent(mActivity, MyyPicActivity.class).putExtra("urls", urls)
                                .putExtra("speed", moment.speed).putExtra("direction", "")
                                .putExtra("address", moment.localtionName).putExtra("weather", moment.weather)
                                .putExtra("temperature", moment.temperature).putExtra("myyCount", myyCount));
                    }
                });
                moment_layout_start.setVisibility(View.GONE);
                moment_layout_thumb.setVisibility(View.GONE);
            }

            moment_layout_speed_icon.setVisibility(View.VISIBLE);
            moment_layout_speed.setVisibility(View.VISIBLE);
            // Empty speed shows as "0". The text is parsed as a double and truncated, so "45.7"
            // becomes 45. Below 30 selects speed_icon2, 30 to 59 speed_icon1, and 60 and above
            // speed_icon3. Non-numeric speed throws NumberFormatException.
            moment_layout_speed.setText(!TextUtils.isEmpty(moment.speed) ? moment.speed : "0");
            int speed = (int) Double.parseDouble(moment_layout_speed.getText().toString());
            if (speed < 30) {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon2);
            } else if (speed < 60) {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon1);
            } else {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon3);
            }

            moment_layout_rela_address.setText(moment.localtionName);
        } else if (moment.mediaType.equals("5")) {
            moment_layout_viewvideo_bg.setImageResource(R.drawable.myy_bg2);
            moment_layout_viewvideo_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            moment_layout_start.setVisibility(View.GONE);
            moment_layout_myy.setVisibility(View.VISIBLE);
            moment_layout_myy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty count is treated as 0. Any positive count starts a camera request
                    // through loadInfo. Otherwise the recharge dialog replaces the address line,
                    // and both dialog buttons restore that line.
                    int count = TextUtils.isEmpty(myyCount) ? 0 : Integer.parseInt(myyCount);
                    if (count > 0) {
                        isplayVideo = true;
                        moment_layout_myy.setImageResource(R.drawable.addmedia_bg);
                        startAnimation(moment_layout_myy);
                        moment_layout_viewvideo.setVisibility(View.VISIBLE);
                        loadInfo(moment.deviceId);
                    } else {
                        moment_layout_myy_dialog.setVisibility(View.VISIBLE);
                        moment_layout_rela_address.setVisibility(View.GONE);
                    }
                }
            });
            moment_layout_thumb.setVisibility(View.GONE);
            moment_layout_speed_icon.setVisibility(View.VISIBLE);
            moment_layout_speed.setVisibility(View.VISIBLE);
            moment_layout_speed.setText(!TextUtils.isEmpty(moment.speed) ? moment.speed : "0");
            // As in the branch above, speed is parsed as a double and truncated.
            int speed = (int) Double.parseDouble(moment_layout_speed.getText().toString());
            if (speed < 30) {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon2);
            } else if (speed < 60) {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon1);
            } else {
                moment_layout_speed_icon.setImageResource(R.drawable.speed_icon3);
            }
            // The address for type "5" comes from the coordinates, which uiSuccess has already
            // converted to GCJ-02, rather than from localtionName.
            LatLonPoint latLonPoint = new LatLonPoint(moment.latitude, moment.longitude);
            AddressUtils.getAddressByLatLonPoint(getActivity(), latLonPoint, moment_layout_rela_address);
        } else {
            moment_layout_start.setVisibility(View.GONE);
            moment_layout_myy.setVisibility(View.GONE);
            if (moment.mediaType.equals("1")) {
                ImageLoaderUtil.loadImageByOptions(firstMediaOptions, moment_layout_viewvideo_bg,
                        moment.media.get(0).mdPreviewUrl);
                moment_layout_viewvideo_bg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, PhotoDetailActivity.class)
                                .putExtra("mId", moment.mId).putExtra("isMedia", false));
                    }
                });
                moment_layout_thumb.setVisibility(View.VISIBLE);
                if (moment.isThumbs != null && moment.isThumbs.equals("0")) {
                    moment_layout_thumb.setSelected(false);
                } else {
                    moment_layout_thumb.setSelected(true);
                }
                moment_layout_thumb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectId = moment.mId;
                        if (moment_layout_thumb.isSelected()) {
                            // Unlike type "6", this branch flips the button at once. A successful
                            // response in uiSuccess then sets the same state again.
                            moment_layout_thumb.setSelected(false);
                            hxcCancelThumdsMoments(moment_layout_thumb, moment);
                        } else {
                            moment_layout_thumb.setSelected(true);
                            hxcThumdsMoments(moment_layout_thumb, moment);
                        }
                    }
                });
            } else {
                moment_layout_thumb.setVisibility(View.GONE);
            }
            moment_layout_speed_icon.setVisibility(View.GONE);
            moment_layout_speed.setVisibility(View.GONE);
            moment_layout_rela_address.setText(moment.localtionName);
        }
        // The avatar is loaded only for a non-empty URL.
        if (StringUtil.isNoEmpty(moment.userAvatar)) {
            ImageLoaderUtil.loadImageByOptions(avatar_options, moment_layout_rela_user_avatar,
                    moment.userAvatar);
        }
        moment_layout_rela_content.setMyText(moment.content);
    }

    /**
     * 图标动画
     */
    public void startAnimation(View v) {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
        animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());// 匀速插值器
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * end() jumps the rotation to 360 degrees, which looks the same as 0, so the icon is not left
     * tilted when the animator is dropped.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Hides the header and footer at once. After 300 ms the map is laid out above moment_layout
     * and scroll and tilt are turned off, so one-finger swipes reach onTouch as marker steps
     * instead of panning. isCanMapSlide becomes true only at that point.
     */
    private void mapShowAtTop() {
        mNearbyFragment.setHeadVisibility(View.GONE);
        mMainActivity.setFootVisibility(View.GONE);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isCanMapSlide = true;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
                lp.addRule(RelativeLayout.ABOVE, R.id.moment_layout);
                mapView.setLayoutParams(lp);
                mUiSettings.setScrollGesturesEnabled(false); // 地图跟随手指移动
                mUiSettings.setTiltGesturesEnabled(false); // 地图控制手指倾斜
            }
        }, 300);
    }

    /**
     * Reverses mapShowAtTop immediately, without a delay: map controls shown, map full height, and
     * scroll, tilt and zoom gestures enabled. isCanMapSlide is cleared so swipes reload the list
     * again.
     */
    private void mapShowAtFull() {
        showOrHideMapUi(true);
        isCanMapSlide = false;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mapView.setLayoutParams(lp);
        mUiSettings.setScrollGesturesEnabled(true); // 地图跟随手指移动
        mUiSettings.setTiltGesturesEnabled(true); // 地图控制手指倾斜
        mUiSettings.setZoomGesturesEnabled(true); // 双指捏合

    }

    /**
     * The look count badge is visible exactly when the zoom, location and filter controls are
     * hidden, so one of the two groups always shows.
     */
    private void showOrHideMapUi(boolean isShow) {
        findView(R.id.ll_map_ui_right).setVisibility(isShow ? View.VISIBLE : View.GONE);
        iv_myy.setVisibility(isShow ? View.VISIBLE : View.GONE);
        myy_count_rela.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowHeadAndBottom(boolean isShow) {
        if (isShow) {
            mNearbyFragment.setHeadVisibility(View.VISIBLE);
            mMainActivity.setFootVisibility(View.VISIBLE);
        } else {
            mNearbyFragment.setHeadVisibility(View.GONE);
            mMainActivity.setFootVisibility(View.GONE);
        }
    }

    /**
     * A swipe counts when either axis moves at least slideEventMinDistance, and the larger axis
     * picks the direction. Equal movement on both axes is treated as vertical. Example with a 75
     * px minimum: dx = -120 and dy = 40 give |dx| > |dy| and dx < 0, so direction 0. On the full
     * map any counted swipe reloads page 0.
     */
    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                int distanceX = (int) (event.getRawX() - downRawX);
                int distanceY = (int) (event.getRawY() - downRawY);
                if (Math.abs(distanceX) >= slideEventMinDistance || Math.abs(distanceY) >= slideEventMinDistance) {
                    // 0:左 1:上 2:右 3:下
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mapSlideEvent(distanceX > 0 ? 2 : 0);
                    } else {
                        mapSlideEvent(distanceY > 0 ? 3 : 1);
                    }

                    if (!isCanMapSlide) {
                        // Subject to the isRefreshing guard, so fast repeated swipes start at most
                        // one request at a time.
                        loadMarkerable(0);
                    }
                }
                break;

        }
    }

    /**
     * 地图滑动事件
     *
     * @param eventType
     */
    private void mapSlideEvent(int eventType) {
        if (isCanMapSlide) {
            Markerable moveMar = null; // 需要移到的下一个marker
            switch (eventType) {
                case 0: // 地图向左滑，则在Marker中寻找focus后的下一个marker
                    if (xSortMarkerables.size() > 0) {
                        for (int i = 0; i < xSortMarkerables.size(); i++) {
                            Markerable mar = xSortMarkerables.get(i);
                            if (focusMarkerable.equals(mar)) {
                                if (i < xSortMarkerables.size() - 1) {
                                    moveMar = xSortMarkerables.get(i + 1);
                                    for (int j = 0; j < momentList.size(); j++) {
                                        Markerable marker = momentList.get(j);
                                        if (marker.equals(moveMar)) {
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;

                case 1: // 地图向上滑，则在Marker中寻找focus后的下一个marker
                    if (ySortMarkerables.size() > 0) {
                        for (int i = 0; i < ySortMarkerables.size(); i++) {
                            Markerable mar = ySortMarkerables.get(i);
                            if (focusMarkerable.equals(mar)) {
                                if (i < ySortMarkerables.size() - 1) {
                                    moveMar = ySortMarkerables.get(i + 1);
                                    for (int j = 0; j < momentList.size(); j++) {
                                        Markerable marker = momentList.get(j);
                                        if (moveMar.equals(marker)) {
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;

                case 2: // 地图向右滑，则在Marker中寻找focus前的上一个marker
                    if (xSortMarkerables.size() > 0) {
                        for (int i = 0; i < xSortMarkerables.size(); i++) {
                            Markerable mar = xSortMarkerables.get(i);
                            if (focusMarkerable.equals(mar)) {
                                if (i > 0) {
                                    moveMar = xSortMarkerables.get(i - 1);
                                    for (int j = 0; j < momentList.size(); j++) {
                                        Markerable marker = momentList.get(j);
                                        if (marker.equals(moveMar)) {
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;

                case 3: // 地图向下滑，则在Marker中寻找focus前的上一个marker
                    if (ySortMarkerables.size() > 0) {
                        for (int i = 0; i < ySortMarkerables.size(); i++) {
                            Markerable mar = ySortMarkerables.get(i);
                            if (focusMarkerable.equals(mar)) {
                                if (i > 0) {
                                    moveMar = ySortMarkerables.get(i - 1);
                                    for (int j = 0; j < momentList.size(); j++) {
                                        Markerable marker = momentList.get(j);
                                        if (moveMar.equals(marker)) {
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onStop() {
        // The RoadLens session is closed and the field nulled. onResume creates it again.
        super.onStop();
        if (roadLensManager != null) {
            roadLensManager.exitRoadLens();
            roadLensManager = null;
        }
        // Stops inline playback so no video keeps running while the fragment is not visible.
        stopVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
        // Both maps are static, so clearing here also empties them for any other instance.
        mmy_see.clear();
        media_see.clear();
    }

    @Override
    public void onDestroyView() {
        // Tears down the network helper before the view goes away, so no late callback touches the
        // released views through it.
        mNetHelp.onDestroy();
        super.onDestroyView();

        // Stops a running status poll. cancel(true) interrupts its sleep, and mFlat = false ends
        // its loop.
        if (mBackground != null) {
            mBackground.cancel(true);
            mBackground.mFlat = false;
            mBackground = null;
        }
    }

    public void cancelNet(String threadName) {
        mNetHelp.cancelwhichNet(threadName);
    }

    public void cancelAllNet() {
        mNetHelp.cancelAllNet();
    }

    /**
     * Resolves the title from a string resource. Unlike the two overloads below, it shows the HUD
     * even when the fragment is not visible.
     */
    public void showProgressHUD(int titlesId, String threadName) {
        mNetHelp.showProgressHUD(getResources().getText(titlesId).toString(), threadName);
    }

    public void showProgressHUD(String threadName) {
        if (isVisible()) {
            mNetHelp.showProgressHUD("", threadName);
        }
    }

    public void showProgressHUD(String protitle, String threadName) {
        if (isVisible()) {
            mNetHelp.showProgressHUD(protitle, threadName);
        }
    }

    public void dissmisProgressHUD() {
        mNetHelp.dismissHud();
    }

    /**
     * Prefixes MyApplication.APP_URL. netGet below passes its url through unchanged.
     */
    public void netPost(String threadName, String url, Class<?> cls) {
        mNetHelp.netPost(threadName, MyApplication.APP_URL, url, cls);
    }

    public void netPost(String threadName, String url, Class<?> cls, Object objects) {
        mNetHelp.netPost(threadName, MyApplication.APP_URL, url, cls, objects);
    }

    public void netGet(String threadName, String url, Object objects) {
        mNetHelp.netGet(threadName, url, objects);
    }

    public void hxcCancelThumdsMoments(View v, Moment item) {
        // Posts with no response class and passes the tapped view as the extra object. uiSuccess
        // tells the result apart only by the thread name.
        String param = PackagePostData.hxcCancelThumdsMoments(item.mId);
        netPost("hxcCancelThumdsMoments", param, null, v);
    }

    public void hxcThumdsMoments(View v, Moment item) {
        String param = PackagePostData.hxcThumdsMoments(item.mId);
        netPost("hxcThumdsMoments", param, null, v);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        if ("hxcMomentsListForIndexV1".equals(msg.threadName)) { // 获取周边点列表
            // List responses are dropped until the map has loaded. On this path isRefreshing is
            // cleared, so onMapLoaded can request again.
            if (!isMapLoaded) {
                // 如果地图尚未加载完成,不处理请求接口后的数据
                isRefreshing = false;
                return;
            }
            // Page 0 replaces the held moments and other pages append. Each moment is converted to
            // GCJ-02 and given its marker views before it is added. The adapter and markers are
            // then rebuilt from the whole list, and isRefreshing is cleared only after that.
            HxcMomentsListForIndexV1Bean bean = (HxcMomentsListForIndexV1Bean) msg.responsebean;
            if (bean.pageNo == 0) {
                momentList.clear();
            }

            for (Moment m : bean.detail.moments) {

                // Converts in place, so each moment must pass here once. A second conversion would
                // shift its position again.
                castMomentLatLngFromWgs84ToGcj02(m);
                setMarkerIconView(m);
                momentList.add(m);
            }

            refreshVpMoment();
            refreshMarkerableList();

            isRefreshing = false;

        } else if ("closeNavigateTask".equals(msg.threadName)) {
            // 关闭摇摇成功 , 清除本地任务信息
            SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharepre.edit();
            editor.putString("taskId", null);
            editor.putString("startTime", null);
            editor.putString("splatitude", null);
            editor.putString("splongitude", null);
            editor.putString("eplatitude", null);
            editor.putString("eplongitude", null);
            editor.putString("currentStateWord", null);
            editor.putString("currentStatus", null);
            editor.putString("icontype", null);
            editor.putString("recvUserId", null);
            editor.putString("vehicleId", null);
            editor.putString("vehiclephone", null);
            editor.putString("vehiclephoned", null);
            editor.commit();
        } else if ("hxcThumdsMoments".equals(msg.threadName)) {
            // The panel button and the isThumbs flag of the adapter item with id selectId are set
            // from the server's success. The card drawn for that item is not re-bound here.
            moment_layout_thumb.setSelected(true);
            ArrayList<Moment> data = baseRecyclerNoHeadAdapter.getData();
            for (Moment moment : data) {
                if (moment.mId.equals(selectId)) {
                    moment.isThumbs = "1";
                    break;
                }
            }
        } else if ("hxcCancelThumdsMoments".equals(msg.threadName)) {
            moment_layout_thumb.setSelected(false);
            ArrayList<Moment> data = baseRecyclerNoHeadAdapter.getData();
            for (Moment moment : data) {
                if (moment.mId.equals(selectId)) {
                    moment.isThumbs = "0";
                    break;
                }
            }
        } else if ("hxcAddMomentsWithRoadlens".equals(msg.threadName)) {
            ToastManager.showShort(getActivity(), "瞄一眼视频分享成功！");
        }
    }

    /**
     * 扫描view的隐藏动画
     */
    public void setAlphaAnim(final View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "gone", 1.0f, 0.0f).setDuration(2000);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                view.setVisibility(View.GONE);
                radarScanDialog.dismiss();

                if (isFirstLoad) {
                    isFirstLoad = false;
                }
            }
        });
    }

    /**
     * 将Markerable点的wgs84坐标转为gcj02坐标
     *
     * @param m
     */
    private void castMomentLatLngFromWgs84ToGcj02(Moment m) {
        LocationConvert.GeoPoint geoPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(m.latitude, m.longitude));
        m.latitude = geoPoint.lat;
        m.longitude = geoPoint.lng;
    }

    /**
     * 设置Marker的自定义图标
     *
     * @param m
     */
    private void setMarkerIconView(Moment m) {
        setNornalView(m);
        setFocusView(m);
    }

    /**
     * 未选中状态,地图标注点view
     *
     * @param m
     */
    private View setNornalView(final Moment m) {
        final View normal = LayoutInflater.from(getContext()).inflate(R.layout.layout_marke_normal, null);
        if (m.mediaType.equals("5")) {
            normal.findViewById(R.id.marke_normal_myy_rl).setVisibility(View.VISIBLE);
            normal.findViewById(R.id.marke_normal_media_rl).setVisibility(View.GONE);
            ImageView imageView = (ImageView) normal.findViewById(R.id.marke_normal_iv2);

            if (m.userAvatar != null && !m.userAvatar.equals("")) {
                ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageView, m.userAvatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        m.setMarkerIconViewNormal(BitmapDescriptorFactory.fromView(normal));
                        if (m.getMarker().getObject() != null && (m.getMarker().getObject() instanceof Markerable)) {
                            m.getMarker().setIcon(m.getMarkerIconViewNormal());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            normal.findViewById(R.id.marke_normal_myy_rl).setVisibility(View.GONE);
            normal.findViewById(R.id.marke_normal_media_rl).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) normal.findViewById(R.id.marke_normal_iv);
            if (m.media != null && m.media.size() > 0) {
                if (m.media.get(0).mdPreviewUrl != null && !m.media.get(0).mdPreviewUrl.equals("")) {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageView, m.media.get(0).mdPreviewUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            m.setMarkerIconViewNormal(BitmapDescriptorFactory.fromView(normal));
                            if (m.getMarker().getObject() != null && (m.getMarker().getObject() instanceof Markerable)) {
                                m.getMarker().setIcon(m.getMarkerIconViewNormal());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
            if (m.mediaType.equals("6")) {
                normal.findViewById(R.id.marke_normal_start).setVisibility(View.VISIBLE);
            }
        }
        return normal;
    }

    /**
     * 选中状态,地图标注点view
     *
     * @param m
     */
    private View setFocusView(final Moment m) {
        // Same layout choices as setNornalView, for the focused state. The rendered descriptor is
        // only stored on the moment; the marker's current icon is not changed here.
        final View focus = LayoutInflater.from(getContext()).inflate(R.layout.layout_marke_focus, null);
        if (m.mediaType.equals("5")) {
            focus.findViewById(R.id.marke_focus_myy_rl).setVisibility(View.VISIBLE);
            focus.findViewById(R.id.marke_focus_media_rl).setVisibility(View.GONE);
            ImageView imageView = (ImageView) focus.findViewById(R.id.marke_focus_iv2);
            if (m.userAvatar != null && !m.userAvatar.equals("")) {
                ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageView, m.userAvatar, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        m.setMarkerIconViewFocus(BitmapDescriptorFactory.fromView(focus));
                        if (m.getMarker().getObject() != null && (m.getMarker().getObject() instanceof Markerable)) {
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            focus.findViewById(R.id.marke_focus_myy_rl).setVisibility(View.GONE);
            focus.findViewById(R.id.marke_focus_media_rl).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) focus.findViewById(R.id.marke_focus_iv);
            if (m.media != null && m.media.size() > 0) {
                if (m.media.get(0).mdPreviewUrl != null && !m.media.get(0).mdPreviewUrl.equals("")) {
                    ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageView, m.media.get(0).mdPreviewUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            m.setMarkerIconViewFocus(BitmapDescriptorFactory.fromView(focus));
                            if (m.getMarker().getObject() != null && (m.getMarker().getObject() instanceof Markerable)) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
            if (m.mediaType.equals("6")) {
                focus.findViewById(R.id.marke_focus_start).setVisibility(View.VISIBLE);
            }
        }
        return focus;
    }

    /**
     * Adapter position of the highlighted card, -1 when none. It is set by card taps and by marker
     * taps, and convert compares each position with it.
     */
    int baseRecyclerNoHeadAdapterSelect = -1;

    /**
     * 底部动态列表适配器
     */
    BaseRecyclerNoHeadAdapter baseRecyclerNoHeadAdapter = new BaseRecyclerNoHeadAdapter() {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_recycler_nearby_moment;
        }

        @Override
        public void convert(final BaseRecyclerNoHeadAdapter.VH holder2, Object data2, final int position) {
            final Moment item = (Moment) data2;

            ViewGroup.LayoutParams lp = holder2.itemView.getLayoutParams();
            // Integer division first: on a 1080 px wide screen, 1080 / 10 * 3 = 324 px per card,
            // with a fixed 60 dp height.
            lp.width = ScreenUtil.getScreenWidth(getActivity()) / 10 * 3;
            lp.height = DensityUtil.dp2px(getActivity(), 60);
            holder2.itemView.setLayoutParams(lp);

            // Highlight is set on every bind because recycled holders keep the selected state of
            // their previous item.
            if (position == baseRecyclerNoHeadAdapterSelect) {
                holder2.getView(R.id.item_recycler_nearby_rela).setSelected(true);
            } else {
                holder2.getView(R.id.item_recycler_nearby_rela).setSelected(false);
            }

            ImageView imageview = (ImageView) holder2.getView(R.id.image_bg);
            ImageView media_start = (ImageView) holder2.getView(R.id.media_start);
            ImageView media_myy = (ImageView) holder2.getView(R.id.media_myy);


            RelativeLayout rela_pic = (RelativeLayout) holder2.getView(R.id.rela_pic);
            TextView rela_pic_num = (TextView) holder2.getView(R.id.rela_pic_num);
            RelativeLayout rela_speed = (RelativeLayout) holder2.getView(R.id.rela_speed);
            TextView rela_speed_text = (TextView) holder2.getView(R.id.rela_speed_text);

            TextView time1 = (TextView) holder2.getView(R.id.time1);
            TextView time2 = (TextView) holder2.getView(R.id.time2);
            TextView address = (TextView) holder2.getView(R.id.address);

            time1.setVisibility(View.VISIBLE);
            time2.setVisibility(View.VISIBLE);
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped item is highlighted directly. The previous position, if any, is
                    // redrawn to clear its highlight before the index moves to this position.
                    holder2.getView(R.id.item_recycler_nearby_rela).setSelected(true);
                    int last = baseRecyclerNoHeadAdapterSelect;
                    if (last != -1) notifyItemChanged(last);
                    Log.e("dna", "notifyItemChanged: " + baseRecyclerNoHeadAdapterSelect);
                    baseRecyclerNoHeadAdapterSelect = position;

                    // Guards against a position beyond the current data, for example from a holder
                    // bound before the list shrank.
                    if (baseRecyclerNoHeadAdapterSelect < baseRecyclerNoHeadAdapter.getData().size()) {
                        Moment moment = (Moment) baseRecyclerNoHeadAdapter.getData().get(baseRecyclerNoHeadAdapterSelect);
                        NearbyTabFragment.this.onItemClick(moment);
                    }
                }
            });
            // Types "6" and "7" read media.get(0), so an item of these types with no media throws
            // IndexOutOfBoundsException during binding.
            if (item.mediaType.equals("6") || item.mediaType.equals("7")) {
                ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageview,
                        item.media.get(0).mdPreviewUrl);
                if (item.mediaType.equals("6")) {
                    media_start.setVisibility(View.VISIBLE);
                } else {
                    media_start.setVisibility(View.GONE);
                }
                media_myy.setVisibility(View.GONE);

                rela_pic.setVisibility(View.GONE);
                rela_speed.setVisibility(View.VISIBLE);
                rela_speed_text.setText(!TextUtils.isEmpty(item.speed) ? item.speed : "0");

                // A formatted time longer than 5 characters is split into characters 2 to 9 and 11
                // to 15, so it must be at least 16 characters long or substring throws. A result
                // of 5 characters or fewer is shown whole in time1.
                String time = DateUtil.setTime2(item.addTime);
                if (time.length() > 5) {
                    time1.setText(time.substring(2, 10));
                    time2.setText(time.substring(11, 16));
                    time2.setVisibility(View.VISIBLE);
                } else {
                    time1.setText(time);
                    time2.setVisibility(View.GONE);
                }
                // A server-provided short address is preferred. Only an empty one triggers a
                // reverse geocode into the text view.
                if (TextUtils.isEmpty(item.sAddr)) {
                    LatLonPoint latLonPoint = new LatLonPoint(item.latitude, item.longitude);
                    AddressUtils.getSimpleAddressByLatLonPoint2(getActivity(), latLonPoint, address);
                } else {
                    address.setText(item.sAddr);
                }
            }
            else if (item.mediaType.equals("5")) {
                // Type "5" cards use a fixed background, hide both time lines and always take
                // their address from reverse geocoding.
                imageview.setImageResource(R.drawable.myy_bg2);
                media_start.setVisibility(View.GONE);
                media_myy.setVisibility(View.VISIBLE);

                rela_pic.setVisibility(View.GONE);
                rela_speed.setVisibility(View.VISIBLE);
                rela_speed_text.setText(!TextUtils.isEmpty(item.speed) ? item.speed : "0");

                DateUtil.setTime2(item.addTime);
                time1.setVisibility(View.GONE);
                time2.setVisibility(View.GONE);
                LatLonPoint latLonPoint = new LatLonPoint(item.latitude, item.longitude);
                AddressUtils.getSimpleAddressByLatLonPoint2(getActivity(), latLonPoint, address);


            } else {
                String url = item.media.get(0).mdPreviewUrl;
                ImageLoaderUtil.loadImageByOptions(firstMediaOptions, imageview, url);
                media_start.setVisibility(View.GONE);
                media_myy.setVisibility(View.GONE);

                // The count badge appears only for more than one media item, e.g. 3 images show
                // "3".
                if (item.media.size() > 1) {
                    rela_pic.setVisibility(View.VISIBLE);
                    rela_pic_num.setText("" + item.media.size());
                }else {
                    rela_pic.setVisibility(View.GONE);
                }
                rela_speed.setVisibility(View.GONE);

                String time = DateUtil.setTime2(item.addTime);
                if (time.length() > 5) {
                    time1.setText(time.substring(2, 10));
                    time2.setText(time.substring(11, 16));
                    time2.setVisibility(View.VISIBLE);
                } else {
                    time1.setText(time);
                    time2.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(item.sAddr)) {
                    LatLonPoint latLonPoint = new LatLonPoint(item.latitude, item.longitude);
                    AddressUtils.getSimpleAddressByLatLonPoint2(getActivity(), latLonPoint, address);
                } else {
                    address.setText(item.sAddr);
                }
            }
        }
    };

    /**
     * Id of the moment whose thumb was last tapped in the panel. uiSuccess and the PraiseEvent
     * handler use it to find the adapter item.
     */
    String selectId = "";

    /**
     * Rebuilds the adapter data from momentList in the same order, keeping adapter positions equal
     * to momentList indices. The highlighted index is not reset, so it may point at a different
     * moment after a reload.
     */
    private void refreshVpMoment() {
        baseRecyclerNoHeadAdapter.getData().clear();


        for (Markerable item : momentList) {
            Moment moment = (Moment) item.getBean();
            baseRecyclerNoHeadAdapter.getData().add(moment);
        }
        baseRecyclerNoHeadAdapter.notifyDataSetChanged();

    }

    /**
     * Clears every marker, adds one per moment, then re-adds the own marker last when a GCJ-02 fix
     * exists. Only the first refresh moves the camera to include all moments. Sorting comes last
     * because the comparators read the markers just added.
     */
    private void refreshMarkerableList() {
        clearAllMarkers();
        addMarkerableList(momentList);
        if (gcj02Point != null) {
            addMarkerable(myMarkerable);
        }
        if (isFirstRefreshMarkerable) {
            isFirstRefreshMarkerable = false;
            moveCameraIncludeMarkerables(momentList);
        }
        sortMarkerable();
    }

    /**
     * 对Markerable按照x,y轴升序排列
     */
    private void sortMarkerable() {
        xSortMarkerables.clear();
        ySortMarkerables.clear();
        for (Markerable mar : momentList) {
            xSortMarkerables.add(mar);
            ySortMarkerables.add(mar);
        }

        // Asks Java's sort to use the older merge sort instead of TimSort on runtimes that read
        // this property. It is set for the whole process, not only for these two sorts.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // Collections.sort is stable, so markers at the same screen x or y keep their momentList
        // order.
        Collections.sort(xSortMarkerables, new XComparator());
        Collections.sort(ySortMarkerables, new YComparator());
        Log.d(TAG, "排序完成...");
    }

    /**
     * Projects both markers to screen pixels at compare time, so the order reflects the camera at
     * the moment of sorting. After a pan or zoom the lists keep the old order until the next
     * refreshMarkerableList.
     */
    private class XComparator implements Comparator<Markerable> {

        @Override
        public int compare(Markerable lhs, Markerable rhs) {
            Point lpoint = aMap.getProjection().toScreenLocation(lhs.getMarker().getPosition());
            Point rpoint = aMap.getProjection().toScreenLocation(rhs.getMarker().getPosition());
            return (lpoint.x == rpoint.x) ? 0 : ((lpoint.x > rpoint.x) ? 1 : -1);
        }
    }

    /**
     * Screen y grows downward, so the first element of ySortMarkerables is the topmost marker.
     */
    private class YComparator implements Comparator<Markerable> {

        @Override
        public int compare(Markerable lhs, Markerable rhs) {
            Point lpoint = aMap.getProjection().toScreenLocation(lhs.getMarker().getPosition());
            Point rpoint = aMap.getProjection().toScreenLocation(rhs.getMarker().getPosition());
            return (lpoint.y == rpoint.y) ? 0 : ((lpoint.y > rpoint.y) ? 1 : -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:// 点击定位
                changeCameraToMyPosition();
                break;
            // With no stored task it opens shake navigation. With a task but no start time it
            // opens nothing. A task older than 4 hours (14,400,000 ms) with a non-zero start is
            // closed and shake navigation opens. Any younger task opens the route plan. Example: a
            // start 5 hours ago gives 18,000,000 ms elapsed, so the task is closed.
            case R.id.iv_yydh:// 进入摇摇导航
                if (ActivityStack.userHasLogin(getActivity())) {
                    String taskId = MyApplication.getPref().taskId;

                    if ("".equals(taskId) || null == taskId) {
                        Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
                        startActivity(intent);
                    } else if ("".equals(MyApplication.getPref().startTime) || null == MyApplication.getPref().startTime) {

                    } else {
                        // startTime must be a numeric millisecond string, or parseLong throws
                        // NumberFormatException.
                        long tasktime = Long.parseLong(MyApplication.getPref().startTime);
                        long nowtime = System.currentTimeMillis();
                        if ((nowtime - tasktime) > (4 * 60 * 60 * 1000) && tasktime != 0) {//任务已超时,关闭任务后进入摇摇
                            showProgressHUD(null, "closeNavigateTask");
                            String params = PackagePostData.closeNavigateTask(taskId);
                            // The activity starts without waiting for the response. On success,
                            // uiSuccess removes the stored task fields.
                            netPost("closeNavigateTask", params, XErBaseBean.class);
                            Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
                            startActivity(intent);
                        } else {//还有记录没到达,显示
                            Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
                            startActivity(intent);
                        }
                    }
                    MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage",
                            getResources().getString(R.string.shake_navi));
                    mapShowAtFull();
                }
                break;
            case R.id.iv_myy:// 路眼
                if (ActivityStack.userHasLogin(getActivity())) {
                    popuWindow();
                }
                break;
            case R.id.iv_zoom_in:// 放大
                // Steps the zoom one level from the current camera; each tap on zoom out steps one
                // level down.
                changeCameraZoomTo(aMap.getCameraPosition().zoom + 1);
                break;
            case R.id.iv_zoom_out:// 缩小
                changeCameraZoomTo(aMap.getCameraPosition().zoom - 1);
                break;
            case R.id.iv_nearby_list:// 列表
                // Shows the list overlay and asks the child fragment to reload. hideNearbyList
                // hides it again.
                fl_nearby_list_container.setVisibility(View.VISIBLE);
                nearbyListFragment.refreshData();
                break;

            case R.id.moment_layout_myy_dialog_btn_rela_recharge:// 自定义弹窗添加购买次数
                // Restores the address line that the recharge dialog hid, then opens the purchase
                // screen. The user id is added only when known.
                moment_layout_rela_address.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), GenericVerticalActivity.class);
                intent.putExtra("TITLE", "购买瞄一眼次数");
                intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);
                if (MyApplication.userId != null) {
                    intent.putExtra("DATA", MyApplication.userId);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            case R.id.moment_layout_myy_dialog_btn_rela_cancel:// 自定义弹窗关闭取消
                moment_layout_myy_dialog.setVisibility(View.GONE);
                moment_layout_rela_address.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_bottom_arrow:// 点击屏幕下方返回箭头
                mapShowAtFull();
                // Same as a downward swipe on the panel, plus stopping the inline video.
                stopVideo();
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        moment_layout.hide(new NearbyMomentLayout.OnHideListener() {

                            @Override
                            public void onHideFinished() {
                                rl_bottom_arrow.setVisibility(View.GONE);
                                mNearbyFragment.setHeadVisibility(View.VISIBLE);
                                mMainActivity.setFootVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 300);
                break;
            case R.id.myy_count_rela:// 底部购买瞄一眼次数按钮
                intent = new Intent(getActivity(), GenericVerticalActivity.class);
                intent.putExtra("TITLE", "购买瞄一眼次数");
                intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);
                if (MyApplication.userId != null) {
                    intent.putExtra("DATA", MyApplication.userId);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    boolean isChange; // 如果有过设置改变，关闭弹窗之后要刷新列表

    /**
     * Opens a full-screen filter popup with three toggles. pic controls showMYY, video controls
     * showPYQ and myy controls showSPFX. Each click reads the stored flag, shows the button in the
     * opposite state, then flips the stored flag through saveData. Example: stored "1" makes the
     * button unselected and stores "0". A tap on the content view dismisses the popup and reloads
     * page 0 if any toggle changed.
     */
    void popuWindow() {
        isChange = false;
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_nearby_setting, null);
        final Button pic = (Button) contentView.findViewById(R.id.pop_nearby_setting_pic);
        final ImageView pic_iv = (ImageView) contentView.findViewById(R.id.pop_nearby_setting_pic_iv);
        pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isChange = true;
                if (sp.getString("showMYY", "1").equals("1")) {
                    pic.setSelected(false);
                    pic.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
                    pic_iv.setVisibility(View.GONE);
                } else {
                    pic.setSelected(true);
                    pic.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
                    pic_iv.setVisibility(View.VISIBLE);
                }
                saveData(getActivity(), "showMYY");
            }
        });
        final Button video = (Button) contentView.findViewById(R.id.pop_nearby_setting_video);
        final ImageView video_iv = (ImageView) contentView.findViewById(R.id.pop_nearby_setting_video_iv);
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isChange = true;
                if (sp.getString("showPYQ", "1").equals("1")) {
                    video.setSelected(false);
                    video.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
                    video_iv.setVisibility(View.GONE);
                } else {
                    video.setSelected(true);
                    video.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
                    video_iv.setVisibility(View.VISIBLE);
                }
                saveData(getActivity(), "showPYQ");
            }
        });
        final Button myy = (Button) contentView.findViewById(R.id.pop_nearby_setting_myy);
        final ImageView myy_iv = (ImageView) contentView.findViewById(R.id.pop_nearby_setting_myy_iv);
        myy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isChange = true;
                if (sp.getString("showSPFX", "1").equals("1")) {
                    myy.setSelected(false);
                    myy.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
                    myy_iv.setVisibility(View.GONE);
                } else {
                    myy.setSelected(true);
                    myy.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
                    myy_iv.setVisibility(View.VISIBLE);
                }
                saveData(getActivity(), "showSPFX");
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    if (isChange) {
                        // Reloading may return early if a list request is still running, in which
                        // case the new filter applies on the next load.
                        loadMarkerable(0);
                    }
                }
            }
        });
        // Initial button states mirror the stored flags, with a missing key counting as selected.
        if (sp.getString("showMYY", "1").equals("1")) {
            pic.setSelected(true);
            pic.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
            pic_iv.setVisibility(View.VISIBLE);
        } else {
            pic.setSelected(false);
            pic.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
            pic_iv.setVisibility(View.GONE);
        }
        if (sp.getString("showPYQ", "1").equals("1")) {
            video.setSelected(true);
            video.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
            video_iv.setVisibility(View.VISIBLE);
        } else {
            video.setSelected(false);
            video.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
            video_iv.setVisibility(View.GONE);
        }
        if (sp.getString("showSPFX", "1").equals("1")) {
            myy.setSelected(true);
            myy.setTextColor(getActivity().getResources().getColor(R.color.selected_textcolor));
            myy_iv.setVisibility(View.VISIBLE);
        } else {
            myy.setSelected(false);
            myy.setTextColor(getActivity().getResources().getColor(R.color.unselect_textcolor));
            myy_iv.setVisibility(View.GONE);
        }
        // Full width and height and focusable, so it takes input until dismissed.
        popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popu_bg));
        // showAsDropDown places the popup below the map. An offset of minus the map's height moves
        // its top up to the map's top edge.
        popupWindow.showAsDropDown(mapView, 0, -mapView.getHeight());
    }

    public void hideNearbyList() {
        fl_nearby_list_container.setVisibility(View.GONE);
    }

    /**
     * Clears the list guard so a failed list request does not block later loads. The toast text is
     * the server's resultNote when the response parsed to XErBaseBean. With no response body it is
     * the string resource errorsId.
     */
    @Override
    public void uiError(NetMessageInfo msg) {
        if ("hxcMomentsListForIndexV1".equals(msg.threadName)) {
            isRefreshing = false;
        }
        if (msg.responsebean != null) {
            if (msg.responsebean instanceof XErBaseBean) {
                XErBaseBean bean = (XErBaseBean) msg.responsebean;
                Toast.makeText(getActivity(), bean.resultNote, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the list guard as uiError does. The long toast appears only while the fragment is
     * visible.
     */
    @Override
    public void uiFailure(NetMessageInfo msg) {
        if ("hxcMomentsListForIndexV1".equals(msg.threadName)) {
            isRefreshing = false;
        }
        if (isVisible()) {
            Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        if ("hxcMomentsListForIndexV1".equals(msg.threadName)) { // 获取周边点列表
            changeText(3);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    iv_radar_scan.clearAnimation();
                    setAlphaAnim(rl_radar);
                }
            }, 1000);
        }
        // Runs for every request.
        dissmisProgressHUD();
    }

    @Override
    public void InterruptNet(String threadname) {

    }

    // ***********************************瞄一眼数据*******************************************//
    private RoadLensManager roadLensManager;

    /**
     * At most one status poll runs. loadInfo calls stopMyy before starting a new one, and
     * onDestroyView cancels it.
     */
    private Background mBackground = null;
    /**
     * Sent as the camera type with every camera command in this class.
     */
    private String cameraType = "2";
    private CameraCmd cameraCmd;

    /**
     * Stops any earlier poll, then requests a camera command for the device. Status "6" plays the
     * returned stream at once, records it in mmy_see and asks how many looks it used. Any other
     * status with a requestId starts the Background poll. Without a requestId it shows a failure
     * toast and stops the spinner.
     */
    private void loadInfo(final String deviceId) {
        stopMyy();
        RoadLensManager.getInstance(getActivity()).sendCameraCmd(MyApplication.userId, deviceId, cameraType,
                new RoadlensCmdCallBack() {

                    @Override
                    public void sendSuccess(Object object) {
                        cameraCmd = (CameraCmd) object;
                        String status = cameraCmd.status;
                        if ("6".equals(status)) {
                            Media media = new Media();
                            media.playUrl = cameraCmd.playUrl;

                            mmy_see.put(deviceId, media);
                            mPlayUrl = cameraCmd.playUrl;
                            resourceFileId = cameraCmd.resourceFileId;
                            moment_layout_viewvideo.setVideoURI(Uri.parse(cameraCmd.playUrl));
                            moment_layout_viewvideo.start();

                            RoadLensManager.getInstance(getActivity()).getGlanceConsume(MyApplication.userId, cameraCmd.resourceFileId,
                                    new RoadlensCmdCallBack() {

                                        @Override
                                        public void sendSuccess(Object object) {
                                            GlanceConsume consume = (GlanceConsume) object;
                                            if (consume != null && !TextUtils.isEmpty(consume.deduction)) {
                                                // Integer.valueOf throws NumberFormatException on a
                                                // non-numeric deduction. A deduction of 0 skips the
                                                // count refresh and the auto share.
                                                int i = Integer.valueOf(consume.deduction);
                                                if (i != 0) {
                                                    GenericActivity.sendRefresh(getActivity(), "TYPE_LOOK_COUNT", null);
                                                    ToastManager.showShort(getActivity(), "消耗了" + consume.deduction + "次瞄一眼机会");
                                                    getMyyCount();
                                                    // When the user's auto-send switch is on, the
                                                    // capture position is reverse geocoded and the
                                                    // result's township is used as the short address in
                                                    // share.
                                                    boolean myyAutoSendSwitch = UserSettingPreference.getMyyAutoSendSwitch();
                                                    if (myyAutoSendSwitch) {
                                                        final GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
                                                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                                                            @Override
                                                            public void onRegeocodeSearched(RegeocodeResult result,
                                                                                            int rCode) {
                                                                String mAdd = result.getRegeocodeAddress().getTownship();
                                                                share(cameraCmd.thumbImageUrl, cameraCmd.resourceFileId, cameraCmd.posLongitude, cameraCmd.posLatitude, cameraCmd.location, mAdd, cameraCmd.weather,
                                                                        cameraCmd.outsideAirTemp);
                                                            }

                                                            @Override
                                                            public void onGeocodeSearched(GeocodeResult result,
                                                                                          int rCode) {
                                                            }
                                                        });
                                                        // Latitude and longitude strings are parsed as
                                                        // doubles, with a 200 m search radius and AMap
                                                        // coordinates. Non-numeric strings throw
                                                        // NumberFormatException.
                                                        RegeocodeQuery query = new RegeocodeQuery(
                                                                new LatLonPoint(Double.parseDouble(cameraCmd.posLatitude),
                                                                        Double.parseDouble(cameraCmd.posLongitude)), 200,
                                                                GeocodeSearch.AMAP);
                                                        geocoderSearch.getFromLocationAsyn(query);


                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void sendFailture(String msg) {
                                        }
                                    }, getActivity());
                        } else {
                            if (!TextUtils.isEmpty(cameraCmd.requestId)) {
                                requestId = cameraCmd.requestId;
                                mBackground = new Background();
                                mBackground.mFlat = true;
                                // Saved so Background can resend the camera command for this
                                // device once the task status reaches "6".
                                deviceId00 = deviceId;
                                // mRefresh is false on this path, so the refresh-failure toast in
                                // onProgressUpdate never shows for it.
                                mBackground.execute(false);

                            } else {
                                ToastManager.showShort(getActivity(), "开启路眼失败");
                                stopAnimation();
                            }
                        }
                    }

                    @Override
                    public void sendFailture(String msg) {
                        ToastManager.showShort(getActivity(), "开启路眼失败！！");
                        stopAnimation();
                    }
                }, getActivity());
    }

    /**
     * Wraps the stream URL and thumbnail into one media entry typed "2". It parses the position
     * strings and posts the share with the simplified current city name.
     */
    private void share(String thumbImageUrl, String resourceFileId, String posLongitude, String posLatitude, String location, String mAdd, String weather,
                       String outsideAirTemp) {
        List<SharePhotosAcitivity.Media> media = new ArrayList<SharePhotosAcitivity.Media>();
        media.add(new SharePhotosAcitivity.Media(mPlayUrl, thumbImageUrl, "2"));
        hxcAddMomentsWithMedia(resourceFileId, Double.parseDouble(posLongitude), Double.parseDouble(posLatitude), location, mAdd, weather, outsideAirTemp, StringUtil.getSimpleCityName(Global.curCity), media);
    }

    /**
     * Shows a HUD, which uiFinish dismisses, then posts. uiSuccess shows the success toast for
     * this thread name.
     */
    void hxcAddMomentsWithMedia(String resourceId, double longitude, double latitude, String localtionName, String sAddr, String weather, String temperature, String city, List<SharePhotosAcitivity.Media> media) {
        showProgressHUD("", "hxcAddMomentsWithRoadlens");
        String params = PackagePostData.hxcAddMomentsWithRoadlens(resourceId, "", longitude, latitude, localtionName, sAddr, weather, temperature, city, media);
        netPost("hxcAddMomentsWithRoadlens", params, XErBaseBean.class);
    }

    /**
     * Stream URL and resource id of the last successful camera command. MyyActivity receives them
     * from the panel's video tap.
     */
    private String mPlayUrl = "";
    private String requestId;
    private String resourceFileId = "";
    /**
     * Device id of the request being polled. Background's follow-up camera command reads it.
     */
    public String deviceId00;

    /**
     * Value stored per device in mmy_see. Only playUrl is set in this class.
     */
    public class Media {
        private String playUrl;
        private String shareUrl;
    }

    /**
     * Polls every 2 s and gives up after 60 s, so about 30 status requests at most, fewer if
     * requests are slow.
     */
    private final int POLLINGTIME = 2000;
    private final int TOTALTIME = 60000;

    /**
     * Cancels with interruption and clears mFlat, so a poll stops even if its thread is between
     * requests. The field is nulled so the next loadInfo starts fresh.
     */
    private void stopMyy() {
        if (mBackground != null) {
            mBackground.cancel(true);
            mBackground.mFlat = false;
            mBackground = null;
        }
    }

    /**
     * Polls the request's task status on a worker thread. Statuses 2, 5, 7 and 8 report failure
     * and end. Status 6 reports the TaskStatus and ends. Statuses 1, 3 and 4 report "1" and
     * continue, and any other status continues silently. publishProgress hands each report to
     * onProgressUpdate on the main thread.
     */
    private class Background extends OptionalExecutorTask<Object, Object, Object> {

        /**
         * Volatile because the main thread clears it while the worker loop reads it.
         */
        public volatile boolean mFlat = true;
        private boolean mRefresh = false;

        @Override
        protected Object doInBackground(Object... params) {
            long curTime = System.currentTimeMillis();

            mRefresh = (Boolean) params[0];
            while (mFlat) {
                // The timeout is checked at the top of each pass, so a slow final request can run
                // past 60 s before it is noticed.
                if (System.currentTimeMillis() - curTime > TOTALTIME) {
                    publishProgress(false);
                    return null;
                }
                try {
                    Map<String, String> networkLoanscape = new HashMap<String, String>();
                    networkLoanscape.put("requestId", requestId);

                    LogManager.logE(RoadlensFragment.class, "requestId===" + requestId);

                    TaskStatusEntity taskStatusEntity = NetManager.doPost("roadlenDeviceResourceRequestTaskStatus",
                            networkLoanscape, TaskStatusEntity.class);

                    TaskStatus taskStatus = taskStatusEntity.detail;
                    if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status) || "8".equals(taskStatus.status) || "7".equals(taskStatus.status)) {
                        publishProgress(false);
                        return null;
                    } else if ("6".equals(taskStatus.status)) {
                        //拍摄完成
                        publishProgress(taskStatus);
                        return null;
                    } else if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status) || "4".equals(taskStatus.status)) {
                        publishProgress("1");
                    }

                } catch (Exception e) {
                    LogManager.logE(RoadlensFragment.class, "check status load failed");
                }
                // 2s后发送请求
                try {
                    Thread.sleep(POLLINGTIME);
                } catch (InterruptedException e) {
                    LogManager.logE(RoadlensFragment.class, "sleep failed", e);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object object = values[0];
            if (object instanceof Boolean) {
                ToastManager.showShort(getActivity(), "开启路眼失败");
                stopAnimation();
            } else if (object instanceof String) {
                // 更新
                if ("1".equals(object)) {
                    // 提示失败
                    if (mRefresh) {
                        ToastManager.showShort(getActivity(), "刷新失败");
                    }
                }
            } else if (object instanceof TaskStatus) {
                TaskStatus taskStatus = (TaskStatus) object;
                // cameraCmd still holds the response from loadInfo here. The follow-up response
                // replaces the whole object on success.
                cameraCmd.resourceFileId = taskStatus.resourceFileId;

                RoadLensManager.getInstance(getActivity()).sendCameraCmd(MyApplication.userId, deviceId00, cameraType,
                        new RoadlensCmdCallBack() {

                            @Override
                            public void sendSuccess(Object object) {
                                cameraCmd = (CameraCmd) object;
                                String status = cameraCmd.status;
                                // The same play, record, consume and share sequence as in
                                // loadInfo. A response with any other status leaves the spinner
                                // running and plays nothing.
                                if ("6".equals(status)) {
                                    Media media = new Media();
                                    media.playUrl = cameraCmd.playUrl;
                                    mmy_see.put(deviceId00, media);
                                    mPlayUrl = cameraCmd.playUrl;
                                    resourceFileId = cameraCmd.resourceFileId;
                                    moment_layout_viewvideo.setVideoURI(Uri.parse(cameraCmd.playUrl));

                                    moment_layout_viewvideo.start();


                                    RoadLensManager.getInstance(getActivity()).getGlanceConsume(MyApplication.userId, cameraCmd.resourceFileId,
                                            new RoadlensCmdCallBack() {

                                                @Override
                                                public void sendSuccess(Object object) {
                                                    GlanceConsume consume = (GlanceConsume) object;
                                                    if (consume != null && !TextUtils.isEmpty(consume.deduction)) {
                                                        int i = Integer.valueOf(consume.deduction);
                                                        if (i != 0) {
                                                            GenericActivity.sendRefresh(getActivity(), "TYPE_LOOK_COUNT", null);
                                                            ToastManager.showShort(getActivity(), "消耗了" + consume.deduction + "次瞄一眼机会");
                                                            getMyyCount();
                                                            boolean myyAutoSendSwitch = UserSettingPreference.getMyyAutoSendSwitch();
                                                            if (myyAutoSendSwitch) {
                                                                final GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
                                                                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                                                                    @Override
                                                                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                                                        String mAdd = result.getRegeocodeAddress().getTownship();
                                                                        share(cameraCmd.thumbImageUrl, cameraCmd.resourceFileId, cameraCmd.posLongitude, cameraCmd.posLatitude, cameraCmd.location, mAdd,
                                                                                cameraCmd.weather, cameraCmd.outsideAirTemp);
                                                                    }

                                                                    @Override
                                                                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                                                                    }
                                                                });
                                                                RegeocodeQuery query = new RegeocodeQuery(
                                                                        new LatLonPoint(Double.parseDouble(cameraCmd.posLatitude),
                                                                                Double.parseDouble(cameraCmd.posLongitude)), 200, GeocodeSearch.AMAP);
                                                                geocoderSearch.getFromLocationAsyn(query);


                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void sendFailture(String msg) {
                                                }
                                            }, getActivity());
                                }
                            }

                            @Override
                            public void sendFailture(String msg) {
                                ToastManager.showShort(getActivity(), "开启路眼失败！！");
                            }
                        }, getActivity());
            }
        }
    }

    /**
     * Fetches the user's remaining look count. The full string goes into the recharge dialog, and
     * the badge caps at "99+": "150" shows "99+" and "42" shows "42". An empty count is treated as
     * 0 for the cap check. A failure shows a toast and keeps the old values.
     */
    public void getMyyCount() {
        // Uses the shared RoadLensManager instance, so it also runs while onStop has set
        // roadLensManager to null.
        RoadLensManager.getInstance(getActivity()).getUserResource(MyApplication.userId, new RoadlensCmdCallBack() {

            @Override
            public void sendSuccess(Object object) {
                userResource = (UserResource) object;
                myyCount = userResource.takealookCount;
                moment_layout_myy_dialog_count_rela_num.setText(myyCount);

                int count = TextUtils.isEmpty(myyCount) ? 0 : Integer.parseInt(myyCount);
                if (count > 99) {
                    myy_count_rela_text2.setText("99+");
                } else {
                    myy_count_rela_text2.setText(myyCount);
                }

            }

            @Override
            public void sendFailture(String msg) {
                ToastManager.showShort(getActivity(), "获取当前瞄一眼次数失败！");
            }
        }, getActivity());

    }
}
