// Stand-in for the ad SDK's request (com.google.ads): a request with the test devices it names.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class c {
	/** The id that stands for the emulator as a test device. */
	public static String a = "TEST_EMULATOR";

	final List<String> testDevices = new ArrayList<String>();

	/** Adds a test device. */
	public void b(String deviceId) {
		testDevices.add(deviceId);
	}
}
