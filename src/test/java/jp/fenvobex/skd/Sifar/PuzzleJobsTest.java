/*
 * Robolectric tests that drive the game by screen taps from the title through the folder and stage
 * lists into a board, then play it. firstStage shares the route into the first board; the other
 * tests check scrolling and Back between the lists, a solved stage being saved across restarts,
 * the mark tools, and that every bundled stage file decodes. Scene changes take frames, so each
 * test waits for the named scene class or field state before its next tap, or the tap would hit
 * the old screen.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.fenvobex.skd.Sifar.core.Services;

/** Jobs 3 and 4: the folder and stage lists, and playing a stage. */
public class PuzzleJobsTest extends GameTest {

	/** From the title to the board of folder 0, stage 0. */
	MineBoard firstStage() {
		// Taps the title entry at 130,340, then the first tile of each list, which is folder 0 and
		// then its stage 0.
		start().title();
		run.tap(130, 340);
		run.waitFor("FolderSelectScreen");
		run.tap(50, 210);
		run.waitFor("PuzzleFolderScene");
		run.tap(50, 210);
		return run.board("PlayPage");
	}

	@Test
	public void listsLeadToAStageAndUpAndBackReturnALevel() {
		start().title();
		run.tap(130, 340);
		run.waitFor("FolderSelectScreen");
		run.tap(240, 750);
		// The tap at 240,750 moves one page down. Waiting for scrollY 800 with snapping false
		// ensures the snap animation has ended before tiles on the new page are tapped.
		run.waitUntil(() -> run.field("scrollY").equals(800) && run.field("snapping").equals(false));
		run.tap(335, 305);
		run.waitUntil(() -> "Coming soon.".equals(ShadowToast.getTextOfLatestToast()));
		// A folder on the second page only shows the toast, so the scene must still be the folder
		// list.
		assertEquals("FolderSelectScreen", run.scene().getClass().getSimpleName());
		run.drag(240, 300, 240, 600);
		run.waitUntil(() -> run.field("scrollY").equals(0) && run.field("snapping").equals(false));
		run.tap(50, 210);
		run.waitFor("PuzzleFolderScene");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("FolderSelectScreen");
		run.tap(145, 210);
		run.waitFor("PuzzleFolderScene");
		assertEquals(1, run.field("folder"));
		run.tap(50, 210);
		run.board("PlayPage");
		// Stages are numbered across folders, so the first stage of folder 1 is 100, i.e. folder ×
		// 100 + index.
		assertEquals(100, run.field("stage"));
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("PuzzleFolderScene");
		run.tap(60, 750);
		run.waitFor("FolderSelectScreen");
		run.key(KeyEvent.KEYCODE_BACK);
		run.waitFor("TitleMenuScene");
	}

	@Test
	public void solvingAStageSavesItAndATapOpensTheNext() {
		MineBoard board = firstStage();
		// Waiting for one counted second and the hint image means the board is live before it is
		// solved. Clearing the played sounds afterwards leaves only sounds caused by solving.
		run.waitUntil(() -> (int) run.field("elapsedSeconds") >= 1 && run.shows("hint_number_1"));
		GameRun.soundPool().clearPlayed();
		run.solve(board);
		assertTrue(board.isSolved());
		run.waitUntil(() -> String.valueOf(run.field("state")).equals("CLEAR") && run.shows("clear"));
		assertTrue(GameRun.soundPool().wasResourcePlayed(R.raw.se4));
		assertTrue(Services.clearData.isCleared(0));
		// The tap on the clear screen opens the next stage, 1.
		run.tap(240, 400);
		run.board("PlayPage");
		assertEquals(1, run.field("stage"));

		// A fresh start shows whether the clear was stored. Stage 1 was opened but not solved, so
		// only stage 0 counts as cleared.
		start().title();
		assertTrue(Services.clearData.isCleared(0));
		assertFalse(Services.clearData.isCleared(1));
		run.tap(130, 340);
		run.waitFor("FolderSelectScreen");
		run.tap(50, 210);
		run.waitFor("PuzzleFolderScene");
		assertTrue(run.shows("stage_1"));
	}

	@Test
	public void lockUndoRedoResetsAndDragChangeTheMarks() {
		MineBoard board = firstStage();
		int[] open = new int[4];
		int n = 0;
		boolean[][] openable = board.getOpenableGrid();
		// Collects the first four openable cells in row-major order as y*w + x. The code gets them
		// back as x = i % w and y = i / w; with w = 5, index 7 is x 2, y 1.
		for (int y = 0; y < board.getHeight() && n < 4; y++)
			for (int x = 0; x < board.getWidth() && n < 4; x++)
				if (openable[y][x]) open[n++] = y * board.getWidth() + x;
		int w = board.getWidth();
		// With the tool at 420,750 chosen, a tap flags the cell. Choosing it again and tapping the
		// same cell must not leave a question mark there.
		run.tap(420, 750);
		run.tapCell(board, open[0] % w, open[0] / w);
		assertTrue(board.isFlagged(open[0] % w, open[0] / w));
		run.tap(420, 750);
		run.tapCell(board, open[0] % w, open[0] / w);
		assertFalse(board.isQuestioned(open[0] % w, open[0] / w));

		// Plain taps question the other three cells. A tap at 150,750 undoes the last mark and one
		// at 240,750 redoes it.
		for (int i = 1; i < 4; i++) run.tapCell(board, open[i] % w, open[i] / w);
		assertTrue(board.isQuestioned(open[3] % w, open[3] / w));
		run.tap(150, 750);
		assertFalse(board.isQuestioned(open[3] % w, open[3] / w));
		run.tap(240, 750);
		assertTrue(board.isQuestioned(open[3] % w, open[3] / w));
		// Holding the same buttons for 1.5 s undoes or redoes back past open[1], not just one
		// step.
		run.hold(150, 750, 1500);
		assertFalse(board.isQuestioned(open[1] % w, open[1] / w));
		run.hold(240, 750, 1500);
		assertTrue(board.isQuestioned(open[1] % w, open[1] / w));
		assertTrue(board.isQuestioned(open[3] % w, open[3] / w));

		run.tap(60, 750);
		// The menu from 60,750 is used only once it reads SHOW. Its button at 330,750 removes the
		// question marks but keeps the flag; the menu key reopens it, and 420,750 then removes the
		// flags.
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("SHOW"));
		run.tap(330, 750);
		assertFalse(board.isQuestioned(open[1] % w, open[1] / w));
		assertTrue(board.isFlagged(open[0] % w, open[0] / w));
		run.key(KeyEvent.KEYCODE_MENU);
		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("SHOW"));
		run.tap(420, 750);
		assertFalse(board.isFlagged(open[0] % w, open[0] / w));

		run.waitUntil(() -> String.valueOf(run.field("menuState")).equals("NONE"));
		// The board is centred in a seven-row area of 65-pixel cells from y 170, and +32 is the
		// middle of row 0. With height 5, this gives (7-5)*65/2 + 170 + 32 = 267.
		int y = (7 - board.getHeight()) * 65 / 2 + 170 + 32;
		// Drags from just inside the left edge to two pixels short of the right edge of the last
		// column. The assertion then expects a question mark on every non-mine cell of row 0 and
		// on no mine.
		run.drag(12, y, (7 - w) * 65 / 2 + 10 + w * 65 - 2, y);
		for (int x = 0; x < w; x++) assertEquals(!board.isMine(x, 0), board.isQuestioned(x, 0));
	}

	@Test
	public void everyStageFileDecodes() throws Exception {
		// Reads stage_00 to stage_32. Each must hold exactly 100 lines, and every line must decode
		// to an unsolved board; the message names the file and line.
		for (int folder = 0; folder < 33; folder++) {
			String name = String.format("stage_%02d", folder);
			int lines = 0;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getResources()
					.openRawResource(R.raw.class.getField(name).getInt(null))))) {
				for (String line; (line = reader.readLine()) != null; lines++) {
					assertFalse(name + ":" + lines, PasswordParser.decode(line).isSolved());
				}
			}
			assertEquals(name, 100, lines);
		}
	}
}
