/*
 * A scene that starts hidden and drops the cover rectangle that Scene's constructor adds.
 */
package jp.fenvobex.skd.Game;

public abstract class InteractiveScene extends Scene
{
	protected boolean active = true;

	public final boolean isActive()
	{
		return this.active;
	}

	public InteractiveScene()
	{
		this.visible = false;
		this.drawCommands.clear();
	}
}
