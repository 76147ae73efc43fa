package jp.fenvobex.skd.Game.sound;

/**
 * Runs the manager's loadAll on its own thread and sets busy around it.
 */
final class PreloadTask implements Runnable {
	
	final SoundManager manager;
	
	PreloadTask(SoundManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.busy = false;
		this.manager.loadAll();
		this.manager.busy = true;
	}
	
}
