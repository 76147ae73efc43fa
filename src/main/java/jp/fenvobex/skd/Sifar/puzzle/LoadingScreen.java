/*
 * Shows a loading screen with one TitleAnimation until the resource, sound, clear-data and
 * favorites services all report loaded and a 2-second Timer delay has passed, then slides left to
 * the scene passed to the constructor. A LoadingTimerTask sets delayElapsed from the Timer thread,
 * and layout checks that flag together with the services.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.ArrayList;
import java.util.Timer;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.TitleAnimation;
import jp.fenvobex.skd.Sifar.core.Services;

public final class LoadingScreen extends Scene {

  protected Scene nextScreen;
  /**
   * This is volatile because LoadingTimerTask writes it on the Timer's background thread while
   * layout reads it from the thread that runs the scene.
   */
  protected volatile boolean delayElapsed = false;

  ArrayList loadingSprites = new ArrayList();

  public LoadingScreen(Scene nextScreen) {
    this.nextScreen = nextScreen;
    sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
    
    loadingSprites.add(new TitleAnimation(2, 50.5, 313.5));

    // The delay is scheduled once at construction, so it counts from when the screen is built, not
    // from its first layout.
    new Timer().schedule(new LoadingTimerTask(this), 2000);
    autoUpdate = true;
  }

  @Override
  protected final void onLeave(Scene next) {
    super.onLeave(next);

    Services.resources.recycleBitmap("loading_0");
    Services.resources.recycleBitmap("loading_1");
    Services.resources.recycleBitmap("loading_2");
    Services.resources.recycleBitmap("loading_3");
    Services.resources.recycleBitmap("loading_4");
    Services.resources.recycleBitmap("loading_5");
    Services.resources.recycleBitmap("loading_6");
    Services.resources.recycleBitmap("loading_7");
  }

  @Override
  public final void onBackKey() {
    if(!isTransitioning()) {
      switchTo(null);
    }
  }

  @Override
  protected final void layout() {
    drawables.clear();

    for(int idx = 0; idx < loadingSprites.size(); idx++) {
      ((TitleAnimation)loadingSprites.get(idx)).advance();
    }
    drawables.addAll(loadingSprites);

    // isTransitioning is checked so that later layout calls do not start the slide again once it
    // is running.
    if(Services.resources.isLoaded() &&
        Services.sounds.isLoaded() &&
        Services.clearData.isLoaded() &&
        Services.favorites.isLoaded() &&
        delayElapsed &&
        !isTransitioning()) {
      startTransition(Transition.LEFT, 480, nextScreen);
    }
  }
}
