/*
 * Paces a loop to one pass per period. The period comes from maxFps alone, for example 30 gives
 * 1000000000 / 30 = 33333333 ns. Each throttle call measures from the moment the previous call
 * returned, so it expects to be called once per frame from one thread.
 */
package jp.fenvobex.skd.timing;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the game loop at its target frame rate: throttle waits out what is left of the frame
 * period since its last call.
 */
public final class FrameRateLimiter {
	
	private final int targetFps;
	private final long periodNanos;
	private long lastTime;
	
	public FrameRateLimiter(int targetFps, int maxFps) {
		this.targetFps = targetFps;
		// maxFps must be positive, because 0 makes this integer division throw
		// ArithmeticException.
		this.periodNanos = TimeUnit.SECONDS.toNanos(1) / maxFps;
		this.lastTime = System.nanoTime();
	}
	
	public int getTargetFps() {
		return targetFps;
	}
	
	public void throttle() {
		// With a 33.3 ms period and 20 ms of work, rest is about 13.3 ms. After 40 ms of work it
		// is negative, so there is no wait and no catching up later.
		long rest = periodNanos - (System.nanoTime() - lastTime);
		if (rest > 0) {
			try {
				TimeUnit.NANOSECONDS.sleep(rest);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early. The trace is printed and the method still goes
				// on to reset lastTime.
				e.printStackTrace();
			}
		}
		// Read after the sleep, so the next period starts now and not at the planned deadline, and
		// any overshoot in sleeping is not made up.
		lastTime = System.nanoTime();
	}
}
