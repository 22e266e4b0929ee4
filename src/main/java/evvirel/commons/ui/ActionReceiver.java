package evvirel.commons.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receiver of one action of a GenericActionBarActivity: dispatched at once while the activity is
 * resumed, otherwise queued until it resumes.
 */
class ActionReceiver extends BroadcastReceiver {
	private final GenericActionBarActivity activity;
	private final String action;

	ActionReceiver(GenericActionBarActivity activity, String[] actions, int index) {
		this.activity = activity;
		this.action = actions[index];
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		if (activity.resumed) {
			activity.dispatchAction(action, extra);
		} else {
			activity.pendingActions.add(new Object[] { action, extra });
		}
	}
}
