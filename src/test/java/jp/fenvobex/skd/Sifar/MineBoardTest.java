/*
 * Unit checks on MineBoard and UndoStack with no app running. Boards come from a decoded password,
 * from strings with one character per cell plus a BoardLayout, or from options with a fixed Random
 * seed, so each result is repeatable.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import jp.fenvobex.skd.Game.Point;

public class MineBoardTest {

	/** Marks exactly the openable cells, as a player solving the board does. */
	static void markOpenable(MineBoard board) {
		// The grid is read again for every cell and only differing cells are toggled, so a board
		// that is already marked correctly is left as it is.
		for (int y = 0; y < board.getHeight(); y++)
			for (int x = 0; x < board.getWidth(); x++)
				if (board.getOpenableGrid()[y][x] != board.isQuestioned(x, y)) board.toggleQuestion(x, y);
	}

	@Test
	public void markingTheOpenableCellsSolves() {
		MineBoard board = PasswordParser.decode(PasswordParserTest.STORED_16X16);
		assertFalse(board.isSolved());
		markOpenable(board);
		assertTrue(board.isSolved());
	}

	@Test
	public void stoneStopsALinesCount() {
		BoardLayout layout = new BoardLayout();
		// With no stone, the far cell still counts toward (0, 0), giving 1.
		assertEquals(1, new MineBoard(3, 1, "101", layout).getCellValue(0, 0));
		layout.stone = "010";
		// A stone on the middle cell cuts the line short, so (0, 0) sees 0.
		assertEquals(0, new MineBoard(3, 1, "101", layout).getCellValue(0, 0));
	}

	@Test
	public void coveredCellsResolveToTheirAnchor() {
		BoardLayout layout = new BoardLayout();
		// Anchor at column 1 of row 0: the 2x3 piece covers x 1 to 2 and y 0 to 2.
		layout.piece2x3 = "010000000000";
		MineBoard board = new MineBoard(4, 3, "111111111111", layout);
		assertEquals(2, board.getSpanX(1, 0));
		assertEquals(3, board.getSpanY(1, 0));
		Point anchor = new Point();
		// A covered cell inside the piece gives true and writes the anchor into the Point.
		assertTrue(board.resolveAnchor(2, 2, anchor));
		assertEquals(1, anchor.x);
		assertEquals(0, anchor.y);
		// Column 3 lies outside the piece, so this gives false, and a null Point is then never
		// written to.
		assertFalse(board.resolveAnchor(3, 1, null));
		// The anchor cell itself resolves to false, so only the covered cells other than the
		// anchor give true.
		assertFalse(board.resolveAnchor(1, 0, null));
		// A covered cell is not openable even though every cell of the third argument is 1.
		assertFalse(board.getOpenableGrid()[2][2]);
	}

	@Test
	public void hintsStopAtTheLimitAndResetLeavesNone() {
		// Seed 1 keeps the generated board fixed, and a 5x5 board gets a limit of 2 hints.
		MineBoard board = new MineBoard(5, 5, new GameOptions(), new Random(1));
		assertEquals(2, board.getHintLimit());
		// Three reveals while only two hints remain: (0, 0) and (1, 0) open and (2, 0) stays
		// hidden.
		for (int i = 0; i < 3; i++) board.revealCell(i, 0);
		assertEquals(2, board.getHintsUsed());
		assertTrue(board.isRevealed(1, 0));
		assertFalse(board.isRevealed(2, 0));
		assertFalse(board.hasHintsLeft());
		board.resetHints();
		// After resetHints the limit is 0 and not back to 2, so no hints remain.
		assertEquals(0, board.getHintLimit());
		assertFalse(board.hasHintsLeft());
	}

	@Test
	public void pushAfterUndoDropsTheRedoBranch() {
		UndoStack stack = new UndoStack();
		// Only the first argument is read back, through getCol.
		stack.push(1, 1, 1);
		stack.push(2, 2, 1);
		assertEquals(2, stack.undo().getCol());
		assertEquals(2, stack.redo().getCol());
		stack.undo();
		// A push after an undo cuts off the redo branch that held 2, so redo gives null.
		stack.push(3, 3, 1);
		// The stack is now 1 then 3.
		assertNull(stack.redo());
		assertEquals(3, stack.undo().getCol());
		assertEquals(1, stack.undo().getCol());
		assertNull(stack.undo());
		// An undo at the root gives null and stays there, so current is the root.
		assertSame(stack.root(), stack.current());
	}
}
