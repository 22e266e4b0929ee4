/*
 * Shows the entry screen with register and login buttons above a consent statement whose three
 * policy phrases are tappable white, underlined links to web pages. The activity listens on
 * EventBus from onCreate to onDestroy and closes itself when a LoginEvent arrives, so it leaves
 * the back stack once sign-in finishes on another screen.
 */
package com.sylavan.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.app.Constants;
import com.sylavan.app.MyApplication;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.model.LoginEvent;

import de.greenrobot.event.EventBus;

public class WelcomeActivity extends SimpleTitleActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @ViewInject(R.id.btn_register)
    private Button btn_register;
    @ViewInject(R.id.tv_decl_content)
    private TextView tv_decl_content;
    private int REQUEST_CODE = 17;

    @Override
    protected int getLayoutId() {
        return R.layout.act_welcome;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.act_login_normal_bg);
        getSimpleTitle().setViewShowOrHide(false, false, false, false, false, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();

        String sourceStr = "注册账号即代表我同意好享车的服务条款、非歧视条款和隐私政策。我的信息将按照中国的相关法律法规储存和处理，包括隐私及信息披露条款。";
        SpannableString spannableString = new SpannableString(sourceStr);
        // 服务条款
        int fwtkStart = sourceStr.indexOf("服务条款");
        // Each end index is the start plus the phrase length in characters and is exclusive, so
        // four characters here and five for the next phrase.
        int fwtkEnd = fwtkStart + 4;
        // 非歧视条款
        int fqszcStart = sourceStr.indexOf("非歧视条款");
        int fqszcEnd = fqszcStart + 5;
        // 隐私政策
        int yszcStart = sourceStr.indexOf("隐私政策");
        int yszcEnd = yszcStart + 4;
       // Drops the last seven characters of the first config value; the three page names below are
       // appended to what remains.
       String prefix = Constants.getConfig(MyApplication.CONFIG, 0).substring(0, Constants.getConfig(MyApplication.CONFIG, 0).length() - 7);
        // Each link opens its page through an ACTION_VIEW intent, so the device's browser or a
        // matching app handles the URL.
        setDeclTextEvent(spannableString, fwtkStart, fwtkEnd, mNoUnderlineSpan, new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(prefix + "HAOXIANGCHE_serviceitem.html");
                intent.setData(content_url);
                startActivityAnim(intent);
            }
        }));
        setDeclTextEvent(spannableString, fqszcStart, fqszcEnd, mNoUnderlineSpan, new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(prefix + "HAOXIANGCHE_franditem.html");
                intent.setData(content_url);
                startActivityAnim(intent);
            }
        }));
        setDeclTextEvent(spannableString, yszcStart, yszcEnd, mNoUnderlineSpan, new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(prefix + "HAOXIANGCHE_privacyitem.html");
                intent.setData(content_url);
                startActivityAnim(intent);
            }
        }));

        tv_decl_content.setText(spannableString);
        // LinkMovementMethod is needed for taps on the text to reach the ClickableSpan objects.
        tv_decl_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped link from flashing a background colour.
        tv_decl_content.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate and unregistered in onDestroy, so the LoginEvent
        // handler runs only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread when a LoginEvent is posted, for example after SetPwdActivity's
     * automatic sign-in.
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @OnClick({R.id.btn_register, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                startActivityAnim(RegisterActivity.class);
                break;
            case R.id.btn_login:
                startActivityAnim(LoginActivity.class);
                break;
        }
    }

    public void test(View v) {

    }

    /**
     * 处理文字点击事件
     *
     * @param spannableString 文字内容
     * @param start           开始位置
     * @param end             结束位置
     * @param underlineSpan   下划线对象
     * @param clickable       点击事件
     */
    private void setDeclTextEvent(SpannableString spannableString, int start, int end, UnderlineSpan underlineSpan, Clickable clickable) {
        // All three spans cover the same start and end range, so each phrase becomes clickable,
        // underlined and white together.
        spannableString.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Despite the name, updateDrawState turns underlining on for the text it covers.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);//设置有下划线
        }
    }

    /**
     * Implementing View.OnClickListener lets one onClick method satisfy both ClickableSpan and the
     * listener interface, forwarding each tap to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }
}
