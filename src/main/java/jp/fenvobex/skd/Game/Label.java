/*
 * A sprite whose text stays as given at construction; its three constructors choose how Sprite
 * sizes it.
 */
package jp.fenvobex.skd.Game;

public final class Label extends Sprite
{
	String text;

	@Override
	public final String getText()
	{
		return this.text;
	}

	/**
	 * Sizes automatically, with no fit mode and a scale of 1.0 on both axes.
	 */
	public Label(final String text, final Anchor anchor, final double x, final double y)
	{
		super(anchor, x, y);
		this.text = text;
	}

	/**
	 * Sizes automatically, but with the caller's fit mode and scales.
	 */
	public Label(final String text, final Anchor anchor, final double x, final double y, FitMode fitMode, final double scaleX, final double scaleY)
	{
		super(anchor, x, y, fitMode, scaleX, scaleY);
		this.text = text;
	}

	/**
	 * Fixes the bounds to the given edges and turns automatic sizing off.
	 */
	public Label(final String text, final Anchor anchor, final double x, final double y, final int left, final int top, final int right, final int bottom, FitMode fitMode, final double scaleX, final double scaleY)
	{
		super(anchor, x, y, left, top, right, bottom, fitMode, scaleX, scaleY, (byte) 0);
		this.text = text;
	}
}
