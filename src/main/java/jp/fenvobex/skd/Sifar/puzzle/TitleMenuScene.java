/*
 * Runs the title menu. In onPress, touch positions are matched against fixed rectangles, and each
 * item then starts a scene transition, toggles a setting or calls a platform service, plus a sound
 * effect. The password item opens a platform input dialog, and layout() checks that dialog each
 * frame until it returns text. layout() also advances the TitleAnimation objects in buttons and
 * draws them after the icons. An extra animation appears only while the flag for today's date key
 * is unset.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.ArrayList;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.TitleAnimation;
import jp.fenvobex.skd.Sifar.core.Services;

public final class TitleMenuScene extends Scene {

	public TitleMenuScene() {
		// Backgrounds
		sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
		sprites.add(new Label("title", Anchor.LEFTTOP, 34, 115));
		sprites.add(new Label("title_menu", Anchor.LEFTTOP, 37, 298));

		// anime
		buttons.add(new TitleAnimation(1, 155, 670));
		// The key changes each calendar day. Calendar.MONTH is zero-based, hence the +1. Year,
		// month and a two-digit day are joined, so March 5 ends in "305".
		java.util.Calendar c = java.util.Calendar.getInstance();
		int d = c.get(java.util.Calendar.DATE);
		int m = c.get(java.util.Calendar.MONTH) + 1;
		String key = "TodaysStage_" + c.get(java.util.Calendar.YEAR) + m + (d < 10 ? "0" : "") + d;

		// Adds the third animation at (5, 400) only on days whose flag has not been set.
		if (Services.platform.hasFlag(key) == false) {
			buttons.add(new TitleAnimation(3, 5, 400));
		}
		
		autoUpdate = true;
	}
	
	@Override
	public final void onBackKey() {
		if (isTransitioning() == false) {
			// Leaves through switchTo rather than an animated transition, passing no next scene.
			switchTo(null);
		}
	}

	@Override
	public final void onPress(int x, int y) {	// 押した時。
		if (isTransitioning() == false) {
			TitleMenuItem selected = TitleMenuItem.NONE;
			// The menu is two columns (x 37–239 and 240–442) by three rows, with the how-to bar
			// spanning both columns below them. The icons are 59 px wide at x = 20, 90 and 160;
			// later checks overwrite earlier ones.
			if ((x > 37) && (x < 239) && (y > 298) && (y < 378)) {
				selected = TitleMenuItem.PUZZLE;
			}
			if ((x > 240) && (x < 442) && (y > 298) && (y < 378)) {
				selected = TitleMenuItem.ENDLESS;
			}
			if ((x > 37) && (x < 239) && (y > 386) && (y < 466)) {
				selected = TitleMenuItem.TS1STAGE;
			}
			if ((x > 240) && (x < 442) && (y > 386) && (y < 466)) {
				selected = TitleMenuItem.PASSWORD;
			}
			if ((x > 37) && (x < 239) && (y > 467) && (y < 547)) {
				selected = TitleMenuItem.FAVORITE;
			}
			if ((x > 240) && (x < 442) && (y > 467) && (y < 547)) {
				selected = TitleMenuItem.SERCHTWITTER;
			}
			if ((x > 37) && (x < 443) && (y > 554) && (y < 634)) {
				selected = TitleMenuItem.HOWTO;
			}
			if ((x > 20) && (x < 79) && (y > 717) && (y < 776)) {
				selected = TitleMenuItem.SOUND;
			}
			if ((x > 90) && (x < 149) && (y > 717) && (y < 776)) {
				selected = TitleMenuItem.TWITTER;
			}
			if ((x > 160) && (x < 219) && (y > 717) && (y < 776)) {
				selected = TitleMenuItem.FULLSCREEN;
			}
			if ((x > 380) && (x < 455) && (y > 670) && (y < 800)) {	// rubbit
				selected = TitleMenuItem.RUBBIT;
			}

			// 色々
			if (selected == TitleMenuItem.PUZZLE) {
				startTransition(Transition.LEFT, 480, new FolderSelectScreen(0));
				Services.sounds.play("se5");
			}
			if (selected == TitleMenuItem.ENDLESS) {
				startTransition(Transition.LEFT, 480, new SizeSelectScene());
				Services.sounds.play("se5");
			}
			if (selected == TitleMenuItem.TS1STAGE) {
				startTransition(Transition.LEFT, 480, new TodaysStageScreen());
				Services.sounds.play("se5");
			}
			if (selected == TitleMenuItem.PASSWORD) {
				Services.platform.showInputDialog("input_dialog", "input_text", "icon", "dialog_edittext");
				// The dialog returns later, so only a flag is set here and layout() collects the
				// text.
				passwordPending = true;
				Services.sounds.play("se5");
			}
			if (selected == TitleMenuItem.FAVORITE) {
				Services.platform.showToast("Coming soon.");
				Services.sounds.play("se2");
			}
			if (selected == TitleMenuItem.SERCHTWITTER) {
				Services.sounds.play("se5");
				Services.platform.openUrl("https://twitter.com/#!/search/%23Sifar_Stage");
			}
			if (selected == TitleMenuItem.HOWTO) {
				startTransition(Transition.LEFT, 480, new HowToPlayScreen());
				Services.sounds.play("se5");
			}
			if (selected == TitleMenuItem.SOUND) {
				Services.sounds.setEnabled(!Services.sounds.isEnabled());
				Services.sounds.play("se5");
				// The setting is saved right after the toggle, so it persists across runs.
				Services.sounds.saveSetting();
			}
			if (selected == TitleMenuItem.TWITTER) {
				Services.sounds.play("se5");
				Services.platform.openUrl("http://twitter.com/example_studio");
			}
			// getOsVersion is compared as a string, so "2.3" sorts before "3"; layout() uses the
			// same test to show the icon.
			if (Services.platform.getOsVersion().compareTo("3") < 0 && selected == TitleMenuItem.FULLSCREEN) {
				Services.sounds.play("se5");
				Services.platform.setFullScreen(!Services.platform.isFullScreen());
			}
			if (selected == TitleMenuItem.PLAYMORE) {
				Services.sounds.play("se5");
				Services.platform.openUrl("market://search?q=pub:\"Example Studio\"");
			}
			if (selected == TitleMenuItem.RUBBIT) {
				startTransition(Transition.LEFT, 480, new CreditScreen());
				Services.sounds.play("se5");
			}
		}
	}

	@Override
	public final void onRelease(int x, int y) {
	}

	@Override
	protected final void onLeave(Scene next) {
		super.onLeave(next);
		// Frees the title artwork bitmaps once another scene takes over.
		Services.resources.recycleBitmap("title");
		Services.resources.recycleBitmap("title_usa_0");
		Services.resources.recycleBitmap("title_usa_1");
		Services.resources.recycleBitmap("title_usa_2");
		Services.resources.recycleBitmap("title_usa_3");
		Services.resources.recycleBitmap("title_menu");
	}

	@Override
	protected final void layout() {
		drawables.clear();

		if (Services.sounds.isEnabled()) {
			drawables.add(new Label("sound_0", Anchor.LEFTTOP, 20, 717));
		} else {
			drawables.add(new Label("sound_1", Anchor.LEFTTOP, 20, 717));
		}
		drawables.add(new Label("twitter", Anchor.LEFTTOP, 90, 717));

		if (Services.platform.getOsVersion().compareTo("3") < 0) {
			drawables.add(new Label("fullscreen_"
					+ (Services.platform.isFullScreen() ? 1 : 0), Anchor.LEFTTOP, 160, 717));
		}

		// Wait for the password dialog's result
		if (passwordPending) {
			String password;
			// A null result means the dialog has no text yet, so the scene keeps polling on later
			// frames.
			password = Services.platform.getInputText();
			if (password != null) {
				passwordPending = false;
				PasswordPage scene;
				try {
					scene = new PasswordPage(password, true);
				} catch (Exception ex) {
					Services.platform.showToast("password is somesing wrong.");
					return;
				}
				startTransition(Transition.LEFT, 480, scene);
				Services.sounds.play("se5");
			}
		}

		// Each animation is stepped once per frame and then drawn on top of the icons.
		for (int i = 0; i < buttons.size(); i++) {
			((TitleAnimation) buttons.get(i)).advance();
		}
		drawables.addAll(buttons);
	}

    boolean passwordPending = false;
    
	/**
	 * Holds TitleAnimation objects only, since layout() casts every element to that type.
	 */
	ArrayList buttons = new ArrayList();
}
