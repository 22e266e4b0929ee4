/*
 * Base activity that gives subclasses named broadcast actions and a restart that waits for the
 * resumed state. Each string from getActions gets its own receiver, registered in onCreate under a
 * package-prefixed name and unregistered in onDestroy. dispatchAction forwards to onAction, which
 * subclasses override. A resumed flag, kept by onResume and onPause, decides whether
 * restartActivity relaunches at once or sets pendingRestart. The next onResume honours that flag,
 * and when it does, queued pendingActions are not posted on that resume.
 */
package evvirel.commons.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import java.util.LinkedList;
import java.util.List;

import evvirel.commons.util.DeviceUtils;

public class GenericActionBarActivity extends ActionBarActivity {
	/**
	 * This is true only between onResume and onPause.
	 */
	boolean resumed = false;
	private BroadcastReceiver receivers[] = null;
	List<Object[]> pendingActions = new LinkedList<Object[]>();
	private Handler handler = new Handler();
	private boolean pendingRestart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] actions = getActions();
		if (actions != null) {
			// There is one receiver per action, and each is built with its index i.
			receivers = new BroadcastReceiver[actions.length];
			for (int i = 0; i < actions.length; i++) {
				receivers[i] = new ActionReceiver(this, actions, i);
				IntentFilter filter = new IntentFilter();
				// Broadcast actions are scoped as "<package>@<action>"
				filter.addAction(getPackageName() + "@" + actions[i]);
				registerReceiver(receivers[i], filter);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// A pending restart takes precedence, and the queued actions are then cleared in onDestroy
		// after finish.
		if (pendingRestart) {
			pendingRestart = false;
			relaunchActivity();
		} else if (pendingActions.size() > 0) {
			// The runner is posted rather than run inline, so it executes after onResume returns.
			handler.post(new PendingActionRunner(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receivers is null when getActions returned null.
		if (receivers != null) {
			for (BroadcastReceiver receiver : receivers) {
				unregisterReceiver(receiver);
			}
		}
		receivers = null;
		pendingActions.clear();
	}

	/**
	 * The default null means no receivers are created.
	 */
	protected String[] getActions() {
		return null;
	}

	protected void onAction(String action, Bundle extra) {
	}

	protected void dispatchAction(String action, Bundle extra) {
		onAction(action, extra);
	}

	@TargetApi(11)
	@Override
	public void recreate() {
		// On API 11 and later the platform recreate is used, and older devices fall back to a
		// finish-and-start.
		if (DeviceUtils.getSdkVersion() >= 11) {
			super.recreate();
		} else {
			restartActivity();
		}
	}

	public void restartActivity() {
		if (resumed) {
			relaunchActivity();
		} else {
			pendingRestart = true;
		}
	}

	// Restarts this activity with its original intent, without transition animations
	private void relaunchActivity() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		// getIntent returns the activity's own intent, so the flag is added to that same object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
}
