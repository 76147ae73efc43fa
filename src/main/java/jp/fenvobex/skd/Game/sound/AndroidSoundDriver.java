/*
 * Plays short sound effects through an Android SoundPool, loading them by reflection from a
 * resource class. loadAll registers each public field whose name starts with "se" and stores the
 * pool's sample id under that field name. play looks the id up by the same name, so loadAll must
 * run before any play.
 */
package jp.fenvobex.skd.Game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AndroidSoundDriver extends SoundDriver {
	
	Context context;
	SoundPool soundPool;
	Class resourceClass;
	
	/**
	 * Maps a field name to the Integer sample id returned by SoundPool.load.
	 */
	Map soundIds;
	
	public AndroidSoundDriver(Context context, Class resourceClass) {
		this.context = context;
		this.resourceClass = resourceClass;
		this.soundIds = new HashMap();
		// At most 10 sounds play at once, on the music stream.
		this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}
	
	@Override
	public final void loadAll() {
		Field[] fields = this.resourceClass.getFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (!f.getName().substring(0, 2).equals("se"))
				continue;
			//must load
			if (this.soundIds.get(f.getName()) == null) {
				String soundName = f.getName();
				Field resourceField;
				int id;
				try {
					resourceField = this.resourceClass.getField(soundName);
					// getInt(null) reads the static int resource id; any reflection or load
					// failure is rethrown unchecked with the field name.
					id = this.soundPool.load(
						this.context,
						resourceField.getInt(null),
						1
					);
				} catch (Exception e) {
					throw new RuntimeException("Fail loadSound id=" + soundName, e);
				}
				this.soundIds.put(soundName, id);
			}
		}
	}

	@Override
	public final void play(String soundName) {
		AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		int streamType = AudioManager.STREAM_RING;
		// Volume is the ring stream's level over its maximum, applied to both channels; level 5 of
		// 7 gives about 0.71.
		float volume = (float)am.getStreamVolume(streamType)
			/ am.getStreamMaxVolume(streamType);
		Integer id = (Integer)this.soundIds.get(soundName);
		this.soundPool.play(
			id,
			volume,
			volume,
			0,
			0,
			1.0f
		);
	}
	
}
