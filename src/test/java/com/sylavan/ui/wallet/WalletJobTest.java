/*
 * Walks the wallet screens in Robolectric with no server. From the wallet it opens recharge, picks
 * a payment type from a dialog and checks both the label and the dialog's dismissal, then opens
 * the deal details from the title bar's right icon.
 */
package com.sylavan.ui.wallet;

import static com.sylavan.ui.login.LoginJobTest.next;
import static com.sylavan.ui.login.LoginJobTest.open;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wallet and recharge (screens only, no server side). MineFragment keeps its rl_wallet row GONE in every
 * state, so the test opens MyWalletActivity as that row would.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Test
    public void pickRechargeTypeAndOpenDealDetails() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        AccountRechargeActivity recharge = open(wallet, R.id.rl_recharge, AccountRechargeActivity.class);
        recharge.findViewById(R.id.rl_recharge_type).performClick();
        // The type picker is a dialog, so its options are looked up on the latest dialog rather
        // than on the activity.
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.rl_recharge_type_three_pay).performClick();
        assertEquals("第三方支付", ((TextView) recharge.findViewById(R.id.tv_recharge_type)).getText().toString());
        assertEquals(false, types.isShowing());

        wallet.getSimpleTitle().getIv_right().performClick();
        // next(wallet) yields the Intent the icon started, and building the activity from it
        // checks which screen it names.
        DealDetailActivity deals = Robolectric.buildActivity(DealDetailActivity.class, next(wallet)).setup().get();
        assertEquals("交易明细", deals.getSimpleTitle().getTv_title().getText().toString());
    }
}
