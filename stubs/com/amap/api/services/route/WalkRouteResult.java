// Stand-in for AMap's com.amap.api.services.route.WalkRouteResult
// The stand-in RouteSearch plans driving routes only, so none is ever made.
package com.amap.api.services.route;

public class WalkRouteResult {
	private WalkRouteResult() {
	}
}
