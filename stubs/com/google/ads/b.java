// Stand-in for the ad SDK's listener (com.google.ads): a() is called once an ad was received.
package com.google.ads;

public interface b {
	void a();
}
