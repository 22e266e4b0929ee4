package com.tordalia.myyAggregation.net;

import com.tordalia.myyAggregation.R;

/**
 * Maps the error code of DnaHttpsClients to the string shown for it.
 */
public class NetErrors {

	public static int parseError(String code) {
		if ("ConnectException".equals(code)) {
			return R.string.of_net_connect_error;
		} else if ("SocketTimeoutException".equals(code)) {
			return R.string.of_net_timeout_error;
		} else if ("UnknownHostException".equals(code)) {
			return R.string.of_net_unknown_host_error;
		}
		return R.string.of_net_other_error;
	}
}
