// Stand-in for AMap's com.amap.api.services.route.RideRouteResult
// The stand-in RouteSearch plans driving routes only, so none is ever made.
package com.amap.api.services.route;

public class RideRouteResult {
	private RideRouteResult() {
	}
}
