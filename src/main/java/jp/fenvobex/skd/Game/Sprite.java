/*
 * Base for scene sprites: an anchored position plus an edge box, a fit mode, a rotation angle and
 * per-axis scale, with the text supplied by subclasses. Each public constructor goes through the
 * private one that stores the values, then sets autoSize. It is true when no edges are given, with
 * all four left at 0, and false when the caller passes them.
 */
package jp.fenvobex.skd.Game;

/**
 * シーンに表示するスプライトを表します。
 */
public abstract class Sprite extends Position
{
	/**
	 * スプライトの配置基準位置を表します。
	 */
	protected Anchor anchor;

	/**
	 * このスプライトの自動サイズ設定を表す値を表します。
	 */
	protected boolean autoSize;

	/**
	 * このスプライトのサイズ調整方法を表す値を表します。
	 */
	protected FitMode fitMode;

	/**
	 * このスプライトの左位置を表します。
	 */
	protected int left;

	/**
	 * このスプライトの上位置を表します。
	 */
	protected int top;

	/**
	 * このスプライトの右位置を表します。
	 */
	protected int right;

	/**
	 * このスプライトの下位置を表します。
	 */
	protected int bottom;

	/**
	 * 回転角度を表します。
	 */
	protected double angle;

	/**
	 * Per-axis scale factors, which are 1.0 unless the caller passes others.
	 */
	protected double scaleX;
	protected double scaleY;

	/**
	 * スプライトに割り当てられたメッセージを取得します。
	 */
	public abstract String getText();

	/**
	 * Uses no fit mode, zero edges and a scale of 1.0, and sizes automatically.
	 */
	public Sprite(final Anchor anchor, final double x, final double y)
	{
		this(anchor, x, y, 0, 0, 0, 0, FitMode.NONE, 1.0, 1.0);
		this.autoSize = true;
	}

	/**
	 * The byte is never read; it only gives this overload a signature distinct from the private
	 * constructor, which takes the same other parameters.
	 */
	public Sprite(final Anchor anchor, final double x, final double y, final int left, final int top, final int right, final int bottom, FitMode fitMode, final double scaleX, final double scaleY, final byte dummy)
	{
		this(anchor, x, y, left, top, right, bottom, fitMode, scaleX, scaleY);
		this.autoSize = false;
	}

	/**
	 * Keeps the caller's fit mode and scales, but uses zero edges and sizes automatically.
	 */
	public Sprite(final Anchor anchor, final double x, final double y, FitMode fitMode, final double scaleX, final double scaleY)
	{
		this(anchor, x, y, 0, 0, 0, 0, fitMode, scaleX, scaleY);
		this.autoSize = true;
	}

	/**
	 * Leaves autoSize at its default of false, so each public constructor sets it after this
	 * returns. Every sprite starts unrotated.
	 */
	private Sprite(final Anchor anchor, final double x, final double y, final int left, final int top, final int right, final int bottom, FitMode fitMode, final double scaleX, final double scaleY)
	{
		super(x, y);
		this.anchor = anchor;
		this.fitMode = fitMode;
		this.angle = 0;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final Anchor getAnchor()
	{
		return this.anchor;
	}

	public final boolean isAutoSize()
	{
		return this.autoSize;
	}

	public final int getLeft()
	{
		return this.left;
	}

	public final int getTop()
	{
		return this.top;
	}

	public final int getRight()
	{
		return this.right;
	}

	public final int getBottom()
	{
		return this.bottom;
	}

	public final double getAngle()
	{
		return this.angle;
	}

	public final FitMode getFitMode()
	{
		return this.fitMode;
	}

	public final double getScaleX()
	{
		return this.scaleX;
	}

	public final double getScaleY()
	{
		return this.scaleY;
	}

}
