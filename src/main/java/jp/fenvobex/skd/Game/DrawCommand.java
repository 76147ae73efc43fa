/*
 * A fixed shape to be drawn in a scene, with an offset and an RGBA colour. Scene's update builds
 * full-size black fill rectangles of this kind to draw its fades.
 */
package jp.fenvobex.skd.Game;

/**
 * シーンに描画される固定の図形を表します。
 */
public final class DrawCommand extends Position
{
	protected String text = "";
	ShapeType shape;
	double offsetX;
	double offsetY;
	int red;
	int green;
	int blue;
	int alpha;
	public final ShapeType getShape()
	{
		return this.shape;
	}
	public final double getOffsetX()
	{
		return this.offsetX;
	}
	public final double getOffsetY()
	{
		return this.offsetY;
	}
	public final int getRed()
	{
		return this.red;
	}
	public final int getGreen()
	{
		return this.green;
	}
	public final int getBlue()
	{
		return this.blue;
	}
	public final int getAlpha()
	{
		return this.alpha;
	}
	/**
	 * Only Y comes from the caller: the X coordinate is always 0 and the text is always empty.
	 */
	public DrawCommand(final ShapeType shape, final double y, final double offsetX, final double offsetY, final int red, final int green, final int blue, final int alpha)
	{
		super(0, y);
		this.shape = shape;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.text = "";
	}
}
