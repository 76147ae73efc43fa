// Stand-in for the ad SDK's banner sizes (com.google.ads), in dp.
package com.google.ads;

public final class f {
	/** The 320x50 banner. */
	public static final f a = new f(320, 50);
	/** The 728x90 leaderboard. */
	public static final f d = new f(728, 90);

	final int width;
	final int height;

	private f(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
