/*
 * Identifies which title-screen region a touch hit.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum TitleMenuItem {
	NONE,
	PUZZLE,
	ENDLESS,
	TS1STAGE,
	PASSWORD,
	FAVORITE,
	SERCHTWITTER,
	HOWTO,
	SOUND,
	TWITTER,
	FULLSCREEN,
	PLAYMORE,
	RUBBIT
}
