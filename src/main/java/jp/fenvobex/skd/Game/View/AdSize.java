package jp.fenvobex.skd.Game.View;

/**
 * 広告サイズ算出ロジックの受け渡し用クラス
 *
 */
public final class AdSize {
	
	final GameActivityA activity;
	
	/**
	 * サイズ。算出結果。
	 */
	public int width;
	
	/**
	 * サイズ。算出結果。
	 */
	public int height;
	
	/**
	 * コンストラクタ
	 * @param activity 算出を行ったActivity
	 * @param width 広告サイズ横幅算出結果
	 * @param height 広告サイズ縦幅算出結果
	 */
	public AdSize(GameActivityA activity, int width, int height){
		// AdSizeWaiter reads width and height as the ad view's left and top padding, not as its
		// size.
		this.activity = activity;
		this.width = width;
		this.height = height;
	}
}
