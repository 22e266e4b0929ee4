/*
 * Turns each refresh type an activity lists into a local broadcast action prefixed with the
 * package name and an at sign. One receiver is registered for all of them in onCreate and
 * unregistered in onDestroy. The receiver strips the prefix and calls onRefresh with the bare
 * type.
 */
package evvirel.commons.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Receives the refreshes sent by GenericActivity.sendRefresh for the types of getRefreshTypes()
 * while the activity exists.
 */
public class GenericAppCompatActivity extends AppCompatActivity {
    private BroadcastReceiver mRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] types = getRefreshTypes();
        // Without types no receiver is registered, so onDestroy finds the field null and skips
        // unregistering.
        if (types != null && types.length > 0) {
            final String prefix = getPackageName() + "@";
            IntentFilter filter = new IntentFilter();
            for (String type : types) {
                filter.addAction(prefix + type);
            }
            mRefreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    // A broadcast without extras still gets an empty Bundle, so onRefresh receives
                    // a Bundle even then.
                    onRefresh(intent.getAction().substring(prefix.length()), extras == null ? new Bundle() : extras);
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
        super.onDestroy();
    }

    /** The refresh types this activity listens to; none by default. */
    protected String[] getRefreshTypes() {
        return null;
    }

    protected void onRefresh(String refreshType, Bundle bundle) {
    }
}
