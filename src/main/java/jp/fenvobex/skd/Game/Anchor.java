package jp.fenvobex.skd.Game;

/**
 * スプライトの配置基準位置を表します。
 */
public enum Anchor
{

	/**
	 * スプライトの左上を配置の基準位置とします。
	 */
	LEFTTOP,

	/**
	 * スプライトの中央を配置の基準位置とします。
	 */
	CENTER,

	/**
	 * スプライトの右下を配置の基準位置とします。
	 */
	RIGHTBOTTOM,

	/**
	 * スプライトの下部中央を配置の基準位置とします。
	 */
	CENTERBOTTOM,

	/**
	 * スプライトの左下を配置の基準位置とします。
	 */
	LEFTBOTTOM;

}
