/*
 * Runnable that the handler runs to call rebuildLayout with the target full-screen flag and the
 * game view size captured before the switch; rebuildLayout reposts it every 50 ms while it waits.
 */
package jp.fenvobex.skd.Game.View;

final class FullScreenSwitcher implements Runnable {
	
	final GameActivityA owner;
	private final GameActivityA activity;
	private final boolean fullScreen;
	private final int width;
	private final int height;
	
	FullScreenSwitcher(GameActivityA owner, GameActivityA activity, boolean fullScreen, int width, int height){
		this.owner = owner;
		this.activity = activity;
		this.fullScreen = fullScreen;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		activity.rebuildLayout(fullScreen, width, height);
	}
}
