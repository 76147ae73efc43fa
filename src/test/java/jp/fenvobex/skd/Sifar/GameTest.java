/*
 * Base class for the end-to-end tests. start stops any loop still running and builds a fresh
 * GameRun, so a test can restart the app, as the today's-stage test does, with one loop alive at a
 * time. The @After method stops the last loop.
 */
package jp.fenvobex.skd.Sifar;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tests through the real start on a 480x800 display, where screen pixels are the game's logical
 * coordinates. Native graphics draw real pixels on the surface's bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected GameRun run;

	protected GameRun start() {
		// The old loop is stopped before a new activity exists, so two loops never draw at once.
		if (run != null) run.stop();
		run = new GameRun();
		return run;
	}

	@After
	public void stopLoop() {
		if (run != null) run.stop();
	}
}
