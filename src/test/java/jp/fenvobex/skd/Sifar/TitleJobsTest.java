/*
 * Robolectric tests for the title menu's other buttons: password dialog, how to play, credits,
 * outside links, the full-screen switch, and rotation. enterPassword fills the dialog and confirms
 * it. The full-screen test restarts the game twice to check that window size and mode are stored
 * and reused. A helper thread there guards against the UI thread waiting on a resize forever.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.View.GameView;

/** Jobs 7, 9, 10, 11, 12 and 14: password entry, how to play, credits, links, full screen, rotation. */
public class TitleJobsTest extends GameTest {

	/**
	 * Opens the dialog, sets the text, presses OK, and runs frames so the result reaches the
	 * scene.
	 */
	void enterPassword(String password) {
		run.tap(340, 425);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.frames();
	}

	@Test
	public void aValidPasswordOpensItsBoardAndAWrongOneIsRefused() {
		start().title();
		enterPassword("2043282296083JP6R641AMP172719WTP");
		MineBoard board = run.board("PasswordPage");
		// Compares the re-encoded forms rather than the boards, so the opened board must hold
		// exactly what the password decodes to.
		assertEquals(PasswordParser.encode(PasswordParser.decode("2043282296083JP6R641AMP172719WTP")), PasswordParser.encode(board));
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
		// The same password one character short must be refused with a toast, leaving the title in
		// place.
		enterPassword("2024212629890QN2R779IBE232201BQ");
		run.waitUntil(() -> "password is somesing wrong.".equals(ShadowToast.getTextOfLatestToast()));
		run.frames();
		assertEquals("TitleMenuScene", run.scene().getClass().getSimpleName());
	}

	@Test
	public void howToPlayScrollsPageByPageAndReturns() {
		start().title();
		run.tap(240, 595);
		run.waitFor("HowToPlayScreen");
		// Pages are 800 pixels high: one tap at 240,750 scrolls to 800, and 150,750 scrolls back
		// to 0.
		assertEquals(11, run.field("pageCount"));
		run.tap(240, 750);
		run.waitUntil(() -> run.field("scrollY").equals(800) && run.field("snapping").equals(false));
		run.tap(150, 750);
		run.waitUntil(() -> run.field("scrollY").equals(0) && run.field("snapping").equals(false));
		run.tap(60, 750);
		run.waitFor("TitleMenuScene");
		run.tap(240, 595);
		run.waitFor("HowToPlayScreen");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
	}

	@Test
	public void theRabbitOpensTheCredits() {
		start().title();
		run.tap(420, 735);
		run.waitFor("CreditScreen");
		run.tap(60, 750);
		run.waitFor("TitleMenuScene");
		run.tap(420, 735);
		run.waitFor("CreditScreen");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
	}

	@Test
	public void linksOpenTheirAddressesAndFavoritesIsComingSoon() {
		start().title();
		run.tap(120, 745);
		Intent twitter = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("http://twitter.com/example_studio", twitter.getDataString());
		run.tap(340, 505);
		Intent search = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("https://twitter.com/#!/search/%23Sifar_Stage", search.getDataString());
		run.tap(130, 505);
		run.waitUntil(() -> "Coming soon.".equals(ShadowToast.getTextOfLatestToast()));
	}

	SharedPreferences preferences() {
		return run.activity.getPreferences(0);
	}

	@Test
	public void fullScreenIsLeftAndEnteredAndUsedOnTheNextStart() throws Exception {
		start().title();
		assertTrue(run.activity.isFullScreen());
		GameView full = run.view();
		// Should the UI thread wait for a resize only it can make, this thread ends the wait.
		AtomicBoolean rescued = new AtomicBoolean();
		// Spins until the preference turns false, then allows 5 s. If the view is still not 760
		// high, it records the rescue and forces the bottom through reflection. It is a daemon so
		// it cannot keep the JVM alive.
		Thread rescue = new Thread(() -> {
			while (preferences().getBoolean("useFullScreen", true)) Thread.yield();
			try {
				Thread.sleep(5000);
				Field bottom = View.class.getDeclaredField("mBottom");
				bottom.setAccessible(true);
				if (full.getHeight() != 760) rescued.set(true);
				bottom.setInt(full, full.getTop() + 760);
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		rescue.setDaemon(true);
		rescue.start();
		run.tap(190, 745);
		run.waitUntil(() -> !preferences().getBoolean("useFullScreen", true));
		// The window shrinks on the UI thread once full screen is left, as a real window does.
		full.setBottom(full.getTop() + 760);
		run.waitUntil(() -> run.view() != full);
		// The rescue must not have been needed; the resize on the UI thread has to do the work.
		assertFalse(rescued.get());
		run.attach();
		// Leaving full screen stores the window size, 480 by 760.
		assertEquals(480, preferences().getInt("windowWidth", -1));
		assertEquals(760, preferences().getInt("windowHeight", -1));
		View switched = (View) GameRun.field(run.activity, "adView");
		run.waitUntil(() -> switched.getVisibility() == View.VISIBLE && switched.getPaddingLeft() == 80);

		start().title();
		assertFalse(run.activity.isFullScreen());
		// 0.95 matches 760 / 800, the windowed height over the 800-pixel page height seen in the
		// scroll tests.
		assertEquals(0.95, run.view().getScale(), 0.001);
		View banner = (View) GameRun.field(run.activity, "adView");
		run.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		// The banner is centred: half the screen width left over beside the banner.
		assertEquals((run.activity.getResources().getDisplayMetrics().widthPixels - banner.getWidth()) / 2, banner.getPaddingLeft());
		GameView windowed = run.view();
		// The same button re-enters full screen and saves true; the next start uses full screen
		// again at scale 1.
		run.tap(190, 745);
		run.waitUntil(() -> run.view() != windowed);
		run.attach();
		assertTrue(preferences().getBoolean("useFullScreen", false));
		start().title();
		assertTrue(run.activity.isFullScreen());
		assertEquals(1.0, run.view().getScale(), 0.001);
	}

	@Test
	public void rotationPutsANewViewInPlaceWithTheSameScene() {
		start().title();
		run.tap(130, 340);
		Scene folders = run.waitFor("FolderSelectScreen");
		GameView before = run.view();
		Configuration landscape = new Configuration(run.activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A configuration change replaces the GameView but must carry over the same Scene object.
		// Back afterwards proves the scene still responds to input.
		run.controller.configurationChange(landscape);
		assertNotSame(before, run.view());
		assertSame(folders, run.view().getScene());
		run.attach();
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
	}
}
