/*
 * Abstract sound backend that loads all sounds, then plays them by name.
 */
package jp.fenvobex.skd.Game.sound;

public abstract class SoundDriver {
	
	protected abstract void loadAll();
	
	public abstract void play(String soundName);
	
}
