package jp.fenvobex.skd.Game;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * シーンに表示するフレームアニメーションを表します。
 */
public abstract class FrameAnimation extends Sprite
{
	/**
	 * このアニメーションの全般的な再生時間を表します。
	 */
	protected int totalTime;

	/**
	 * このアニメーションの現在の再生時間位置を表します。
	 */
	protected int currentTime;

	/**
	 * このアニメーションに関連づけられたフレームのリストを表します。
	 */
	ArrayList frames;

	/**
	 * このアニメーションをループするかどうかを表す値を取得または設定します。
	 */
	protected boolean loop = false;

	/**
	 * このアニメーションがすでに再生を完了したかどうかを表す値を取得します。
	 */
	protected boolean finished = false;

	/**
	 * このアニメーションの再生位置を更新します。
	 */
	public final void advance()
	{
		this.currentTime++;
		// currentTime runs from 0 to totalTime - 1, so frames lasting 3 and 2 give five
		// positions (0 to 4) before the animation wraps or finishes.
		if (this.currentTime >= this.totalTime)
		{
			if (this.loop)
			{
				this.currentTime = 0;
			}
			else
			{
				// A non-looping animation stays on its last position so getText keeps returning
				// the final frame's text, and finished stays true until setFrames resets it.
				this.currentTime = this.totalTime - 1;
				this.finished = true;
			}
		}
	}

	/**
	 * このアニメーションに表示されるフレームのリストを設定します。
	 * 
	 * @param frames アニメーションで表示されるフレーム
	 */
	protected final void setFrames(final ArrayList frames)
	{
		this.frames = frames;
		int time = 0;
		// Every element must be an AnimationFrame, or the cast throws.
		for (final Iterator it = frames.iterator(); it.hasNext();)
		{
			final AnimationFrame frame = (AnimationFrame)it.next();
			time += frame.duration;
		}
		this.totalTime = time;
		this.currentTime = 0;
		this.finished = false;
	}

	/**
	 * 現在表示されているフレームに割り当てられたメッセージを取得します。
	 */
	@Override
	public final String getText()
	{
		int time = 0;
		for (final Iterator it = this.frames.iterator(); it.hasNext();)
		{
			final AnimationFrame frame = (AnimationFrame)it.next();
			time += frame.duration;
			// A frame ends where the next begins: with durations 3 and 2, times 0 to 2 show the
			// first frame and 3 to 4 the second.
			if (this.currentTime < time)
			{
				return frame.text;
			}
		}
		return null;
	}

	public FrameAnimation(final Anchor anchor, final double x, final double y)
	{
		super(anchor, x, y);
	}

	/**
	 * このアニメーションがすでに再生を完了したかどうかを表す値を取得します。
	 */
	public final boolean isFinished()
	{
		return this.finished;
	}
}
