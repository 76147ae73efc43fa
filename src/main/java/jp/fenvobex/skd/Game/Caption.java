/*
 * Plain text placed at the origin of a scene; its text can only be set from within this package.
 */
package jp.fenvobex.skd.Game;

/**
 * <code>Scene</code> 中に表示される単なるテキストを表します。
 */
public final class Caption extends Position
{
	String text;

	/**
	 * このキャプションのテキストを取得します。
	 */
	public final String getText()
	{
		return this.text;
	}

	protected Caption()
	{
		super(0, 0);
	}
}
