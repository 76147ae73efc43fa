package jp.fenvobex.skd.Game;

public final class Point
{
	/**
	 * 点の X 座標を取得または設定します。
	 */
	public int x;

	/**
	 * 点の Y 座標を取得または設定します。
	 */
	public int y;

	/**
	 * Both coordinates start at the origin.
	 */
	public Point()
	{
		this.x = 0;
		this.y = 0;
	}

	public Point(final int x, final int y)
	{
		this.x = x;
		this.y = y;
	}
}
