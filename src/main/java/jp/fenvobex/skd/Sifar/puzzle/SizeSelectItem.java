/*
 * Identifies which bottom bar item a touch hit in the size picker.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum SizeSelectItem {
	NONE,
	MENU,
	GOUP,
	NO_NUMBER,
	TRANSPARENT,
	POWER2,
	STONE,
	LARGE2,
	LARGE3
}
