/*
 * Board scene for one numbered stage loaded from clear data. Each frame it draws the stage as four
 * digits. Solving marks the stage cleared and saves it. Touching the clear goes on to the next
 * stage with the flash, and the menu offers the folder, the next stage and two resets.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.core.ClearData;
import jp.fenvobex.skd.Sifar.core.Services;

final class PlayPage extends BoardScene{
  /**
   * Stage number, passed back to PuzzleFolderScene on leaving and to ClearData.nextIndex to find
   * the next stage.
   */
  int stage;

  public PlayPage(boolean flashOnStart, int s) {
    super(flashOnStart, Services.clearData.loadStage(s));
    puzzle.resetHints();

    sprites.add(new Label("play_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("play_puzzle_footer", Anchor.LEFTTOP, 0, 640));
    
    stage = s;
  }

  @Override
  protected final void onPrepareFrame() {
    // Splits stage into four decimal digits, thousands first: 1234 gives 1, 2, 3, 4, and 305 gives
    // 0, 3, 0, 5.
    int i1 = stage / 1000;
    int i2 = (stage - i1 * 1000) / 100;
    int i3 = (stage - i1 * 1000 - i2 * 100 )/ 10;
    int i4 = stage % 10;
    drawables.add(new Label("stage_number_" + i1, Anchor.LEFTTOP, Layout.xPositions[0], 103));
    drawables.add(new Label("stage_number_" + i2, Anchor.LEFTTOP, Layout.xPositions[1], 103));
    drawables.add(new Label("stage_number_" + i3, Anchor.LEFTTOP, Layout.xPositions[2], 103));
    drawables.add(new Label("stage_number_" + i4, Anchor.LEFTTOP, Layout.xPositions[3], 103));
  }

  @Override
  protected final void onMenuSelect(int idx) {
    // Every handled choice sets menuState to FROM_SHOW first; an index outside 0..4 does nothing.
    switch(idx) {
      case 0: {
        menuState = TransitionState.FROM_SHOW;
        Services.sounds.play("se5");
        break;
      }
      case 1: {
        menuState = TransitionState.FROM_SHOW;
        startTransition(Transition.RIGHT, 480, new PuzzleFolderScene(stage));
        Services.sounds.play("se5");
        break;
      }
      case 2: {
        menuState = TransitionState.FROM_SHOW;
        // Next stage entered from the menu starts without the flash, while onClearTouched
        // starts it with one.
        startTransition(Transition.LEFT, 480, new PlayPage(false, ClearData.nextIndex(stage)));
        Services.sounds.play("se5");
        break;
      }
      case 3: {
        menuState = TransitionState.FROM_SHOW;
        resetBoard();
        Services.sounds.play("se5");
        break;
      }
      case 4: {
        menuState = TransitionState.FROM_SHOW;
        resetPuzzle();
        Services.sounds.play("se5");
        break;
      }
    }
  }

  @Override @SuppressWarnings("synthetic-access")
  public final void onBackKey() {
    if (isTransitioning()) {
      return;
    }

    // Returns to the folder scene for this stage, matching menu choice 1.
    startTransition(Transition.RIGHT, 480, new PuzzleFolderScene(stage));
    Services.sounds.play("se5");
  }

  @Override 
  protected final String[] getButtonNames() {
    return new String[] { "pict_goup_0", "pict_next_0", "pict_reset_0", "pict_reset2_0" };
  }

  @Override @SuppressWarnings("synthetic-access")
  protected final void onClearTouched() {
    startTransition(Transition.LEFT, 480, new PlayPage(true, ClearData.nextIndex(stage)));
  }

  @Override @SuppressWarnings("synthetic-access")
  protected final void onSolved() {
    // The base handling runs first; then the stage is recorded and saved, so the clear persists.
    super.onSolved();
    Services.clearData.markCleared(stage);
    Services.clearData.save();
  }
}
