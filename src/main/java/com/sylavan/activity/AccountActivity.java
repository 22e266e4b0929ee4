/*
 * Loads the user's collection account and chooses which fragment fills ll_content from the reply.
 * getAccountInfo sends the request on every onStart and on each tap of the refresh button, posting
 * it through the base class's netPost under the name hxcUserCollectionAccountInfo. The reply comes
 * back to uiSuccess and uiFinish tagged with that name. If bank, card number and owner name are
 * all non-empty, uiSuccess shows AccountFragment with the AccountInfo in its arguments; otherwise
 * it shows AccountEditFragment. One dialog field is shared: getAccountInfo replaces it and
 * uiFinish dismisses it.
 */
package com.sylavan.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.AccountInfo;
import com.sylavan.fragment.AccountEditFragment;
import com.sylavan.fragment.AccountFragment;
import com.sylavan.net.PackagePostData;

public class AccountActivity extends BaseActivtiy {
    /**
     * The current progress dialog; at most one is kept, because each new request dismisses the old
     * one before creating another.
     */
    private ProgressDialog dialog;
    private Button btn_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        init();

    }

    public void init() {
        btn_refresh = (Button) findViewById(R.id.refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAccountInfo();
            }
        });
    }

    @Override
    protected void onStart() {
        // Because the fetch runs in onStart, the account is reloaded each time the screen becomes
        // visible again, such as after returning from another activity.
        super.onStart();

        // hxcUserCollectionAccountInfo

        getAccountInfo();
    }

    /**
     * Posts the request, then shows a progress dialog in place of any earlier one. uiFinish
     * dismisses it when the request named hxcUserCollectionAccountInfo ends.
     */
    public void getAccountInfo() {
        String param = PackagePostData.hxcUserCollectionAccountInfo();
        netPost("hxcUserCollectionAccountInfo", param, AccountInfo.class, null);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.getinfo));
        dialog.show();
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        super.uiSuccess(netMessageInfo);
        // Only the reply tagged hxcUserCollectionAccountInfo is handled here; replies with any
        // other tag are ignored.
        if ("hxcUserCollectionAccountInfo".equals(netMessageInfo.threadName)) {
            AccountInfo info = (AccountInfo) netMessageInfo.responsebean;
            // Each field is compared only against "", so a null field counts as filled in. The
            // account view needs all three fields; one empty field is enough to show the edit
            // form.
            if (!"".equals(info.detail.bank) && !"".equals(info.detail.cardNo) && !"".equals(info.detail.cardOwnerName)) {
                AccountFragment account = new AccountFragment();
                Bundle b = new Bundle();
                b.putSerializable("info", info);
                account.setArguments(b);
                // replace keeps exactly one fragment in ll_content, so a later reply swaps the
                // view instead of stacking a new one on top.
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, account).disallowAddToBackStack().commit();
            } else {
                AccountEditFragment accountedit = new AccountEditFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, accountedit).commit();
            }
        }
    }

    @Override
    public void uiFinish(NetMessageInfo netMessageInfo) {
        super.uiFinish(netMessageInfo);
        // Runs after uiSuccess, uiError or uiFailure, so the dialog closes however the request ends.
        if ("hxcUserCollectionAccountInfo".equals(netMessageInfo.threadName)) {
            dialog.dismiss();
        }
    }

}
