/*
 * Lets a support fragment subscribe to in-app refresh broadcasts. Subclasses list type names in
 * getRefreshTypes, onCreate registers one local receiver for all of them, and each broadcast
 * received calls onRefresh with its type and extras. onDestroy unregisters the receiver.
 */
package evvirel.commons.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives the refreshes sent by GenericActivity.sendRefresh for the types of getRefreshTypes()
 * from onCreate to onDestroy.
 */
public class GenericFragment extends Fragment {
    private BroadcastReceiver mRefreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] types = getRefreshTypes();
        if (types != null && types.length > 0) {
            // Action names are the package name, "@" and the type: for a package p and type news
            // the action is p@news. The receiver strips this prefix off again before calling
            // onRefresh.
            final String prefix = getActivity().getPackageName() + "@";
            IntentFilter filter = new IntentFilter();
            for (String type : types) {
                filter.addAction(prefix + type);
            }
            mRefreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    // A broadcast without extras still reaches onRefresh with an empty Bundle, so
                    // subclasses need no null check.
                    onRefresh(intent.getAction().substring(prefix.length()), extras == null ? new Bundle() : extras);
                }
            };
            // LocalBroadcastManager delivers only broadcasts sent inside this process.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Nothing was registered when getRefreshTypes returned null or an empty array.
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
        super.onDestroy();
    }

    /** The refresh types this fragment listens to; none by default. */
    protected String[] getRefreshTypes() {
        return null;
    }

    protected void onRefresh(String refreshType, Bundle bundle) {
    }
}
