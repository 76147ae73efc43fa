/*
 * One timed step of a frame animation, whose text is shown while the animation's time falls within
 * its duration.
 */
package jp.fenvobex.skd.Game;

/**
 * アニメーションの各フレームを表します。
 */
public final class AnimationFrame
{
	final FrameAnimation owner;
	public String text;
	public int duration;

	public AnimationFrame(final FrameAnimation owner, final String text, final int duration)
	{
		this.owner = owner;
		this.text = text;
		this.duration = duration;
	}
}
