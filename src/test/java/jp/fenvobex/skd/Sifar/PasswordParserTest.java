/*
 * Checks on PasswordParser, which turns a board into a password string and back. Stored strings
 * must decode to the sizes asserted. Strings with a changed length, last character or first
 * character must throw. A board generated with every layer on must decode to the same sixteen
 * grids and encode back to the same string.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

public class PasswordParserTest {

	/**
	 * MineBoardTest also uses this stored 16x16 board.
	 */
	static final String STORED_16X16 = "21616622222NNF5EC2ED2622Q2NN22522E226222W2W5255QQ2SN2U52YES26HLR6RUBWHWFZZV88VXX49JGGHH8ZZV86HCRZAJ4GVCBVEU46GCBAEPP";

	@Test
	public void storedPasswordsDecode() {
		MineBoard board = PasswordParser.decode(STORED_16X16);
		assertEquals(16, board.getWidth());
		assertEquals(16, board.getHeight());
		// Width and height can differ, and this string decodes to 10x5.
		board = PasswordParser.decode("21364873764O5UKYS7VL2G85C252S57N");
		assertEquals(10, board.getWidth());
		assertEquals(5, board.getHeight());
		assertEquals(9, PasswordParser.decode("20627720964Z2A240412138VJ1SBEQ27SHMTTXC92SQQBP").getWidth());
	}

	@Test
	public void versionOnePasswordDecodes() {
		// "AB" is 01001 11000: rows 010, 011, 100
		MineBoard board = PasswordParser.decode("133ABU");
		assertEquals(3, board.getWidth());
		assertArrayEquals(new boolean[][] {{false, true, false}, {false, true, true}, {true, false, false}},
				board.getOpenableGrid());
	}

	@Test
	public void badLengthOrChecksumIsRefused() {
		// A password that decodes, used here as the base for the shortened and altered cases.
		String full = "2070762222222FA6A252DGQ622226ZZS";
		// The cases are one extra character, a changed last character, two characters cut, a last
		// character replaced with A, a changed first character, and a single character.
		for (String bad : new String[] {"133ABUA", "133ABV", full.substring(0, full.length() - 2),
				full.substring(0, full.length() - 1) + "A", "333ABU", "1"}) {
			try {
				PasswordParser.decode(bad);
				// fail throws AssertionError, which is an Error, so the catch below does not
				// swallow it, and any Exception counts as a refusal.
				fail(bad + " was taken");
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void everyLayerSurvivesTheRoundTrip() {
		GameOptions o = new GameOptions();
		// Every generation option is on, so each of the sixteen layers can appear.
		o.mines = o.numberHidden = o.bomb = o.power2 = o.power3 = o.power4 = o.stone = true;
		o.piece2x2 = o.piece2x1 = o.piece2x3 = o.piece3x3 = o.piece3x1 = true;
		// Seed 1393 must leave every layer non-empty, and with another seed the anySet check below
		// may fail.
		MineBoard board = new MineBoard(9, 9, o, new Random(1393));
		String password = PasswordParser.encode(board);
		MineBoard decoded = PasswordParser.decode(password);
		boolean[][][] before = layers(board);
		boolean[][][] after = layers(decoded);
		// A layer with no set cells would pass the round trip trivially, so each layer must also
		// hold at least one set cell.
		for (int i = 0; i < before.length; i++) {
			assertTrue("layer " + i + " is empty", anySet(before[i]));
			assertArrayEquals("layer " + i, before[i], after[i]);
		}
		// Encoding the decoded board gives the same string, so the encoding of a board is fixed.
		assertEquals(password, PasswordParser.encode(decoded));
	}

	static boolean[][][] layers(MineBoard b) {
		// Openable first, then the same layer order as BoardLayout, including the turned pieces
		// 1x2, 3x2 and 1x3.
		return new boolean[][][] {b.getOpenableGrid(), b.getMineGrid(), b.getNumberHiddenGrid(), b.getBombGrid(),
				b.getPower2Grid(), b.getPower3Grid(), b.getPower4Grid(), b.getStoneGrid(), b.getPiece2x2Grid(),
				b.getPiece2x1Grid(), b.getPiece1x2Grid(), b.getPiece2x3Grid(), b.getPiece3x2Grid(), b.getPiece3x3Grid(),
				b.getPiece3x1Grid(), b.getPiece1x3Grid()};
	}

	static boolean anySet(boolean[][] grid) {
		// Stops at the first set cell, and an empty grid gives false.
		for (boolean[] row : grid) for (boolean cell : row) if (cell) return true;
		return false;
	}
}
