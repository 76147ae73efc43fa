/*
 * Holds per-square state only: player marks, the layer flags copied from BoardLayout, and
 * neighborValue. The span methods derive a piece's size from whichever piece flag is set, so only
 * anchor cells report a size over 1, and the cells a piece covers keep spans of 1.
 */
package jp.fenvobex.skd.Sifar;

/**
 * One square of a MineBoard. A piece (piece2x2 to piece1x3, named width x height) keeps its state
 * on its top-left anchor cell.
 */
final class Cell {
	
	boolean openable;
	boolean flagged;
	boolean questioned;
	boolean revealed;
	boolean mine;
	boolean numberHidden;
	boolean bomb;
	boolean power2;
	boolean power3;
	boolean power4;
	boolean stone;
	boolean piece2x2;
	boolean piece2x1;
	boolean piece1x2;
	boolean piece2x3;
	boolean piece3x2;
	boolean piece3x3;
	boolean piece3x1;
	boolean piece1x3;
	int neighborValue;
	
	Cell(MineBoard board) {
	}
	
	/**
	 * The width comes from the first digit of the piece name, so piece2x3 gives 2 here and 3 from
	 * spanY. If flags from both groups were set, the 2-wide check wins because it runs first.
	 */
	int spanX() {
		if (piece2x2 || piece2x1 || piece2x3) return 2;
		if (piece3x2 || piece3x3 || piece3x1) return 3;
		return 1;
	}
	
	/**
	 * The height comes from the second digit of the piece name, for example piece3x1 gives 1 here
	 * and piece1x3 gives 3.
	 */
	int spanY() {
		if (piece2x2 || piece1x2 || piece3x2) return 2;
		if (piece2x3 || piece3x3 || piece1x3) return 3;
		return 1;
	}
	
	/**
	 * True when this cell anchors a piece, that is, a span over 1.
	 */
	boolean isPieceAnchor() {
		return spanX() > 1 || spanY() > 1;
	}
}
