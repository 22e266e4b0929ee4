/*
 * Callbacks through which the network helpers report a cancelled HUD and each request's success,
 * error, failure and finish.
 */
package com.tordalia.rescuesos.ui.base;

import com.tordalia.rescuesos.net.OFNetMessage;

public interface NetWorkHelpInterf {
	public void InterruptNet(String netName);

	public void uiSuccess(OFNetMessage msg);

	public void uiError(OFNetMessage msg);

	public void uiFailure(OFNetMessage msg);

	public void uiFinish(OFNetMessage msg);
}
