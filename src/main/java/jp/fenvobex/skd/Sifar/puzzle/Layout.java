package jp.fenvobex.skd.Sifar.puzzle;

// ===============================================================
// setup data
// ===============================================================
public final class Layout {
	// number x
	static final int[] xPositions = new int[] { 247, 277, 329, 359 };
}
