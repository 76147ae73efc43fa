package jp.fenvobex.skd.Game;

/**
 * スプライトや図形の基本位置を表す基底クラスです。
 */
public abstract class Position
{

	/**
	 * このスプライトの X 座標を表します。
	 */
	protected double x;

	/**
	 * このスプライトの Y 座標を表します。
	 */
	protected double y;

	/**
	 * このスプライトの X 座標を取得します。
	 */
	public final double getX()
	{
		return this.x;
	}

	/**
	 * このスプライトの Y 座標を取得します。
	 */
	public final double getY()
	{
		return this.y;
	}


	/**
	 * <code>Position</code> クラスの新しいインスタンスを初期化します。
	 * 
	 * @param x X 座標の初期値
	 * @param y Y 座標の初期値
	 */
	public Position(final double x, final double y)
	{
		// There are no setters, so subclasses move the position by writing the protected fields
		// directly.
		this.x = x;
		this.y = y;
	}

}
