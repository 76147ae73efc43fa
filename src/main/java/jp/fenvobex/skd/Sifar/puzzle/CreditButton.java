/*
 * Results of a button hit test: NONE for a press that misses, GOUP for the one button.
 */
package jp.fenvobex.skd.Sifar.puzzle;

// ===============================================================
// button id
// ===============================================================
enum CreditButton {
	/**
	 * NONE is the result when a press hits no button.
	 */
	NONE,
	GOUP,
}
