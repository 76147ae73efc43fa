/*
 * Wraps a SoundDriver with an on/off switch that is saved as one text line. startPreload runs the
 * driver's loadAll on a new thread through PreloadTask, which clears loaded before the load and
 * sets it after, so callers can poll isLoaded. play forwards to the driver only while enabled.
 */
package jp.fenvobex.skd.Game.sound;

import jp.fenvobex.skd.Game.file.FileAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public final class SoundManager {
	
	/**
	 * Volatile because the preload thread writes it while other threads read it through isLoaded.
	 */
	volatile boolean loaded = false;
	
	private boolean enabled = true;
	private SoundDriver driver;
	private FileAccess storage;
	
	public SoundManager(SoundDriver driver, FileAccess storage) {
		this.driver = driver;
		this.storage = storage;
	}
	
	public final void loadAll() {
		this.driver.loadAll();
	}
	
	public final void play(String soundName) {
		if (this.enabled) {
			this.driver.play(soundName);
		}
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final void startPreload() {
		new Thread(new PreloadTask(this)).start();
	}
	
	public final boolean isLoaded() {
		return this.loaded;
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	//サウンドの有効・無効設定を保存する
	public final void saveSetting() {
		try {
			BufferedWriter writer = this.storage.openWriter("soundSetting");
			if (this.enabled)
				writer.write("true");
			else
				writer.write("false");
			writer.newLine();
			writer.close();
		} catch (Exception e) {
			// Write failures are only printed, and the setting in memory stays as it is.
			e.printStackTrace();
		}
	}
	
	//保存している設定を読み込む
	public final void loadSetting() {
		try {
			BufferedReader reader = this.storage.openReader("soundSetting");
			String line = reader.readLine();
			// Only the exact texts "true" or "false" change the setting; an empty file or any
			// other text keeps the current value.
			if (line != null) {
				if (line.equals("true")) this.enabled = true;
				if (line.equals("false")) this.enabled = false;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
