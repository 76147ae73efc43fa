/*
 * Board scene for endless play. The constructor builds a new random MineBoard from a width, a
 * height and the shared options. Each frame, onPrepareFrame draws the hints left, the hint limit
 * and a four-digit stage number. Menu buttons return to size selection, make a new board, reset,
 * show the password or save a favourite. A clear opens a fresh screen with the same size and
 * options and the next stage number.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.GameOptions;
import jp.fenvobex.skd.Sifar.MineBoard;
import jp.fenvobex.skd.Sifar.core.Services;

/**
 * パズル画面を構築するクラスです。
 */
final class EndlessPlayScreen extends BoardScene {
	// -------------------------------------------------------------- //
	// property
	// -------------------------------------------------------------- //
	private int                stageNumber;
	/**
	 * The same instance is handed to every next screen and to SizeSelectScene, so the chosen
	 * layers carry over.
	 */
	private GameOptions options;
	
	// -------------------------------------------------------------- //
	// public
	// -------------------------------------------------------------- //
	public EndlessPlayScreen(boolean flashOnStart, int stageIndex, int width, int height, GameOptions options) {
		// Every screen generates its own board, so a new or next stage never reuses the previous
		// board object.
		super(flashOnStart, new MineBoard(width, height, options));
		this.options = options;
		// These labels are added to sprites once. The labels that change are rebuilt into
		// drawables each frame in onPrepareFrame.
		sprites.add(new Label("play_title", Anchor.LEFTTOP, 0, 100));
		sprites.add(new Label("play_endless_footer", Anchor.LEFTTOP, 0, 640));
		// A new game starts at 0 and each clear adds one.
		stageNumber = stageIndex;
	}
	
	// -------------------------------------------------------------- //
	// override
	// -------------------------------------------------------------- //
	// layout
	@Override
	protected final void onPrepareFrame() {
		// hints
		drawables.add(new Label("hint_number_" + (puzzle.getHintLimit() - puzzle.getHintsUsed()), Anchor.LEFTTOP, 410, 640));
		// The hint_number sheet has only digits 0 to 9, so both the remaining count and the limit
		// must be single digits.
		drawables.add(new Label("hint_number_" + (puzzle.getHintLimit()), Anchor.LEFTTOP, 446, 640));
		
		// stage number
		int stage = stageNumber;
		// Splits the stage number into four digits, e.g. 1234 gives 1, 2, 3, 4. Values above 9999
		// would produce a first digit with no frame.
		int stage1000 = stage / 1000;
		// Taking off the thousands first keeps this between 0 and 9, for example 507 gives (507 -
		// 0) / 100 = 5.
		int stage100  = (stage  - stage1000 * 1000)/100;
		// For 507: 507 - 0 - 500 = 7, and 7 / 10 gives 0.
		int stage10   = (stage  - stage1000 * 1000  - stage100 * 100)/10;
		// The remainder gives the units at once, 7 for 507.
		int stage1    = (stage % 10);
		
		// Leading zeros are drawn, so stage 1 reads 0001 across the four Layout.xPositions columns
		// from left to right.
		drawables.add(new Label("stage_number_"+stage1000, Anchor.LEFTTOP, Layout.xPositions[0], 103));
		drawables.add(new Label("stage_number_"+stage100,  Anchor.LEFTTOP, Layout.xPositions[1], 103));
		drawables.add(new Label("stage_number_"+stage10,   Anchor.LEFTTOP, Layout.xPositions[2], 103));
		drawables.add(new Label("stage_number_"+stage1,    Anchor.LEFTTOP, Layout.xPositions[3], 103));
	}
	
	@Override
	protected final String[] getButtonNames() {
		// Both arrays keep the same order (goup, next, reset, reset2, share), so a button index
		// means the same in either state, and only the icon row changes.
		String[] names;
		// Pass display uses row-1 icons, and share uses row 2.
		if (this.getState() == GameState.SHOW_PASS) {
			names = new String[] {
				"pict_goup_1",
				"pict_next_1", 
				"pict_reset_1",
				"pict_reset2_1",
				"pict_share_2",
			};
		} else {
			names = new String[] {
				"pict_goup_0",
				"pict_next_0", 
				"pict_reset_0",
				"pict_reset2_0",
				"pict_share_0",
			};
		}
		return names;
	}
	
	// buttons
	@Override
	protected final void onMenuSelect(int index) {
		// Every case except 5 sets menuState to FROM_SHOW. Case 0 does nothing more, and case 5
		// enters pass mode instead.
		switch (index) {
		case 0:
			menuState = TransitionState.FROM_SHOW;
			
			Services.sounds.play("se5");
			break;
		// Returns to SizeSelectScene with the same options, sliding to the right.
		case 1:
			menuState = TransitionState.FROM_SHOW;
			
			startTransition(Transition.RIGHT, 480, new SizeSelectScene(options));
			Services.sounds.play("se5");
			break;
		// BoardJobsTest taps this and checks that the new board is a different object of the same
		// size.
		case 2:
			menuState = TransitionState.FROM_SHOW;
			
			// Restarts as stage 0 without the start flash and with the same board size.
			startTransition(Transition.LEFT, 480,  new EndlessPlayScreen(false, 0, puzzle.getWidth(), puzzle.getHeight(), options));
			Services.sounds.play("se5");
			break;
		// Cases 3 and 4 stay on this screen and differ only in the reset they call.
		case 3:
			menuState = TransitionState.FROM_SHOW;
			
			resetBoard();
			Services.sounds.play("se5");
			break;
		case 4:
			menuState = TransitionState.FROM_SHOW;
			
			resetPuzzle();
			Services.sounds.play("se5");
			break;
		// menuState is left unchanged here, and enterPassMode switches the state to SHOW_PASS, in
		// which the row-1 icons are used.
		case 5:
			enterPassMode();
			Services.sounds.play("se5");
			break;
		// The board is saved as a favourite and the toast confirms it, with no change of screen.
		case 6:
			menuState = TransitionState.FROM_SHOW;
			
			// The whole favourites file is rewritten on each addition.
			Services.favorites.addFavorite(puzzle);
			// Saved straight away, so the favourite is on disk even if the app ends before the
			// next save.
			Services.favorites.save();
			Services.platform.showToast("saved");
			Services.sounds.play("se5");
		}
	}
	
	@Override
	public final void onBackKey() {
		// Ignored during a slide, so repeated Back presses start only one transition.
		if (isTransitioning() == false) {
			startTransition(Transition.RIGHT, 480,  new SizeSelectScene(options));
			Services.sounds.play("se5");
		}
	}
	
	// move screen
	@Override
	protected final void onClearTouched() {
		// Keeps stageNumber+1 at or below 9999, the largest four-digit value shown, so leaving
		// 9999 leads to 9999 again.
		if (stageNumber == 9999) {
			stageNumber = 9998;
		}
		// The next screen gets the start flash and keeps the width, height and options, so only
		// the board and the stage number change.
		startTransition(Transition.LEFT, 480, new EndlessPlayScreen(true, stageNumber + 1, puzzle.getWidth(), puzzle.getHeight(), options));
	}
}
