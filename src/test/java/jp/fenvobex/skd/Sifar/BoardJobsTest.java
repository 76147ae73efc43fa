/*
 * End-to-end checks through the running app, driven by GameRun taps at logical 480x800
 * coordinates. Each test starts from the title and waits on the scene's state or menuState fields,
 * or on the images it draws, because the game loop updates them on its own thread. The
 * Calendar-based flag name has to match the one the game saves when today's stage is solved.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Sifar.core.Services;

/** Jobs 5, 6, 8 and 13: endless boards, today's stage, the password panel and the Menu key. */
public class BoardJobsTest extends GameTest {

	/** From the title to an endless board of 5x5. */
	MineBoard endlessBoard() {
		// The title button at (340, 340) leads to size selection.
		start().title();
		run.tap(340, 340);
		run.waitFor("SizeSelectScene");
		// This button picks a 5x5 size, which is checked below.
		run.tap(277, 437);
		return run.board("EndlessPlayScreen");
	}

	@Test
	public void endlessBoardsHaveHintsMakeNewBoardsAndGoOnWhenSolved() {
		MineBoard board = endlessBoard();
		assertEquals(5, board.getWidth());
		assertEquals(5, board.getHeight());
		assertEquals(2, board.getHintLimit());
		assertTrue(run.shows("hint_number_2"));
		// Turns on hint use, so the cell tap below reveals the cell and uses one hint of two.
		run.tap(330, 750);
		run.tapCell(board, 2, 2);
		assertTrue(board.isRevealed(2, 2));
		assertEquals(1, board.getHintsUsed());
		// The label is rebuilt only on the next frame, so this waits rather than checking at once.
		run.waitUntil(() -> run.shows("hint_number_1"));

		// Opens the board menu, which counts as open only when menuState reads SHOW.
		run.tap(60, 750);
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("SHOW"));
		// Kept to notice when the new scene replaces this one.
		Scene before = run.scene();
		// The new-board button: a fresh board object must appear with the same 5x5 size.
		run.tap(204, 750);
		run.waitUntil(() -> run.scene() != before);
		MineBoard next = run.board("EndlessPlayScreen");
		assertNotSame(board, next);
		assertEquals(5, next.getWidth());
		assertEquals(5, next.getHeight());

		// Solving runs through taps, and the clear animation needs time before state reaches
		// CLEAR.
		run.solve(next);
		run.waitUntil(() -> String.valueOf(run.field("state")).equals("CLEAR"));
		// Touching the cleared board opens the next stage, so stageNumber goes from 0 to 1 and the
		// size stays.
		run.tap(240, 400);
		run.waitUntil(() -> run.field("stageNumber").equals(1));
		assertEquals(5, run.board("EndlessPlayScreen").getWidth());
		// Back from an endless board always returns to size selection.
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("SizeSelectScene");
	}

	static String todaysFlag() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. The month is not padded but the day is
		// padded to two digits.
		return String.format("TodaysStage_%d%d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	@Test
	public void todaysStageIsTheSameAllDayAndSolvingItSavesTheDay() {
		start().title();
		// The title shows the new marker while today's stage is unsolved.
		assertTrue(run.shows("new_right_0") || run.shows("new_right_1"));
		run.tap(130, 425);
		// The encoded password serves as the board's fingerprint for the second visit.
		String password = PasswordParser.encode(run.board("TodaysStageScreen"));
		start().title();
		// A fresh app start on the same day must build the same board, and equal passwords show
		// that it did.
		run.tap(130, 425);
		MineBoard board = run.board("TodaysStageScreen");
		assertEquals(password, PasswordParser.encode(board));

		run.solve(board);
		// The flag is already set right after the last tap, before the clear animation ends.
		assertTrue(Services.platform.hasFlag(todaysFlag()));
		run.waitUntil(() -> String.valueOf(run.field("state")).equals("CLEAR"));
		run.tap(240, 400);
		run.waitFor("TitleMenuScene");
		// After a clear the marker is gone, both at once and after another start.
		assertFalse(run.shows("new_right_0") || run.shows("new_right_1"));
		start().title();
		assertTrue(Services.platform.hasFlag(todaysFlag()));
		assertFalse(run.shows("new_right_0") || run.shows("new_right_1"));
	}

	@Test
	public void passwordPanelCopiesTweetsSendsAndCloses() {
		MineBoard board = endlessBoard();
		String password = PasswordParser.encode(board);
		// The menu must be fully open before its buttons take presses.
		run.tap(60, 750);
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("SHOW"));
		// The share button opens the password panel, which is ready once play_pass_03 is drawn.
		run.tap(420, 750);
		run.waitUntil(() -> String.valueOf(run.field("state")).equals("SHOW_PASS") && run.shows("play_pass_03"));

		// Copy: the clipboard gets exactly the encoded password, and a toast reads copied.
		run.tap(100, 450);
		run.waitUntil(() -> "copied".equals(ShadowToast.getTextOfLatestToast()));
		ClipboardManager clipboard = (ClipboardManager) run.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The tweet button starts an ACTION_VIEW intent whose link carries the password.
		run.tap(230, 450);
		Intent tweet = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?"));
		assertTrue(tweet.getDataString().contains(password));

		// The send button starts an ACTION_SEND intent with the password in its text.
		run.tap(370, 450);
		Intent send = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(password));

		// Closing the panel returns to PLAY.
		run.tap(420, 240);
		assertEquals("PLAY", String.valueOf(run.field("state")));
	}

	@Test
	public void menuKeySlidesTheBoardMenuOutAndBack() {
		endlessBoard();
		// The Menu key toggles the menu: the first press opens it and shows the share icon, and
		// the second closes it and removes the icon.
		run.key(KeyEvent.KEYCODE_MENU);
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("SHOW") && run.shows("pict_share_0"));
		run.key(KeyEvent.KEYCODE_MENU);
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("NONE") && !run.shows("pict_share_0"));
	}
}
