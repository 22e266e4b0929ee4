// Stand-in for the RoadLens dash-camera SDK's com.sly.vdrsdk.WifiApClient
// A direct connection to the camera on its own Wi-Fi hotspot, at ip:port.
package com.sly.vdrsdk;

public class WifiApClient extends VdrClient {
	private final String address;

	WifiApClient(String ip, int port) {
		address = ip + ":" + port;
	}

	/** The camera on the hotspot answers to its address, with or without the port. */
	@Override
	boolean reaches(String target) {
		return address.equals(target) || address.startsWith(target + ":");
	}
}
