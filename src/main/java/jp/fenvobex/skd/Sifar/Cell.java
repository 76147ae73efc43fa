package jp.fenvobex.skd.Sifar;

/**
 * One square of a MineBoard. A piece (L to S) keeps its state on its top-left anchor cell, and
 * its size follows the sizes MineBoard places: M 2x1, N 1x2, L 2x2, O 2x3, P 3x2, R 3x1, S 1x3,
 * Q 3x3 (width x height).
 */
final class Cell {
	
	boolean openable;
	boolean flagged;
	boolean questioned;
	boolean revealed;
	boolean mine;
	boolean markedF;
	boolean markedG;
	boolean markedH;
	boolean markedI;
	boolean markedJ;
	boolean markedK;
	boolean markedL;
	boolean markedM;
	boolean markedN;
	boolean markedO;
	boolean markedP;
	boolean markedQ;
	boolean markedR;
	boolean markedS;
	int neighborValue;
	
	Cell(MineBoard board) {
	}
	
	int spanX() {
		if (markedL || markedM || markedO) return 2;
		if (markedP || markedQ || markedR) return 3;
		return 1;
	}
	
	int spanY() {
		if (markedL || markedN || markedP) return 2;
		if (markedO || markedQ || markedS) return 3;
		return 1;
	}
	
	/**
	 * True when this cell anchors a piece, that is, a span over 1.
	 */
	boolean isOccupied() {
		return spanX() > 1 || spanY() > 1;
	}
}
