/*
 * Base scene that keeps lists of sprites, texts, animations and draw commands. Its update, called
 * once per frame, advances animations, runs the opening fade-in and carries out a hand-over to
 * another scene. Callers keep whatever scene update returns as the current one. switchTo and
 * startTransition only record the target and the method; the fade or slide then happens over later
 * update calls. The input handlers are empty hooks for subclasses.
 */
package jp.fenvobex.skd.Game;

import java.util.ArrayList;
import java.util.Vector;

/**
 * ゲームシーンの基本クラスです。メッセージレイヤーやキャラクター、背景など画面を構成する基本的な要素へのアクセス及び画面の切り替えを行う機能を持ちます。
 */
public abstract class Scene
{

	public void onScroll(final float deltaY)
	{
	}

	/**
	 * 画面がクリックされたときの処理を行います。各ゲームでオーバーライドし、クリックを検出した際の処理を追加してください。
	 *
	 * @param x クリックされた X 位置
	 * @param y クリックされた Y 位置
	 */
	public void onPress(final int x, final int y)
	{
	}

	/**
	 * タッチしたまま指が動いたときの処理を行います。
	 *
	 * @param pointerId 動いた指のポインタID
	 * @param x 動いた先の X 位置
	 * @param y 動いた先の Y 位置
	 */
	public void onMove(final String pointerId, final int x, final int y)
	{
	}

	/**
	 * Asks for a fade-out to the given scene; later update calls take the fade branch because the
	 * transition is NONE.
	 */
	protected void switchTo(final Scene scene)
	{
		this.transition = Transition.NONE;
		this.transitionDistance = 0;
		this.nextScene = scene;
		this.transitioning = true;
	}

	/**
	 * Sets up a slide: the next scene starts one distance away on the side it enters from. For
	 * example, LEFT with 480 puts it at offsetX 480 and this scene at 0; update then moves both by
	 * distance / 10 per call. IMMIDATE sets no offsets.
	 */
	protected void startTransition(final Transition transition, final int distance, final Scene scene)
	{
		this.transition = transition;
		this.transitionDistance = distance;
		this.nextScene = scene;
		this.transitioning = true;
		if (transition == Transition.LEFT)
		{
			this.offsetX = 0;
			this.nextScene.offsetX = distance;
		}
		if (transition == Transition.RIGHT)
		{
			this.offsetX = 0;
			this.nextScene.offsetX = -distance;
		}
		if (transition == Transition.UP)
		{
			this.offsetY = 0;
			this.nextScene.offsetY = distance;
		}
		if (transition == Transition.DOWN)
		{
			this.offsetY = 0;
			this.nextScene.offsetY = -distance;
		}
		// The incoming scene's cover starts transparent, so its own fade-in is over after a single
		// update instead of eleven.
		this.nextScene.fadeAlpha = 0;

		this.transitionStarted = true;
	}

	private int transitionDistance;

	private int offsetX = 0;

	public final int getOffsetX()
	{
		return this.offsetX;
	}

	private int offsetY = 0;

	public final int getOffsetY()
	{
		return this.offsetY;
	}

	private Transition transition = Transition.NONE;
	private boolean transitionStarted = false;

	protected boolean visible = true;
	protected boolean autoUpdate = true;

	public boolean paused = false;

	private boolean drawing = true;
	/**
	 * フェードアウト用のカウンタを取得または設定します。
	 */
	private int fadeAlpha = 255;

	public void onFlick(final float velocityY)
	{
	}

	public void onLongPress(final int x, final int y)
	{
	}

	/**
	 * 遷移先のシーンへ切り替わるときの処理を行います。各ゲームでオーバーライドし、シーン切り替え時の処理を追加してください。
	 */
	protected void onLeave(final Scene next)
	{
	}

	public void onRelease(final int x, final int y)
	{
	}

	public void onDoubleTap()
	{
	}

	public void onMenuKey()
	{
	}

	public void onBackKey()
	{
	}

	protected abstract void layout();

	private boolean transitioning = false;

	public final boolean isTransitioning()
	{
		return this.transitioning;
	}

	/**
	 * 遷移先のシーンを表します。
	 */
	private Scene nextScene = this;

	/**
	 * fadeAlpha is already 255 here, because field initializers run before the constructor body,
	 * so the scene opens under an opaque black rectangle.
	 */
	public Scene()
	{
		this.drawCommands.add(new DrawCommand(ShapeType.FILLRECT, 0, 0, 0, 0, 0, 0, this.fadeAlpha));
	}

	protected ArrayList sprites = new ArrayList();

	public final ArrayList getSprites()
	{
		return this.sprites;
	}

	protected ArrayList texts = new ArrayList();

	public final ArrayList getTexts()
	{
		return this.texts;
	}

	protected ArrayList images = new ArrayList();

	protected ArrayList particles = new ArrayList();

	public final ArrayList getParticles()
	{
		return this.particles;
	}

	protected ArrayList drawables = new ArrayList();

	public final ArrayList getDrawables()
	{
		return this.drawables;
	}

	protected ArrayList drawCommands = new ArrayList();

	public final ArrayList getDrawCommands()
	{
		return this.drawCommands;
	}

	protected ArrayList animations = new ArrayList();

	public final ArrayList getAnimations()
	{
		return new ArrayList(this.animations);
	}

	private Vector pendingScenes = new Vector();

	/**
	 * Hands out queued interactive scenes oldest first, or null once the queue is empty.
	 */
	public final synchronized InteractiveScene pollScene()
	{
		if (this.pendingScenes.size() > 0)
		{
			final InteractiveScene scene = (InteractiveScene)this.pendingScenes.get(0);
			this.pendingScenes.remove(0);
			return scene;
		}
		return null;
	}

	public final synchronized Scene update()
	{
		this.drawCommands.clear();
		final ArrayList removes = new ArrayList();
		// Finished animations are collected first and removed after the loop, so no indices shift
		// while the list is being walked.
		for (int i = 0; i < this.animations.size(); i++)
		{
			final FrameAnimation animation = (FrameAnimation)this.animations.get(i);
			animation.advance();
			if (animation.isFinished())
			{
				removes.add(animation);
			}
		}
		for (int i = 0; i < removes.size(); i++)
		{
			this.animations.remove(removes.get(i));
		}
		// drawables is rebuilt on every update, like drawCommands, so it holds this frame's
		// animations only once.
		this.drawables.clear();
		this.drawables.addAll(this.animations);

		// Each call runs layout in exactly one of these two checks. While fading in or
		// transitioning, it runs only if autoUpdate is on. Afterwards it runs on every call, and
		// this scene stays current.
		if (this.drawing || this.transitioning)
		{
			if (this.autoUpdate)
			{
				this.layout();
			}
		}
		if (!this.drawing && !this.transitioning)
		{
			this.layout();
			return this;
		}
		else if (this.transition == Transition.IMMIDATE)
		{
			// IMMIDATE hands over on the first update after the request, with no fade or slide.
			this.transitioning = false;
			this.onLeave(this.nextScene);
			return this.nextScene;
		}
		else if (this.transition == Transition.NONE)
		{
			if (this.transitioning)
			{
				// Fade-out: starting from an alpha of 0, the rectangle goes 24, 48 and up to 240.
				// The eleventh call reaches 264, clamps to 255 and returns the next scene after
				// onLeave.
				this.fadeAlpha += 24;
				this.drawCommands.add(new DrawCommand(ShapeType.FILLRECT, 0, 0, 0, 0, 0, 0, this.fadeAlpha));
				if (this.fadeAlpha > 255)
				{
					this.fadeAlpha = 255;
					this.transitioning = false;
					this.onLeave(this.nextScene);
					return this.nextScene;
				}
			}
			else if (this.visible)
			{
				// Fade-in: the rectangle is drawn at 255, 231 and down to 15. On that eleventh
				// call alpha drops to -9, clamps to 0 and drawing ends.
				this.drawCommands.add(new DrawCommand(ShapeType.FILLRECT, 0, 0, 0, 0, 0, 0, this.fadeAlpha));
				this.fadeAlpha -= 24;
				if (this.fadeAlpha < 0)
				{
					this.fadeAlpha = 0;
					this.drawing = false;
				}
			}
			else
			{
				// A scene that is not visible, such as an InteractiveScene, skips the fade-in.
				this.drawing = false;
			}
		}
		else
		{
			boolean finished = false;
			if (this.transition == Transition.LEFT)
			{
				this.offsetX -= this.transitionDistance / 10;
				if (this.offsetX < -this.transitionDistance)
				{
					this.offsetX = -this.transitionDistance;
				}

				// Updating the incoming scene here advances its animations and runs its layout
				// while it moves in.
				this.nextScene.update();

				// From a distance of 480 the step is 48 and the scene lands on 0 at the tenth
				// call. From 485 the step is still 48, which leaves 5 after ten calls, so the
				// clamp ends it on the eleventh.
				this.nextScene.offsetX -= this.transitionDistance / 10;
				if (this.nextScene.offsetX < 0)
				{
					this.nextScene.offsetX = 0;
				}
				if (this.nextScene.offsetX == 0)
				{
					finished = true;
				}
			}
			if (this.transition == Transition.RIGHT)
			{
				this.offsetX += this.transitionDistance / 10;
				if (this.offsetX > this.transitionDistance)
				{
					this.offsetX = this.transitionDistance;
				}

				this.nextScene.update();

				this.nextScene.offsetX += this.transitionDistance / 10;
				if (this.nextScene.offsetX > 0)
				{
					this.nextScene.offsetX = 0;
				}
				if (this.nextScene.offsetX == 0)
				{
					finished = true;
				}
			}
			if (this.transition == Transition.UP)
			{
				this.offsetY -= this.transitionDistance / 10;
				if (this.offsetY < -this.transitionDistance)
				{
					this.offsetY = -this.transitionDistance;
				}

				this.nextScene.update();

				this.nextScene.offsetY -= this.transitionDistance / 10;
				if (this.nextScene.offsetY < 0)
				{
					this.nextScene.offsetY = 0;
				}
				if (this.nextScene.offsetY == 0)
				{
					finished = true;
				}
			}
			if (this.transition == Transition.DOWN)
			{
				this.offsetY += this.transitionDistance / 10;
				if (this.offsetY > this.transitionDistance)
				{
					this.offsetY = this.transitionDistance;
				}

				this.nextScene.update();

				this.nextScene.offsetY += this.transitionDistance / 10;
				if (this.nextScene.offsetY > 0)
				{
					this.nextScene.offsetY = 0;
				}
				if (this.nextScene.offsetY == 0)
				{
					finished = true;
				}
			}
			// The hand-over happens in the same update in which the incoming scene reaches 0, with
			// onLeave run first.
			if (finished)
			{
				this.transitioning = false;
				this.onLeave(this.nextScene);
				return this.nextScene;
			}
		}

		return this;
	}

	/**
	 * 画面遷移が開始されたかどうかを表す値を取得します。
	 */
	public final boolean isTransitionStarted()
	{
		return this.transitionStarted;
	}

	/**
	 * 遷移先のシーンを取得します。
	 */
	public final Scene getNextScene()
	{
		return this.nextScene;
	}

	public final void pause()
	{
		this.paused = true;
	}

	public final void resume()
	{
		this.paused = false;
	}

}
