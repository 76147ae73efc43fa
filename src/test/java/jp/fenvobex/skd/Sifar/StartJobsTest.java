/*
 * Tests of the launch path, the saved sound switch, Back at the top levels, and the ad banner's
 * centring. Each test restarts the game through start(); because preferences persist between calls
 * in one test, the second start checks what the first stored.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import jp.fenvobex.skd.Sifar.core.Services;
import jp.fenvobex.skd.Sifar.puzzle.LoadingScreen;

/** Jobs 1, 2, 13 and 15: the launch, the sound setting, Back, and the ad banner. */
public class StartJobsTest extends GameTest {

	@Test
	public void loadingGivesWayToTipsOnANewVersionThenToTheTitle() {
		assertTrue(start().scene() instanceof LoadingScreen);
		GameRun.holder(run.view()).gone = true;
		run.idle(300);
		GameRun.holder(run.view()).gone = false;
		run.waitFor("HowToPlayScreen");
		run.tap(60, 750);
		run.waitFor("TitleMenuScene");
		// On the second start the loading screen leads straight to the title, as the tips were
		// already shown.
		assertTrue(start().scene() instanceof LoadingScreen);
		run.waitUntil(() -> !(run.scene() instanceof LoadingScreen));
		assertEquals("TitleMenuScene", run.scene().getClass().getSimpleName());
	}

	@Test
	public void soundButtonIsSavedAndSoundPlaysOnlyWhileOn() {
		start().title();
		// The tap's sound can only be heard once the sounds are loaded. The played list is cleared
		// so that only the tap is judged.
		run.waitUntil(() -> Services.sounds.isLoaded());
		GameRun.soundPool().clearPlayed();
		run.tap(50, 745);
		assertFalse(Services.sounds.isEnabled());
		assertFalse(GameRun.soundPool().wasResourcePlayed(R.raw.se5));
		// The switched-off setting must survive a restart. Turning it back on plays se5 at once.
		start().title();
		assertFalse(Services.sounds.isEnabled());
		run.waitUntil(() -> Services.sounds.isLoaded());
		run.tap(50, 745);
		assertTrue(Services.sounds.isEnabled());
		assertTrue(GameRun.soundPool().wasResourcePlayed(R.raw.se5));
	}

	@Test
	public void backReturnsToTheTitleAndClosesTheAppThere() {
		start().title();
		run.tap(130, 340);
		run.waitFor("FolderSelectScreen");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitUntil(() -> run.activity.isFinishing());
	}

	@Test
	public void adBannerIsShownWithThePaddingThatCentresIt() {
		start();
		ViewGroup main = (ViewGroup) ((ViewGroup) run.activity.findViewById(android.R.id.content)).getChildAt(0);
		View ad = main.getChildAt(1);
		// 80 = (480 − 320) / 2, the padding that centres the 320-pixel banner on a 480-pixel-wide
		// screen.
		run.waitUntil(() -> ad.getVisibility() == View.VISIBLE && ad.getPaddingLeft() == 80);
		assertEquals(320, ad.getWidth());
		assertEquals(0, ad.getPaddingTop());
	}
}
