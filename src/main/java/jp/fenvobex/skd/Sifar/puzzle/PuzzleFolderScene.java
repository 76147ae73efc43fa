/*
 * Shows one puzzle folder as four 800-px pages, each a 5×5 grid of stage cells, which the user
 * drags, flicks or pages through with buttons. Stage n of folder f has id f*100+n. Touch handlers
 * change scrollOffset, targetOffset and the pressed and snapping flags. layout() draws from those
 * values on every frame and also moves scrollOffset 50 px toward targetOffset whenever no drag is
 * in progress. A tap on a cell goes to PlayPage, and the go-up button or the back key returns to
 * FolderSelectScreen.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.core.Services;

final class PuzzleFolderScene extends Scene {

	public PuzzleFolderScene(int startStage) {
		// Opens on the page that holds startStage: for 237, folder is 2 and 37/25 = 1, so the
		// offset is 800.
		scrollOffset = (startStage % 100) / 25 * 800;	// 0 or 800 or 1600 or 2400
		folder = startStage / 100;
		// Backgrounds
		sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
		sprites.add(new Label("puzzle_stageselect_title", Anchor.LEFTTOP, 0,
				100));
		sprites.add(new Label("puzzle_select_footer", Anchor.LEFTTOP, 0,
				640));
		// Folder number
		if (folder < 10) {
			sprites.add(new Label("folder_number_0", Anchor.LEFTTOP, 67, 100));
		} else {
			sprites.add(new Label("folder_number_" + (folder / 10) % 10,
					Anchor.LEFTTOP, 67, 100));
		}
		sprites.add(new Label("folder_number_" + folder % 10,
				Anchor.LEFTTOP, 83, 100));
		autoUpdate = true;
	}
	
	@Override
	public final void onMenuKey() {
	}
	
	@Override
	public final void onBackKey() {
		if (isTransitioning() == false) {
			startTransition(Transition.RIGHT, 480, new FolderSelectScreen(folder
					* 100));
			Services.sounds.play("se5");
		}
	}

	@Override
	public final void onScroll(float deltaY) {
		if (isTransitioning() == false) {
			scrollOffset -= deltaY;
			// Clamped to 50 px beyond the first (0) and last (2400) page offsets; layout() snaps
			// back from that overscroll.
			if (scrollOffset < -50) {
				scrollOffset = -50;
			}
			if (scrollOffset > 2450) {
				scrollOffset = 2450;
			}
		}
	}

	@Override
	public final void onPress(int x, int y) {	// 押した時。
		if (isTransitioning() == false) {
			// Three 60-px buttons start at x = 30, 120 and 210, in a band from y = 720 to 780; the
			// bounds are strict, so edge pixels miss.
			ScrollButton[] options = { ScrollButton.GOUP, ScrollButton.UP, ScrollButton.DOWN };
			ScrollButton selected = ScrollButton.NONE;
			for (int i = 0; i < options.length; i++) {
				int fieldStartX = i * 90 + 30;
				if (x > fieldStartX && x < fieldStartX + 60 && y > 720 && y < 780) {
					selected = options[i];
					break;
				}
			}
			if (selected == ScrollButton.GOUP) {
				startTransition(Transition.RIGHT, 480,
						new FolderSelectScreen(folder * 100));
				Services.sounds.play("se5");
			}
			if (selected == ScrollButton.UP) {
				// Paging is limited to targets from 0 to 2400; setting snapping keeps layout()
				// from replacing targetOffset with the nearest page.
				if (targetOffset >= 800) {
					targetOffset -= 800;
					snapping = true;
					Services.sounds.play("se5");
				}
			}
			if (selected == ScrollButton.DOWN) {
				if (targetOffset <= 1600) {
					targetOffset += 800;
					snapping = true;
					Services.sounds.play("se5");
				}
			}

			// Kept so onRelease can tell a tap, within 20 px, from a drag.
			touchStartX = x;
			touchStartY = y;
		}
	}

	@Override
	public final void onFlick(float velocityY) {
		if (isTransitioning() == false) {
			// A downward flick faster than 500 shows the page above, and one faster than -500
			// shows the page below, with the same limits as the buttons.
			if (velocityY > 500) {	// 流す速さ？
				if (targetOffset >= 800) {
					targetOffset -= 800;
					snapping = true;
					Services.sounds.play("se5");
				}
			}
			if (velocityY < -500) {
				if (targetOffset <= 1600) {
					targetOffset += 800;
					snapping = true;
					Services.sounds.play("se5");
				}
			}
		}
	}

	@Override
	public final void onRelease(int x, int y) {
		if (isTransitioning() == false && snapping == false) {
			if (pressed == false || (snapping == false && Math.abs(touchStartX - x) < 20
					&& Math.abs(touchStartY - y) < 20)) {
				// Converts screen y to content y. For example, at offset 800 a tap at (120, 300)
				// becomes y = 1100, which hits area 1, column 1, row 1, so stage 31 of the folder.
				y += scrollOffset;
				// The cells are 80 px on a 95-px pitch from (10, 170) and do not overlap, so at
				// most one cell matches.
				for (int areaIndex = 0; areaIndex < 4; areaIndex++) {
					for (int columnIndex = 0; columnIndex < 5; columnIndex++)
						for (int rowIndex = 0; rowIndex < 5; rowIndex++) {
							int stageId = areaIndex * 25 + columnIndex * 5
									+ rowIndex;
							int fieldStartX = 10 + rowIndex * 95;
							int fieldStartY = 170 + columnIndex * 95
									+ areaIndex * 800;
							if (x > fieldStartX && x < fieldStartX + 80
									&& y > fieldStartY && y < fieldStartY + 80) {
								startTransition(
										Transition.LEFT,
										480,
										new PlayPage(false, stageId
												+ (folder * 100)));
								Services.sounds.play("se5");
							}
						}
				}
			}

			pressed = false;
		} else {
			pressed = false;
		}
	}

	@Override
	protected final void layout() {
		drawables.clear();
		drawables.add(new Label("pict_goup_0", Anchor.LEFTTOP, 30, 720));
		if (scrollOffset >= 800) {
			drawables.add(new Label("allow_up_0", Anchor.LEFTTOP, 120, 720));
		} else {
			drawables.add(new Label("allow_up_1", Anchor.LEFTTOP, 120, 720));
		}
		if (scrollOffset <= 1600) {
			drawables.add(new Label("allow_down_0", Anchor.LEFTTOP, 210, 720));
		} else {
			drawables.add(new Label("allow_down_1", Anchor.LEFTTOP, 210, 720));
		}

		// A block counts as cleared only if all 25 of its stages are cleared.
		boolean[] areaCleared = { true, true, true, true };
		for (int areaEndIndex = 0; areaEndIndex < 100; areaEndIndex++) {
			if (Services.clearData.isCleared(folder * 100 + areaEndIndex) == false) {
				areaCleared[areaEndIndex / 25] = false;
			}
		}
		for (int areaIndex = 0; areaIndex < 4; areaIndex++) {
			for (int columnIndex = 0; columnIndex < 5; columnIndex++) {
				for (int rowIndex = 0; rowIndex < 5; rowIndex++) {
					int stageId = folder * 100 + areaIndex * 25 + columnIndex * 5
							+ rowIndex;
					int fieldStartX = 10 + rowIndex * 95;
					int fieldStartY = 170 + columnIndex * 95 + areaIndex * 800
							- scrollOffset;
					if (Services.clearData.isCleared(stageId)) {
						// The last stage of each 25-stage block uses "stage_2" once the whole
						// block is cleared.
						if ((stageId % 100 == 24) || (stageId % 100 == 49)
								|| (stageId % 100 == 74) || (stageId % 100 == 99)) {
							if (areaCleared[(stageId % 100) / 25]) {
								drawables.add(new Label("stage_2", Anchor.LEFTTOP,
										fieldStartX, fieldStartY));
							} else {
								drawables.add(new Label("stage_1", Anchor.LEFTTOP,
										fieldStartX, fieldStartY));
							}
						} else {
							drawables.add(new Label("stage_1", Anchor.LEFTTOP,
									fieldStartX, fieldStartY));
						}
					} else {
						drawables.add(new Label("stage_0", Anchor.LEFTTOP,
								fieldStartX, fieldStartY));
					}
					// The label shows the two lowest digits of the full id, so 237 shows "3" and
					// "7".
					if (stageId < 10) {
						drawables.add(new Label("hint_number_0", Anchor.LEFTTOP,
								fieldStartX + 20, fieldStartY + 16));
					} else {
						drawables.add(new Label("hint_number_" + (stageId / 10) % 10,
								Anchor.LEFTTOP, fieldStartX + 20, fieldStartY + 16));
					}
					drawables.add(new Label("hint_number_" + stageId % 10,
							Anchor.LEFTTOP, fieldStartX + 20 + 20, fieldStartY + 16));
				}
			}
		}
		// Page indicator: the offset rounded to the nearest page, so 1300 gives 1700/800 + 1 =
		// page 3 of 4.
		drawables.add(new Label("stage_number_" + ((scrollOffset + 400) / 800 + 1),
				Anchor.LEFTTOP, 193, 645));
		drawables.add(new Label("stage_number_4", Anchor.LEFTTOP, 253, 645));

		// Snap towards the nearest page while not touched
		if (pressed == false) {
			if (snapping == false) {
				// The page boundaries are at 400, 1200 and 2000, midway between page offsets. For
				// example, an offset of 1000 snaps to 800 in four frames of 50 px.
				if (scrollOffset < 400) {
					targetOffset = 0;
				} else if (scrollOffset < (400 + 800)) {
					targetOffset = 800;
				} else if (scrollOffset < (400 + 800 * 2)) {
					targetOffset = 1600;
				} else {
					targetOffset = 2400;
				}
			}
			if (scrollOffset < targetOffset) {
				if (targetOffset - scrollOffset > 50) {
					scrollOffset += 50;
				} else {
					scrollOffset = targetOffset;
				}
			} else {
				if (scrollOffset > targetOffset) {
					if (scrollOffset - targetOffset > 50) {
						scrollOffset -= 50;
					} else {
						scrollOffset = targetOffset;
					}
				} else {
					// Snapping ends only once the target is reached, and from then on the
					// nearest-page rule applies again.
					snapping = false;
				}
			}
		}
	}

	@Override
	public final void onMove(String pointerId, int x, int y) {
		if (isTransitioning() == false) {
			// While pressed is set, layout does not snap, and onRelease opens a stage only if the
			// touch moved under 20 px.
			pressed = true;
		}
	}	

	int touchStartX, touchStartY;
	/**
	 * The page offset that snapping moves toward; it stays a multiple of 800 from 0 to 2400.
	 */
	private int targetOffset = 0;
	/**
	 * Vertical scroll in pixels; layout() subtracts it from cell y and onRelease adds it to touch
	 * y.
	 */
	private int scrollOffset;

	/**
	 * True from the first move of a touch until release; it stops snapping and marks the touch as
	 * a drag.
	 */
	boolean pressed = false;
	/**
	 * True while a button or flick page change is in progress.
	 */
	boolean snapping = false;
	int folder;
}
