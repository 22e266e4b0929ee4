package com.tordalia.oxygen.net;

import com.tordalia.oxygen2.R;

/**
 * Maps the error codes of DnaHttpsClients to the text shown to the user.
 */
public class NetErrors {
	public static int parseError(String code) {
		if ("ConnectException".equals(code)) {
			return R.string.of_net_connect_error;
		} else if ("SocketTimeoutException".equals(code)) {
			return R.string.of_net_timeout_error;
		} else if ("UnknownHostException".equals(code)) {
			return R.string.of_net_unknownhost_error;
		}
		return R.string.of_net_other_error;
	}
}
