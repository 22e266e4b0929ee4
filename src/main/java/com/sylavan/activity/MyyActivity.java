/*
 * Plays one short video across the screen's width, shows the speed, address, weather and
 * temperature that came with it, and can share it. onCreate reads every value from the launching
 * Intent, then initView sizes the player to a 16:9 box, initData wires a muted, looping player and
 * fills the labels, and initEvent sends clicks to onClick. A spinning play button and a background
 * image cover the player until onPrepared resizes the surface and hides them. onResume starts
 * playback, onStop pauses it, and onDestroy stops the player and exits the RoadLensManager.
 */
package com.sylavan.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.Share;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.util.Animation.MyObjectAnimator;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.ScreenUtil;
import com.sylavan.view.MyViewVideo;

import evvirel.commons.ui.ToastManager;

/**
 * 视频播放详情
 *
 */
public class MyyActivity extends BaseActivtiy implements View.OnClickListener {

    MyViewVideo myViewVideo;
    String mPlayUrl;
    RelativeLayout video_rela;
    String resourceFileId;
    private RoadLensManager roadLensManager;
    private CameraCmd cameraCmd;
    private String cameraType = "2";
    Boolean isRestart;
    /**
     * Read from the "isMyy" extra with a default of false; when true, initView shows the share
     * toolbar.
     */
    Boolean isMyy;

    TextView mSpeed;
    String speed;
    TextView address;
    String mAddress;
    TextView mTemperature;
    TextView mWeather;
    ImageView weather_icon;
    String weather;
    String temperature;
    int direction;

    ImageView speed_icon;
    ImageButton video_start;
    MyObjectAnimator animator;
    RelativeLayout myy_tool_rl;
    String deviceId;
    ImageView video_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myy);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mPlayUrl = getIntent().getStringExtra("mPlayUrl");
        resourceFileId = getIntent().getStringExtra("resourceFileId");
        speed = getIntent().getStringExtra("speed");
        weather = getIntent().getStringExtra("weather");
        temperature = getIntent().getStringExtra("temperature");
        direction = getIntent().getIntExtra("direction", 0);
        deviceId = getIntent().getStringExtra("deviceId");
        mAddress = getIntent().getStringExtra("mAddress");
        isMyy = getIntent().getBooleanExtra("isMyy", false);
        isRestart = getIntent().getBooleanExtra("isRestart", false);
        // The field is null on each new instance, so this fetches the shared manager that
        // onDestroy later exits.
        if (roadLensManager == null) {
            roadLensManager = RoadLensManager.getInstance(this);
        }

        // The animator must exist before initData starts it on video_start.
        animator = new MyObjectAnimator();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        video_rela = (RelativeLayout) findViewById(R.id.video_rela);
        myViewVideo = (MyViewVideo) findViewById(R.id.video);
        video_bg = (ImageView) findViewById(R.id.video_bg);
        video_start = (ImageButton) findViewById(R.id.video_start);
        mSpeed = (TextView) findViewById(R.id.moment_layout_speed);
        speed_icon = (ImageButton) findViewById(R.id.moment_layout_speed_icon);
        address = (TextView) findViewById(R.id.ll_item_rela_address);
        weather_icon = (ImageView) findViewById(R.id.ll_item_rela_weather_icon);
        mWeather = (TextView) findViewById(R.id.ll_item_rela_weather);
        mTemperature = (TextView) findViewById(R.id.ll_item_rela_temperature);
        myy_tool_rl = (RelativeLayout) findViewById(R.id.myy_tool_rl);

        if (isMyy) {
            myy_tool_rl.setVisibility(View.VISIBLE);
        } else {
            myy_tool_rl.setVisibility(View.GONE);
        }

        int screenVideoWidth = ScreenUtil.getScreenWidth(this);
        // Integer division truncates before the multiply, so a 1080 px wide screen gives 67 * 9 =
        // 603 px, not 607.5. The surface and its container get the same size.
        myViewVideo.getHolder().setFixedSize(screenVideoWidth, screenVideoWidth / 16 * 9);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenVideoWidth, screenVideoWidth / 16 * 9);
        // The 100 dp top margin is turned into pixels for the current screen density.
        lp.topMargin = DensityUtil.dp2px(this, 100);
        video_rela.setLayoutParams(lp);
    }

    private void initData() {
        // The spinning button and the background image stay up until onPrepared hides them.
        video_start.setVisibility(View.VISIBLE);
        video_bg.setVisibility(View.VISIBLE);
        animator.startAnimation(video_start);
        if (myViewVideo != null) {
            myViewVideo.pause();
        }

        // Playback is muted on both channels.
        myViewVideo.setVolume(0f, 0f);
        myViewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                float width = mp.getVideoWidth();
                float height = mp.getVideoHeight();

                int screenVideoWidth = ScreenUtil.getScreenWidth(MyyActivity.this);
                int screenVideoHeight = ScreenUtil.getScreenHeight(MyyActivity.this);
                // The video is first scaled to the full screen width. For a 1280x720 video on a
                // 1080x1920 screen, scaleX is 0.84375 and the height becomes 607.5, which is below
                // 1920, so the size is 1080x608.
                float scaleX = screenVideoWidth / width;

                int curWidth = screenVideoWidth;
                int curHeight;
                // If the width-fitted height would reach past the screen, the height is fitted
                // instead. For a 720x1600 video on a 1080x1920 screen, the height would be 2400,
                // so scaleY is 0.8 and the size is 864x1920.
                if (height * scaleX >= screenVideoHeight) {
                    float scaleY = (screenVideoHeight / (height * scaleX));
                    curHeight = screenVideoHeight;
                    curWidth = (int) ((curWidth * scaleY) + .5f);
                } else {
                    curHeight = (int) (height * scaleX + .5f);
                }

                myViewVideo.getHolder().setFixedSize(curWidth, curHeight);
                // The video is ready to show, so the loading overlay is removed.
                animator.stopAnimation();
                video_start.setVisibility(View.GONE);
                video_bg.setVisibility(View.GONE);
            }
        });

        // 循环播放
        myViewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again from the completion callback makes the clip loop with no end.
                myViewVideo.start();
            }

        });

        // Loading starts here; onPrepared runs later, once the stream can play.
        myViewVideo.setVideoURI(Uri.parse(mPlayUrl));

        address.setText(TextUtils.isEmpty(mAddress) ? "未知" : mAddress);
        mSpeed.setText(TextUtils.isEmpty(speed) ? "0" : speed);

        // This parses the shown text, which is "0" when no speed was passed; text that is not a
        // number makes parseDouble throw. The cast truncates, so "45.9" becomes 45.
        int speed00 = (int) Double.parseDouble(mSpeed.getText().toString());
        // Bands: below 30 shows speed_icon2, 30 to 59 shows speed_icon1, and 60 or more shows
        // speed_icon3.
        if (speed00 < 30) {
            speed_icon.setImageResource(R.drawable.speed_icon2);
        } else if (speed00 < 60) {
            speed_icon.setImageResource(R.drawable.speed_icon1);
        } else {
            speed_icon.setImageResource(R.drawable.speed_icon3);
        }

        mWeather.setText(TextUtils.isEmpty(weather) ? "未知" : weather);
        // The ℃ sign is added only when a temperature was passed.
        mTemperature.setText(TextUtils.isEmpty(temperature) ? "未知" : temperature + "℃");
    }

    private void initEvent() {
        myViewVideo.setOnClickListener(this);
        myy_tool_rl.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myViewVideo != null) {
            myViewVideo.start();
        }
    }

    /**
     * A tap on the video closes the screen; a tap on the toolbar starts sharing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video:
            finish();
            break;
        case R.id.myy_tool_rl:
            share();
            break;
        }
    }

    private void share() {
        // Asks for the share link of this resourceFileId. On success with a non-empty url, the
        // link is sent to Utilities.ShareSDK with the text prefix and the appName parameter; on
        // failure a short toast is shown.
        RoadLensManager.getInstance(this).getShareUrl(resourceFileId, new RoadlensCmdCallBack() {

            @Override
            public void sendSuccess(Object object) {
                final Share share = (Share) object;
                if (!TextUtils.isEmpty(share.url)) {
                    Utilities.ShareSDK(MyyActivity.this, "", null, "小视频大世界" + share.url + "&appName=HaoXiangChe");
                }
            }

            @Override
            public void sendFailture(String msg) {
                ToastManager.showShort(MyyActivity.this, "很抱歉,获取分享信息失败");
            }
        }, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myViewVideo != null) {
            myViewVideo.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the field is cleared, so the null checks in onStop and onResume
        // skip the released player.
        if (myViewVideo != null) {
            myViewVideo.stopPlayback();
            myViewVideo = null;
        }

        if (roadLensManager != null) {
            roadLensManager.exitRoadLens();
            roadLensManager = null;
        }
    }

}
