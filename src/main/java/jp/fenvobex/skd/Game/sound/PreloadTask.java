package jp.fenvobex.skd.Game.sound;

/**
 * Runs the manager's loadAll on its own thread and sets loaded around it.
 */
final class PreloadTask implements Runnable {
	
	final SoundManager manager;
	
	PreloadTask(SoundManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.loaded = false;
		this.manager.loadAll();
		this.manager.loaded = true;
	}
	
}
