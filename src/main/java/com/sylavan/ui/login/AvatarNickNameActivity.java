/*
 * Lets a newly registered user pick an avatar and a nickname, then finish signing in. Tapping the
 * photo opens a popup that either captures a camera image or picks one from the gallery. Either
 * image is cropped square, downscaled, and stored as Base64 in mPhotoContent. submit validates the
 * nickname and that avatar, then posts a profile update. Its success chains hxcSignin, then
 * syncPushId, then saves the login, opens MainActivity and reports the location. Back or the
 * title's left button instead posts signout, which clears the saved login and restarts at
 * WelcomeActivity. Every request's result returns through uiSuccess, uiError, uiFailure and
 * uiFinish, keyed by the thread name given to netPost.
 */
package com.sylavan.ui.login;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.log.L;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.soundcloud.android.crop.Crop;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.sylavan.activity.MainActivity;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.model.EditEvent;
import com.sylavan.model.LoginEvent;
import com.sylavan.model.LogoutEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AnimationUtil;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.ObjectAnimatorUtil;
import com.sylavan.util.ScreenUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.Utils;
import com.sylavan.util.dialog.DialogHelper;
import com.sylavan.util.image.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class AvatarNickNameActivity extends SimpleTitleActivity {

    private static final String TAG = AvatarNickNameActivity.class.getSimpleName();

    private PopupWindow mPopupWindow;

    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;

    @ViewInject(R.id.iv_next)
    private ImageView iv_next;

    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;

    @ViewInject(R.id.ll_username)
    private LinearLayout ll_username;

    @ViewInject(R.id.rl_check_code)
    private RelativeLayout rl_check_code;

    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;

    /**
     * Password read from the launching intent under LoginBusinessHelper.PWD_KEY and reused for
     * autoLogin after the profile update; it is null if the caller did not supply the extra.
     */
    private String mPassWord;

    /**
     * URL-safe Base64 of the cropped avatar bitmap; it stays null until handleCrop succeeds, and
     * submit refuses to post while it is empty.
     */
    private String mPhotoContent;

    @Override
    protected int getLayoutId() {
        return R.layout.act_avatar_nickname;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        // The left title button calls logout instead of simply closing, matching onBackPressed.
        getSimpleTitle().getIv_left().setImageResource(R.drawable.act_login_back_btn_normal_bg);
        getSimpleTitle().showLeftImgAndTitle(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        }, "");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        changePageBg(true);
        // The photo-source popup is built once here and reshown on each avatar tap.
        mPopupWindow = showPopView();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPassWord = getIntent().getStringExtra(LoginBusinessHelper.PWD_KEY);
        et_nickname.setText(MyApplication.nickName);
        // imageUri is restored because the activity may be recreated while the camera app is in
        // front, and the TAKE_PHOTO result needs it to start cropping.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initData so a camera capture that returns after recreation still finds its
        // output file.
        outState.putParcelable("imageUri", imageUri);
    }

    @OnClick({R.id.iv_photo, R.id.iv_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                submit();
                break;
            case R.id.iv_photo:
                setAvatar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen signs the user out completely rather than returning to the previous
        // screen.
        logout();
    }

    private void logout() {
        // The progress dialog shown here is hidden in uiFinish, which only does so for the
        // "signout" thread.
        isShowLoadProgressDialog(true);
        String params = PackagePostData.signout(MyApplication.userId);
        // "signout" is the thread name uiSuccess and uiFinish match to run the sign-out cleanup.
        netPost("signout", params, XErBaseBean.class);
    }

    /**
     * Switches the root, title bar and input rows between the normal and error drawables; in the
     * error case it also starts the animator from ObjectAnimatorUtil.nope once, with repeat count
     * 0.
     */
    private void changePageBg(boolean isNormal) {
        if (isNormal) {
            ll_root_container.setBackgroundResource(R.color.act_login_normal_bg);
            getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_normal_bg);
            ll_username.setBackgroundResource(R.drawable.act_login_ll_username_normal_bg);
            rl_check_code.setBackgroundResource(R.drawable.act_login_ll_username_normal_bg);
        } else {
            ll_root_container.setBackgroundResource(R.color.act_login_error_bg);
            getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_error_bg);
            ll_username.setBackgroundResource(R.drawable.act_login_ll_username_error_bg);
            rl_check_code.setBackgroundResource(R.drawable.act_login_ll_username_error_bg);
            ObjectAnimator nopeAnimator = ObjectAnimatorUtil.nope(ll_root_container);
            nopeAnimator.setRepeatCount(0);
            nopeAnimator.start();
        }
    }

    /**
     * 界面提示错误
     *
     * @param errorMsg
     */
    private void hintError(String errorMsg) {
        // The error colours stay on while the dialog is visible; its dismiss listener switches
        // them back to normal.
        changePageBg(false);
        final Dialog dialog = DialogHelper.showCustomDialog(mActivity, R.layout.dialog_login_error_hint);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog spans the full screen width, is docked to the bottom-left and draws no dim
        // layer, so the red page stays visible behind it.
        lp.width = ScreenUtil.getScreenWidth(mActivity); // 宽度
        lp.dimAmount = 0.0f; // 去背景遮盖
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogWindow.setAttributes(lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changePageBg(true);
            }
        });

        TextView tv_error_txt = (TextView) dialog.findViewById(R.id.tv_error_txt);
        tv_error_txt.setText(errorMsg);
        dialog.findViewById(R.id.tv_error_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loading开始
     */
    private void startLoading() {
        // The spinner replaces the next button, so submit cannot be tapped again until stopLoading
        // restores it.
        iv_loading.setVisibility(View.VISIBLE);
        iv_next.setVisibility(View.INVISIBLE);
        RotateAnimation anim = AnimationUtil.getRotateAnimationByCenter();
        // The rotation repeats indefinitely, so only stopLoading's clearAnimation ends it.
        anim.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(anim);
    }

    /**
     * Loading结束
     */
    private void stopLoading() {
        iv_loading.clearAnimation();
        iv_loading.setVisibility(View.GONE);
        iv_next.setVisibility(View.VISIBLE);
    }

    // ----------------------------------------网络接口请求---------------------------------------
    /**
     * 设置头像
     */
    private void setAvatar() {
        hideInputKeyboard();
        // The keyboard is hidden first so the full-screen popup is not laid out around it.
        mPopupWindow.showAtLocation(ll_root_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in order, and the first failure shows its message and returns: empty, fewer
        // than 2 characters, rejected by checkNickName, non-null result from checkHasMgc, then
        // missing avatar. For example, "  a " trims to "a", has length 1 and stops at the second
        // check.
        String newNickName = et_nickname.getText().toString().trim();
        if (StringUtil.isEmpty(newNickName)) {
            hintError("请输入昵称");
            return;
        }
        if (newNickName.length() < 2) {
            hintError("昵称不能少于2位");
            return;
        }
        if (!LoginBusinessHelper.checkNickName(newNickName)) {
            hintError("昵称含有非法字符，请重新输入");
            return;
        }
        String mgc = LoginBusinessHelper.checkHasMgc(newNickName);
        if (mgc != null) {
            hintError("昵称违反相关规则，请重新输入");
            return;
        }
        if (StringUtil.isEmpty(mPhotoContent)) {
            hintError("请设置头像");
            return;
        }
        hideInputKeyboard();
        // Only the avatar and nickname are new here; sex, birthday, province and city are resent
        // unchanged from the MyApplication statics.
        String params = PackagePostData.hxcUpdateUserInfo(MyApplication.userId, MyApplication.sex, mPhotoContent, MyApplication.birthday, MyApplication.provinceId,
                MyApplication.cityId, newNickName);
        startLoading();
        netPost("hxcUpdateUserInfo", params, XErBaseBean.class);
    }

    /**
     * 自动登录
     *
     * @param name
     * @param pass
     */
    private void autoLogin(String name, String pass) {
        // The response is parsed as SigninBean and handled under the "hxcSignin" branch of
        // uiSuccess.
        String params = PackagePostData.hxcSignin(name, pass);
        netPost("hxcSignin", params, SigninBean.class);
    }

    /**
     * 同步推送ID
     *
     * @param device_token
     * @param signBean
     */
    private void syncPushId(String device_token, SigninBean signBean) {
        String params = PackagePostData.syncPushId(signBean.detail.userId, device_token);
        // signBean rides along as the request object, so it comes back as msg.object in uiSuccess
        // and can be saved there.
        netPost("syncPushId", params, XErBaseBean.class, signBean);
    }

    public void hxcSubmitMobileLocation() {
        // A position is treated as missing only when both coordinates are exactly 0. For example,
        // lat 0 with lng 12.5 is still sent.
        if (MyApplication.curlat != 0 || MyApplication.curlng != 0) {
            String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
            netPost("hxcSubmitMobileLocation", params, XErBaseBean.class);
        }
    }

    // ----------------------------------------图片处理---------------------------------------
    public static final int TAKE_PHOTO = 1;

    private Uri imageUri;

    /**
     * Returns null if MediaStore fails to load the image, because the exception is only printed.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private PopupWindow showPopView() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_msg, null);
        // The popup fills the whole window, so its outer layout can act as a tap-to-close
        // backdrop.
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);// 取得焦点
        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0xb0000000)); // 背景半透明
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View tv_luyan = view.findViewById(R.id.tv_luyan);
        tv_luyan.setVisibility(View.GONE);
        // A tap on the backdrop area outside the option buttons closes the popup.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The capture goes to a fixed file, tempImage.jpg, at the external storage root;
                // an existing copy is deleted and recreated first. An IOException is only printed,
                // and the capture intent is still launched.
                File outputImage = new File(Environment.getExternalStorageDirectory(), "tempImage.jpg");
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Kept in the field rather than read from the result intent, because
                // onActivityResult uses this Uri for TAKE_PHOTO; it is also saved in the instance
                // state.
                imageUri = Uri.fromFile(outputImage);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PHOTO);
            }
        });
        tv_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The gallery result comes back with Crop.REQUEST_PICK and is routed to beginCrop
                // in onActivityResult.
                Crop.pickImage(AvatarNickNameActivity.this.mActivity);
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        return pop;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both camera and gallery results feed beginCrop. The crop result is passed to handleCrop
        // whatever its result code, so crop errors can be reported.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    beginCrop(imageUri);
                }
                break;
            default:
                break;
        }
        if (requestCode == Crop.REQUEST_PICK && resultCode == mActivity.RESULT_OK) {
            // data.getData() is the chosen image's Uri from the picker.
            beginCrop(data.getData());
        }
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }


    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file named "cropped", overwriting the previous one.
        Uri destination = Uri.fromFile(new File(mActivity.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(mActivity);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == mActivity.RESULT_OK) {
            // Clears the ImageView before the new bitmap is set.
            iv_photo.setImageURI(null);
            Uri uri = Crop.getOutput(result);
            // The crop output is a file Uri, so getRealFilePath just returns its path.
            String path = getRealFilePath(mActivity, uri);
            // The image is decoded from the file with both bounds set to 50dp, converted by
            // DensityUtil.dp2px, which keeps the upload payload small.
            Bitmap bm = BitmapUtil.getBitmapFromFile(path, DensityUtil.dp2px(mActivity, 50), DensityUtil.dp2px(mActivity, 50));
            // The square bitmap is what gets uploaded; only the on-screen copy is rounded by
            // getRoundBitmap.
            mPhotoContent = Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE);
            iv_photo.setImageBitmap(BitmapUtil.getRoundBitmap(bm));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A GIF decode failure, detected by its exact message text, gets a fixed message about
            // animated images; any other crop error shows its own message.
            if (Crop.getError(result).getMessage() != null && Crop.getError(result).getMessage().equals("Image failed to decode using GIF decoder")) {
                Toast.makeText(mActivity, "对不起，暂不支持动态图片", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    // ----------------------------------------接口数据结果---------------------------------------

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // After the profile update, sign-in is chained only when a username is known; otherwise
        // the spinner stops and the user stays on this screen.
        if (msg.threadName.equals("hxcUpdateUserInfo")) {// 修改昵称头像等，成功自动登录
            if (!TextUtils.isEmpty(MyApplication.username)) {
                autoLogin(MyApplication.username, mPassWord);
            } else {
                stopLoading();
            }
        } else if (msg.threadName.equals("hxcSignin")) {// 登录
            final SigninBean bean = (SigninBean) msg.responsebean;
            PushAgent mPushAgent = PushAgent.getInstance(mActivity);
            String device_token = UmengRegistrar.getRegistrationId(mActivity);
            // If a push registration id is already available, it is synced at once; otherwise push
            // is enabled and the sync runs from the registration callback.
            if (!TextUtils.isEmpty(device_token)) {
                syncPushId(device_token, bean);
            } else {
                mPushAgent.enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String registrationId) {
                        String device_token = UmengRegistrar.getRegistrationId(mActivity);
                        L.i(TAG, device_token);
                        syncPushId(device_token, bean);
                    }
                });
            }
        } else if ("syncPushId".equals(msg.threadName)) {// 同步推送ID
            // 开启友盟推送服务
            PushAgent.getInstance(mActivity).enable();
            MyApplication.setLogin(true);
            if (msg.object != null) {
                ActivityStack.savePrefLogin((SigninBean) msg.object);
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("name", MyApplication.username);
            editor.commit();
            EventBus.getDefault().post(new LoginEvent());
            EventBus.getDefault().post(new EditEvent());
            stopLoading();
            finish();
            startActivityAnim(MainActivity.class);
            //提交手机位置
            hxcSubmitMobileLocation();

        } else if ("signout".equals(msg.threadName)) {
            // Sign-out clears the login flag, the saved bean and the stored name and password,
            // then posts LogoutEvent. Every activity on the stack is finished, WelcomeActivity
            // starts, and push is disabled.
            MyApplication.setLogin(false);
            ActivityStack.clearPrefLogin();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("name", "");
            editor.putString("pwd", "");
            editor.commit();
            EventBus.getDefault().post(new LogoutEvent());
            ActivityStack.getActivityManager().finishAllActivity();
            startActivity(new Intent(mActivity, WelcomeActivity.class));
            PushAgent.getInstance(mActivity).disable();
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        // Only an XErBaseBean response carries a resultNote to show. The spinner is stopped in
        // every case, so the next button comes back even with no message.
        if (msg.responsebean != null && msg.responsebean instanceof XErBaseBean) {
            XErBaseBean bean = (XErBaseBean) msg.responsebean;
            hintError(bean.resultNote);
        }
        stopLoading();
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
        // Only logout turns the progress dialog on, so only its thread turns it off here.
        if ("signout".equals(msg.threadName)) {
            isShowLoadProgressDialog(false);
        }
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        // Transport failures carry a string resource id rather than server text.
        hintError(getString(msg.errorsId));
        stopLoading();
    }

    /**
     * Resolves a Uri to a file path. A null Uri gives null, and a Uri with no scheme or the file
     * scheme gives its path. A content Uri gives the DATA column of the first row of a MediaStore
     * query. Any other scheme, an empty cursor or a missing column gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }
}
