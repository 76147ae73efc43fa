/*
 * Identifies which bottom bar button a touch hit in the folder scene.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum ScrollButton {
	NONE,
	MENU,
	GOUP,
	UP,
	DOWN
}
