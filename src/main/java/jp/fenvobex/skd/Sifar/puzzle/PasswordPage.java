/*
 * Board scene for a puzzle decoded from a password string, with a menu and no stage number.
 * fromMenu picks where every exit goes: TitleMenuScene sliding right, or switchTo(null). In
 * SHOW_PASS the bottom buttons switch to their _1 images, and the last one switches to
 * pict_share_2.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.PasswordParser;
import jp.fenvobex.skd.Sifar.core.Services;

public final class PasswordPage extends BoardScene{
  private String password;
  private boolean fromMenu;

  public PasswordPage(String pass, boolean returnToMenu) {
    super(false, PasswordParser.decode(pass));
    puzzle.resetHints();
    password = pass;
    fromMenu = returnToMenu;

    sprites.add(new Label("password_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("play_puzzle_footer", Anchor.LEFTTOP, 0, 640));
  }

  @Override
  protected final void onPrepareFrame() {
  }

  @Override
  protected final void onMenuSelect(int idx) {
    // Cases 0, 2 and 3 set menuState to FROM_SHOW; case 4 enters pass mode without doing so, and
    // any other index does nothing.
    switch(idx) {
      case 0: {
        menuState = TransitionState.FROM_SHOW;
        Services.sounds.play("se5");
        break;
      }
      case 1: {
        // Leaves with the same choice of target as onBackKey, but without the sound.
        if (fromMenu) {
          startTransition(Transition.RIGHT, 480, new TitleMenuScene());
        } else {
          switchTo(null);
        }
        break;
      }
      case 2: {
        menuState = TransitionState.FROM_SHOW;
        resetBoard();
        Services.sounds.play("se5");
        break;
      }
      case 3: {
        menuState = TransitionState.FROM_SHOW;
        resetPuzzle();
        Services.sounds.play("se5");
        break;
      }
      case 4: {
        enterPassMode();
        Services.sounds.play("se5");
        break;
      }
    }
  }

  @Override
  public final void onBackKey() {
    if (isTransitioning()) {
      return;
    }

    if (fromMenu) {
      startTransition(Transition.RIGHT, 480, new TitleMenuScene());
    } else {
      switchTo(null);
    }
    Services.sounds.play("se5");
  }

  @Override
  protected final String[] getButtonNames() {
    return (getState() == GameState.SHOW_PASS) ?
        new String[] {"pict_goup_1", "pict_reset_1", "pict_reset2_1", "pict_share_2"} :
        new String[] {"pict_goup_0", "pict_reset_0", "pict_reset2_0", "pict_share_0"};
  }

  @Override
  protected final void onClearTouched() {
    if (fromMenu) {
      startTransition(Transition.RIGHT, 480, new TitleMenuScene());
    } else {
      switchTo(null);
    }
  }
}
