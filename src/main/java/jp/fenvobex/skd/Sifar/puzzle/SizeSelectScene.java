/*
 * Lets the player choose a board size from a 5×5 grid of 75-px cells at (90, 250), covering widths
 * and heights 3 to 7. Press and move put a focus frame on the cell under the finger, and layout()
 * draws it. Release on a cell starts EndlessPlayScreen with that size and the scene's GameOptions.
 * The back key and the go-up button return to TitleMenuScene.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.GameOptions;
import jp.fenvobex.skd.Sifar.core.Services;

final class SizeSelectScene extends Scene {

	public SizeSelectScene() {
		// Without a caller-supplied value, the default-constructed GameOptions is passed to the
		// game.
		settings = new GameOptions();
		// Backgrounds
		sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
		sprites.add(new Label("size_select", Anchor.LEFTTOP, 0,
				100));
		autoUpdate = true;
	}

	public SizeSelectScene(GameOptions initialSettings) {
		settings = initialSettings;
		// Backgrounds
		sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
		sprites.add(new Label("size_select", Anchor.LEFTTOP, 0,
				100));

		autoUpdate = true;
	}
	
	@Override
	public final void onBackKey() {
		if (isTransitioning() == false) {
			startTransition(Transition.RIGHT, 480, new TitleMenuScene());
			Services.sounds.play("se5");
		}
	}


	@Override
	public final void onPress(int x, int y) {	// 押した時。
		if (isTransitioning() == false) {
			SizeSelectItem options[] = { SizeSelectItem.GOUP, SizeSelectItem.NO_NUMBER,
					SizeSelectItem.TRANSPARENT, SizeSelectItem.POWER2,
					SizeSelectItem.STONE, SizeSelectItem.LARGE2, SizeSelectItem.LARGE3 };
			SizeSelectItem selected = SizeSelectItem.NONE;
			// With 7 options this is 60 + (420 − 420)/6 = 60, so the buttons sit edge to edge from
			// x = 30; only GOUP acts on a hit.
			int spacing = 60 + (420 - 60 * options.length) / (options.length - 1);
			for (int i = 0; i < options.length; i++) {
				int fieldStartX = i * spacing + 30;
				if (x > fieldStartX && x < fieldStartX + 60 && y > 720 && y < 780) {
					selected = options[i];
					break;
				}
			}
			if (selected == SizeSelectItem.GOUP) {
				startTransition(Transition.RIGHT, 480, new TitleMenuScene());
				Services.sounds.play("se5");
			}
			
			// field
			hasSelection = true;
			for (int x2 = 0; x2 < 5; x2++) {
				for (int y2 = 0; y2 < 5; y2++) {
					int fieldStartX = x2 * 75 + 90;
					int fieldStartY = y2 * 75 + 250;
					if (x > fieldStartX && x < fieldStartX + 75 && y > fieldStartY
							&& y < fieldStartY + 75) {
						selectedX = x2;
						selectedY = y2;
						return;
					}
				}
			}
			// 99 is outside the 0–4 grid range and marks that no cell is under the finger.
			selectedX = 99;
			selectedY = 99;
		}
	}

	@Override
	public final void onMove(String pointerId, int x, int y) {
		if (isTransitioning() == false) {
			for (int x2 = 0; x2 < 5; x2++) {
				for (int y2 = 0; y2 < 5; y2++) {
					int fieldStartX = x2 * 75 + 90;
					int fieldStartY = y2 * 75 + 250;
					if (x > fieldStartX && x < fieldStartX + 75 && y > fieldStartY && y < fieldStartY + 75) {
						selectedX = x2;
						selectedY = y2;
						return;
					}
				}
			}
			selectedX = 99;
			selectedY = 99;
		}
	}	

	@Override
	protected final void onLeave(Scene next) {
		super.onLeave(next);
		// Frees the scene's full-screen background image on the way out.
		Services.resources.recycleBitmap("size_select");
	}

	@Override
	public final void onRelease(int x, int y) {
		if (isTransitioning() == false) {
			hasSelection = false;
			for (int x2 = 0; x2 < 5; x2++) {
				for (int y2 = 0; y2 < 5; y2++) {
					int fieldStartX = x2 * 75 + 90;
					int fieldStartY = y2 * 75 + 250;
					if (x > fieldStartX && x < fieldStartX + 75 && y > fieldStartY
							&& y < fieldStartY + 75) {
						// Cell indices map to sizes by adding 3, so the top-left cell gives 3×3
						// and the bottom-right gives 7×7.
						startTransition(Transition.LEFT, 480,
								new EndlessPlayScreen(false, 0, x2 + 3,
										y2 + 3, settings));
						Services.sounds.play("se5");
						return;
					}
				}
			}
		}
	}

	@Override
	protected final void layout() {
		drawables.clear();

		// selectedX and selectedY can be 99 here, which places the frame far off-screen.
		if (hasSelection) {
			int fieldStartX = selectedX * 75 + 90;
			int fieldStartY = selectedY * 75 + 250;
			drawables.add(new Label("size_focus", Anchor.LEFTTOP, fieldStartX,
					fieldStartY));
		}
		drawables.add(new Label("pict_goup_0", Anchor.LEFTTOP, 30, 720));
	}

	protected boolean hasSelection = false;
	protected int selectedX;
	protected int selectedY;

	GameOptions settings;
}
