/*
 * Drives both rows of the Mine tab: the payout account screen (AccountActivity) and the trading
 * record screen. The helpers chain: mineRow signs in a new user and returns the Intent the row
 * click starts, and accountScreen builds AccountActivity from it. text waits for a view to exist
 * before reading it, and fill types the three account fields and presses OK. Assertions compare
 * the screen and the latest toast with what the server stores, fetched through Servers.call keyed
 * by MyApplication.userId. One test points MyApplication.APP_URL at an unreachable address and
 * restores it in finally, so later tests still reach the real server.
 */
package com.sylavan.activity;

import static com.sylavan.ui.login.LoginJobTest.next;
import static com.sylavan.ui.login.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavan.app.MyApplication;
import com.sylavan.ui.login.LoginJobTest;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import testsupport.Servers;
import testsupport.Wait;

/** Bind / change my payout bank account, my trading records: both rows of the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    /** Signs a new user in, opens MainActivity's Mine tab, clicks the row and returns the screen it starts. */
    public static Intent mineRow(int rowId) throws Exception {
        // Signing in here sets MyApplication.userId, which the server lookups in the tests read
        // back.
        LoginJobTest.signIn(LoginJobTest.user("abc123", true), "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabbar.check(R.id.radio_mine);
        // This tag has the "android:switcher:<viewId>:<position>" form that FragmentPagerAdapter
        // gives the fragments it adds, so it finds the Mine page inside the pager.
        Fragment mine = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_MINE);
        View row = mine.getView().findViewById(rowId);
        // performClick runs a click listener even on a hidden view, so visibility is asserted
        // separately.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return next(main);
    }

    /**
     * Depth-first search that is true when v or any descendant is a TextView showing exactly this
     * text. isShown also requires every ancestor to be visible and attached, so a match inside a
     * hidden branch does not count.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result of Wait.until is not checked here. The assertTrue afterwards makes a timeout fail
     * with the text as its message.
     */
    static void waitUntilShown(final View root, final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
        assertTrue(text, shows(root, text));
    }

    static AccountActivity accountScreen() throws Exception {
        return Robolectric.buildActivity(AccountActivity.class, mineRow(R.id.accountlayout)).setup().get();
    }

    /** The text of the view once the screen shows it (the account fragments come after the server's answer). */
    static String text(final AccountActivity a, final int id) throws Exception {
        // The lookup waits because the account fragments are added only after the server answers.
        // The cast throws if the id belongs to a view that is not a TextView.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(id) != null;
            }
        });
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void fill(AccountActivity a, String card, String bank, String owner) throws Exception {
        // Reads the card field only to wait until the editing form exists; the returned text is
        // discarded.
        text(a, R.id.eit_accountnumber);
        type(a, R.id.eit_accountnumber, card);
        type(a, R.id.eit_accountname, bank);
        type(a, R.id.eit_accountpersonname, owner);
        // OK is pressed whatever was typed, so the invalid-input tests reach the app's own
        // validation toast.
        a.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void bindBankAccount() throws Exception {
        AccountActivity account = accountScreen();
        // Sixteen digits is the lower edge of the 16–19 length that the error toast in
        // cardNumberOfWrongLengthIsRefused states.
        fill(account, "6222021234567890", "工商银行", "王五");
        // After binding, the screen shows the read-only txt_ views, so this read also waits for
        // that switch.
        assertEquals("6222021234567890", text(account, R.id.txt_accountnumber));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = Servers.call("hxcUserCollectionAccountInfo", "userId", MyApplication.userId)
                .getAsJsonObject("detail");
        assertEquals("工商银行", saved.get("bank").getAsString());
        assertEquals("王五", saved.get("cardOwnerName").getAsString());
    }

    @Test
    public void changeBoundAccount() throws Exception {
        AccountActivity account = accountScreen();
        fill(account, "6222021234567890", "工商银行", "王五");
        // The change button appears only once the bound view is shown, so this waits for it before
        // clicking.
        text(account, R.id.btn_change);
        account.findViewById(R.id.btn_change).performClick();
        // Change mode fills the edit fields with the saved values, so the bank name from the first
        // bind comes back.
        assertEquals("工商银行", text(account, R.id.eit_accountname));
        // Nineteen digits, the upper edge of the accepted length.
        fill(account, "6222021234567890123", "建设银行", "王五");
        assertEquals("建设银行", text(account, R.id.txt_accountname));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardNumberOfWrongLengthIsRefused() throws Exception {
        AccountActivity account = accountScreen();
        // Fifteen digits, one below the minimum, so the app refuses the input before saving. A new
        // user's stored cardNo therefore stays the empty string.
        fill(account, "622202123456789", "工商银行", "王五");
        assertEquals("银行卡号不符合标准，请输入16-19位数字", ShadowToast.getTextOfLatestToast());
        assertEquals("", Servers.call("hxcUserCollectionAccountInfo", "userId", MyApplication.userId)
                .getAsJsonObject("detail").get("cardNo").getAsString());
    }

    @Test
    public void ownerNameIsRequired() throws Exception {
        AccountActivity account = accountScreen();
        // A single space is rejected like an empty name, so the owner-name check treats whitespace
        // as empty.
        fill(account, "6222021234567890", "工商银行", " ");
        assertEquals("开户人姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithoutTheServerSaysSoAndStopsWaiting() throws Exception {
        // The Intent is taken before APP_URL changes, so sign-in and the tab click still use the
        // working server.
        Intent open = mineRow(R.id.accountlayout);
        String url = MyApplication.APP_URL;
        // Port 1 on the loopback address has nothing listening, so the request fails instead of
        // hanging.
        MyApplication.APP_URL = "http://127.0.0.1:1/saasapi/saasapi";
        try {
            Robolectric.buildActivity(AccountActivity.class, open).setup();
            // Taken right after setup, on the assumption that the latest dialog is the loading
            // dialog shown while account info is fetched.
            final ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
            LegacyAccountJobTest.toastSays("网络连接失败，请检查网络");
            // The failure message quotes the loading text that should have gone away once the
            // request failed.
            assertTrue("正在获取信息… still shown", Wait.until(new Callable<Boolean>() {
                public Boolean call() {
                    return !waiting.isShowing();
                }
            }));
        } finally {
            MyApplication.APP_URL = url;
        }
    }

    @Test
    public void tradingRecordsListMyPayments() throws Exception {
        Intent open = mineRow(R.id.rl_trading_record);
        // The nanoTime suffix gives each run its own package id on the shared server.
        String pkg = "pkg" + System.nanoTime();
        // A price of 5 is expected back in the list as "-5.0元", a payment shown with a minus sign
        // and one decimal.
        Servers.put("glancePkg", "packageId", pkg, "packageName", "瞄一眼10次", "price", 5, "count", 10);
        String trans = Servers.call("roadlenTakealookPackageOrder", "userId", MyApplication.userId, "packageId", pkg)
                .getAsJsonObject("detail").get("paymentSystemId").getAsString();
        // The order's payment id is marked as paid before the screen opens, so the record is
        // already there when the list loads.
        Servers.paid(trans);
        TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class, open).setup().get();
        waitUntilShown(records.getWindow().getDecorView(), "-5.0元");
        assertTrue(shows(records.getWindow().getDecorView(), "支付"));
    }

    @Test
    public void noTradingRecordsSaysSo() throws Exception {
        TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class, mineRow(R.id.rl_trading_record)).setup().get();
        // mineRow signs in a brand-new user, who has no payments, so the list must show its
        // empty-state text.
        waitUntilShown(records.getWindow().getDecorView(), "暂无交易记录");
    }
}
