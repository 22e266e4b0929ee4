package evvirel.commons.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches, in order of arrival, the actions a GenericActionBarActivity queued while paused.
 */
class PendingActionRunner implements Runnable {
	private final GenericActionBarActivity activity;

	PendingActionRunner(GenericActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<Object[]> actions = new ArrayList<Object[]>(activity.pendingActions);
		activity.pendingActions.clear();
		for (Object[] action : actions) {
			activity.dispatchAction((String) action[0], (Bundle) action[1]);
		}
	}
}
