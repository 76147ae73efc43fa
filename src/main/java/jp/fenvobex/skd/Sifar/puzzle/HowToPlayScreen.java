/*
 * Vertically paged image viewer: each named page is a full-height image placed at index*800 on one
 * scrollY axis, with a "current / total" counter near its bottom. Scrolling works as in the folder
 * picker: onScroll moves scrollY freely, onFlick and the up and down buttons step pageOffset by
 * 800 with snapping set, and layout eases scrollY toward pageOffset by up to 50 per call. layout
 * draws only the page under the view and the one after it, and releases the images of every other
 * page. Leaving by the back key or the left button goes to nextScreen.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.core.Services;

public final class HowToPlayScreen extends Scene {
  private String[] pageNames;
  private int pageCount;
  private int scrollY;
  private int pageOffset = 0;
  /**
   * Scene started on leaving; the direction of the slide and the left button's icon come from
   * forward.
   */
  private Scene nextScreen;
  /**
   * True only for the constructor taking a next scene. Then the exit slides LEFT and the left
   * button shows pict_next_0; the no-argument form returns to TitleMenuScene sliding RIGHT.
   */
  private boolean forward;

  public HowToPlayScreen() {
    pageNames = new String[] { "howtoplay_0",
                               "howtoplay_1",
                               "howtoplay_2",
                               "hint_0",
                               "hint_1",
                               "hint_2",
                               "howtoplay_8",
                               "howtoplay_9",
                               "howtoplay_10",
                               "howtoplay_11",
                               "howtoplay_3" };
    pageCount = pageNames.length;
    nextScreen = new TitleMenuScene();
    forward = false;

    sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
    sprites.add(new Label("howtoplay_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("howtoplay_rubbit", Anchor.LEFTTOP, 387, 713));
    autoUpdate = true;  }

  public HowToPlayScreen(Scene next, String[] names) {
    // Holds the caller's array itself, and pageCount is fixed from its length here.
    pageNames = names;
    pageCount = names.length;
    nextScreen = next;
    forward = true;

    sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
    sprites.add(new Label("tips_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("howtoplay_rubbit", Anchor.LEFTTOP, 387, 713));
    autoUpdate = true;
  }

  @Override
  protected final void onLeave(Scene next) {
    super.onLeave(next);
    // Runs as this screen is left: releases its images, which reload when next drawn.
    Services.resources.recycleBitmap("howtoplay_title");
    Services.resources.recycleBitmap("howtoplay_rubbit");
    // Page images are released as well, since layout only releases those outside the visible pair.
    for (int i = 0; i < pageCount; i++) {
      Services.resources.recycleBitmap(pageNames[i]);
    }
  }
  
  @Override
  public final void onScroll(float deltaY) {
    if (isTransitioning()) {
      return;
    }

    scrollY += -deltaY;

    if (scrollY < -50) {
      scrollY = -50;
    }
    // The upper bound is the last page's start plus 50: with 11 pages, 8050.
    if (scrollY > (pageCount - 1) * 800 + 50) {
      scrollY = (pageCount - 1) * 800 + 50;
    }
  }

  @Override
  public final void onFlick(float velocityY) {
    if (isTransitioning()) {
      return;
    }

    if (velocityY > 500 && pageOffset >= 800) {
      pageOffset -= 800;
      snapping = true;
      Services.sounds.play("se5");
    }
    // Steps forward only while a later page exists: with 11 pages pageOffset stops at 8000, and
    // with one page no step is possible.
    if (velocityY < -500 && pageOffset <= (pageCount - 2) * 800) {
      pageOffset += 800;
      snapping = true;
      Services.sounds.play("se5");
    }
  }

  @Override
  public final void onMenuKey() {}

  @Override
  public final void onBackKey() {
    if (isTransitioning()) {
      return;
    }

    if (forward) {
      startTransition(Transition.LEFT, 480, nextScreen);
    } else {
      startTransition(Transition.RIGHT, 480, nextScreen);
    }
    Services.sounds.play("se5");
  }

  @Override
  protected final void layout() {
    drawables.clear();

    if (forward) {
      drawables.add(new Label("pict_next_0", Anchor.LEFTTOP, 30, 720));
    } else {
      drawables.add(new Label("pict_goup_0", Anchor.LEFTTOP, 30, 720));
    }

    // Same _0/_1 choice as the folder picker, judged against the first and last page starts.
    if (scrollY > 0) {
      drawables.add(new Label("allow_up_0", Anchor.LEFTTOP, 120, 720));
    } else {
      drawables.add(new Label("allow_up_1", Anchor.LEFTTOP, 120, 720));
    }
    if (scrollY < (pageCount - 1) * 800) {
      drawables.add(new Label("allow_down_0", Anchor.LEFTTOP, 210, 720));
    } else {
      drawables.add(new Label("allow_down_1", Anchor.LEFTTOP, 210, 720));
    }

    // The view is 800 tall, so at most two pages overlap it: the one at scrollY/800 and the next,
    // capped at pageCount.
    for (int i = scrollY / 800; i < scrollY / 800 + 2 && i < pageCount; i++) {
      drawables.add(new Label(pageNames[i], Anchor.LEFTTOP, 0, i * 800 - scrollY));
      // Page number i+1 ends at x 220, with a tens digit at 210 when it has two digits, so page 11
      // draws 1 and 1. Counts of 100 or more draw no number.
      if (i + 1 < 10) {
        drawables.add(new Label("howtoplay_num_" + (i + 1), Anchor.LEFTTOP, 220, i * 800 + 680 - scrollY));        
      } else if (i + 1 < 100) {
        int d1 = (i + 1) / 10;
        int d2 = (i + 1) % 10;
        drawables.add(new Label("howtoplay_num_" + d1, Anchor.LEFTTOP, 210, i * 800 + 680 - scrollY));        
        drawables.add(new Label("howtoplay_num_" + d2, Anchor.LEFTTOP, 220, i * 800 + 680 - scrollY));
      }
      // The total is drawn at 256, with a second digit at 266 when it has two.
      if (pageCount < 10) {
        drawables.add(new Label("howtoplay_num_" + pageCount, Anchor.LEFTTOP, 256, i * 800 + 680 - scrollY));
      } else if (pageCount < 100) {
        int d1 = pageCount / 10;
        int d2 = pageCount % 10;
        drawables.add(new Label("howtoplay_num_" + d1, Anchor.LEFTTOP, 256, i * 800 + 680 - scrollY));
        drawables.add(new Label("howtoplay_num_" + d2, Anchor.LEFTTOP, 266, i * 800 + 680 - scrollY));
      }
    }

    // Pages outside the drawn pair are released on each call, so at most two page images stay
    // loaded while scrolling.
    for (int i = 0; i < pageCount; i++) {
      if (i < scrollY / 800 || i >= scrollY / 800 + 2) {
        Services.resources.recycleBitmap(pageNames[i]);
      }
    }
    
    if (!dragging) {
        if (!snapping) {  
          if (scrollY < 400) {
            pageOffset = 0;
          }
          // The target is the first page i with scrollY below 400+i*800, that is, the nearest page
          // start. The cap in onScroll keeps scrollY under the last such bound, so some page
          // always matches.
          for (int i = 0; i < pageCount; i++) {
            if (scrollY < 400 + i * 800) {
              pageOffset = i * 800;
              break;
            }
          }
        }
        // Same 50-per-call easing as the folder picker, and snapping clears on arrival.
        if (scrollY < pageOffset) {
          if (pageOffset - scrollY > 50) {
            scrollY += 50;
          } else {
            scrollY  = pageOffset;
          }
        } else if (scrollY > pageOffset) {
          if (scrollY - pageOffset > 50) {
            scrollY -= 50;
          } else {
            scrollY = pageOffset;
          }
        } else {
          snapping = false;
        }
      }
    }
  
  int lastX;
  int lastY;
  /**
   * Set by onMove and cleared by onRelease; while it is set, layout leaves scrollY where the
   * finger put it.
   */
  boolean dragging = false;
  /**
   * Set when a flick or button chose pageOffset, and cleared by layout once scrollY arrives; until
   * then layout skips the nearest-page choice.
   */
  boolean snapping = false;

  @Override
  public final void onPress(int x, int y) {
    if (isTransitioning()) {
      return;
    }

    HowToPlayAction act = HowToPlayAction.NONE;

    HowToPlayAction[] acts = { HowToPlayAction.GOUP, HowToPlayAction.UP, HowToPlayAction.DOWN };

    // buttons are laid out left to right in the order of acts
    for (int i = 0; i < acts.length; i++) {
      // Same hit boxes as the bar icons at x 30, 120 and 210.
      int ax = 30 + 90 * i;
      if (x > ax && x < ax + 60 && y > 720 && y < 780) {
        act = acts[i];
        break;
      }
    }

    if (act ==HowToPlayAction.GOUP) {
      // Shares onBackKey's choice of target and slide direction.
      this.onBackKey();
    }
    if (act == HowToPlayAction.UP && pageOffset >= 800) {
      pageOffset -= 800;
      snapping = true;
      Services.sounds.play("se5");
    }
    // Same forward limit as onFlick.
    if (act == HowToPlayAction.DOWN && pageOffset <= (pageCount - 2) * 800) {
      pageOffset += 800;
      snapping = true;
      Services.sounds.play("se5");
    }

    lastX = x;
    lastY = y;
  }

  @Override
  public final void onDoubleTap() {
    if (isTransitioning()) {
      return;
    }
  }

  @Override
  public final void onLongPress(int x, int y) {
    if (isTransitioning()) {
      return;
    }
  }
  

  @Override
  public final void onMove(String pointerId, int x, int y) {
    if (isTransitioning()) {
      return;
    }

    dragging = true;
  }

  @Override
  public final void onRelease(int x, int y) {
    if (isTransitioning()) {
      dragging = false;
      return;
    }

    if (snapping) {
      dragging = false;
      return;
    }

    // A release here only ends a drag; unlike the folder picker, no tap selects anything.
    dragging = false;
  }
}
