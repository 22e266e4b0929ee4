// Stand-in for the RoadLens dash-camera SDK's com.sly.vdrsdk.MonetClient
// Reaches cameras through the vendor's relay server over the internet. That server can't be reached here, so no
// camera is reached this way.
package com.sly.vdrsdk;

public class MonetClient extends VdrClient {
	private static MonetClient instance;

	private MonetClient() {
	}

	public static synchronized MonetClient getInstance() {
		if (instance == null) {
			instance = new MonetClient();
		}
		return instance;
	}

	@Override
	boolean reaches(String target) {
		return false;
	}
}
