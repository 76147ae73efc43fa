package jp.fenvobex.skd.Game;

/**
 * 固定の図形の種類を表します。
 */
public enum ShapeType
{

	/**
	 * 塗りつぶした四角形を表します。
	 */
	FILLRECT,

	/**
	 * 縁取りの四角形を表します。
	 */
	RECT,

	/**
	 * 塗りつぶした楕円を表します。
	 */
	FILLELLIPSE,

	/**
	 * 縁取りの楕円を表します。
	 */
	ELLIPSE;

}
