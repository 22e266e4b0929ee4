/*
 * Chooses whether a request is sent as POST or GET.
 */
package com.tordalia.myyAggregation.net;

public enum NetMode {
	POST, GET
}
