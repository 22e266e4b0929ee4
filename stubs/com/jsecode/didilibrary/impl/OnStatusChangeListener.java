// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.impl.OnStatusChangeListener
// Hears a rescue case's new status.
package com.jsecode.didilibrary.impl;

public interface OnStatusChangeListener {
	void onChanged(int status);
}
