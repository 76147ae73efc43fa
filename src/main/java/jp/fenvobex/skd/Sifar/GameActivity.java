/*
 * Android entry point. initialize builds the platform, resource, sound, clear-data and favourites
 * services, installs them in Services and only then starts their loads, so any scene can reach
 * them. createGameModel always starts at a LoadingScreen, which hands over to the title or, the
 * first time a version runs, to a how-to-play page in front of it. createGameView sets the 480x800
 * logical size that the tests' touch coordinates rely on.
 */
package jp.fenvobex.skd.Sifar;

import android.os.Handler;
import android.util.DisplayMetrics;

import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.View.AdSize;
import jp.fenvobex.skd.Game.View.GameActivityA;
import jp.fenvobex.skd.Game.View.GameView;
import jp.fenvobex.skd.Game.file.ContextFileAccess;
import jp.fenvobex.skd.Game.platform.AndroidPlatform;
import jp.fenvobex.skd.Game.resource.BitmapCache;
import jp.fenvobex.skd.Game.sound.AndroidSoundDriver;
import jp.fenvobex.skd.Game.sound.SoundManager;
import jp.fenvobex.skd.Sifar.core.ClearData;
import jp.fenvobex.skd.Sifar.core.FavoriteStore;
import jp.fenvobex.skd.Sifar.core.GamePlatform;
import jp.fenvobex.skd.Sifar.core.ResourceRegistry;
import jp.fenvobex.skd.Sifar.core.Services;
import jp.fenvobex.skd.Sifar.puzzle.HowToPlayScreen;
import jp.fenvobex.skd.Sifar.puzzle.LoadingScreen;
import jp.fenvobex.skd.Sifar.puzzle.TitleMenuScene;

/**
 * The start: installs the services, starts their loads and shows the loading screen on a 480x800
 * game view.
 */
public final class GameActivity extends GameActivityA {
	
	static final String AD_UNIT_ID = "sifar-banner";
	
	public GameActivity() {
		// The true flag and AD_UNIT_ID go straight to GameActivityA.
		super(true, AD_UNIT_ID);
	}
	
	@Override
	public final void initialize() {
		// Sound and saved data share this one file access built on the raw resources.
		ContextFileAccess files = new ContextFileAccess(this, R.raw.class);
		GamePlatform platform = new GamePlatform(new AndroidPlatform(this, new Handler(),
				R.drawable.class, R.id.class, R.layout.class, R.string.class), files);
		// Images are looked up through R.drawable.
		ResourceRegistry resources = new ResourceRegistry(new BitmapCache(getResources(), R.drawable.class));
		SoundManager sounds = new SoundManager(new AndroidSoundDriver(this, R.raw.class), files);
		// Saved sound settings are read before install, so no scene gets a SoundManager that has
		// not read them.
		sounds.loadSetting();
		ClearData clearData = new ClearData(files);
		FavoriteStore favorites = new FavoriteStore(files);
		// Services must be filled before the loads below start and before createGameModel reads
		// Services.platform.
		Services.install(platform, resources, sounds, clearData, favorites);
		
		// update runs on this thread before start, so whatever it does is finished before the
		// background loads begin.
		resources.update();
		resources.start();
		// Sound preload and the two data tasks are started after the resources, and initialize
		// returns without waiting for any of them.
		sounds.startPreload();
		clearData.startTask();
		favorites.startTask();
	}
	
	@Override
	public final Scene createGameModel() {
		Scene next = new TitleMenuScene();
		// Marking and saving happens before the page is shown, so the tips appear once per version
		// even if the app is closed on them.
		if (!Services.platform.isVersionSaved()) {
			Services.platform.markVersion();
			Services.platform.saveFlags();
			// The page wraps the title scene as its next scene, so leaving it goes on to the
			// title.
			next = new HowToPlayScreen(next, new String[] {"howtoplay_4"});
		}
		// LoadingScreen is always first, and next is shown after it.
		return new LoadingScreen(next);
	}
	
	@Override
	public final GameView createGameView(int windowWidth, int windowHeight, Scene model) {
		// The first 480 and 800 are the logical size that scene coordinates use. The window size
		// is passed as well.
		return new GameView(this, Services.resources, model, 480, 800, windowWidth, windowHeight, 30);
	}
	
	@Override
	public final String[] getTestDeviceIds() {
		return null;
	}
	
	@Override
	public final AdSize createAdSize(DisplayMetrics displayMetrics, int adWidth, int adHeight) {
		// Half of the width left over beside the ad, for example a width of 1080 and an ad of 320
		// give 380, passed with 0.
		return new AdSize(this, (displayMetrics.widthPixels - adWidth) / 2, 0);
	}
}
