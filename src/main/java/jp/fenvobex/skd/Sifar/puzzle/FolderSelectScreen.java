/*
 * Folder picker laid out as four vertically stacked pages of 5×5 folder boxes, each page 800 units
 * tall, all scrolled by one shared scrollY. onScroll moves scrollY freely. onFlick and the bottom
 * arrow buttons set pageOffset and raise snapping. layout rebuilds every label from scrollY, then
 * eases scrollY toward pageOffset by up to 50 per call. onPress records the press point and
 * handles the bottom bar, and onRelease turns a short release into a folder choice in content
 * coordinates, while dragging (set by onMove, cleared by onRelease) holds off the easing.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.core.Services;

final class FolderSelectScreen extends Scene {
  /**
   * Content offset of the top of the view: page k starts at k*800, and onScroll keeps the value
   * within -50..2450.
   */
  private int scrollY;
  int lastX;
  int lastY;
  /**
   * Target scroll offset, one of 0, 800, 1600 or 2400, that layout eases scrollY toward.
   */
  private int pageOffset = 0;
  boolean dragging = false;
  /**
   * True from a flick or arrow press until scrollY reaches pageOffset. Meanwhile layout keeps the
   * chosen pageOffset instead of picking the nearest page, and onRelease selects nothing.
   */
  boolean snapping = false;

  public FolderSelectScreen(int stage) {
    // Opens on the page holding the stage's folder: stage/100 is the folder and 25 folders fill a
    // page, so stage 3300 gives folder 33, page 1, scrollY 800.
    scrollY = (((stage / 100) / 25) * 800);
    sprites.add(new Label("back", Anchor.LEFTTOP, 0, 0));
    sprites.add(new Label("puzzle_folderselect_title", Anchor.LEFTTOP, 0, 100));
    sprites.add(new Label("puzzle_select_footer", Anchor.LEFTTOP, 0, 640));
    autoUpdate=true;
  }

  @Override
  public final void onScroll(float deltaY) {
    if (isTransitioning()) {
      return;
    }

    // Content follows the finger, hence the negated delta; the 50-unit overrun past the first and
    // last page is pulled back by layout's easing.
    scrollY += -deltaY;

    if (scrollY < -50) {
      scrollY = -50;
    }
    if (scrollY > 2450) {
      scrollY = 2450;
    }
  }

  @Override
  public final void onFlick(float velocityY) {
    if (isTransitioning()) {
      return;
    }

    // A fast positive velocity steps back one page and a fast negative one steps forward; the
    // bounds keep pageOffset within 0..2400.
    if (velocityY > 500 && pageOffset >= 800) {
      pageOffset -= 800;
      snapping = true;
      Services.sounds.play("se5");
    }
    if (velocityY < -500 && pageOffset <= 1600) {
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

    startTransition(Transition.RIGHT, 480, new TitleMenuScene());
    Services.sounds.play("se5");
  }

  @Override
  protected final void layout() {
    // Everything that scrolls is rebuilt here on each call; the fixed backdrop labels stay in
    // sprites from the constructor.
    drawables.clear();

    drawables.add(new Label("pict_goup_0", Anchor.LEFTTOP, 30, 720));

    // Each arrow uses its _0 image while a page lies in that direction: scrollY of 800 or more
    // means a page above, and 1600 or less means a page below.
    if (scrollY >= 800) {
      drawables.add(new Label("allow_up_0", Anchor.LEFTTOP, 120, 720));
    } else {
      drawables.add(new Label("allow_up_1", Anchor.LEFTTOP, 120, 720));
    }
    if (scrollY <= 1600) {
      drawables.add(new Label("allow_down_0", Anchor.LEFTTOP, 210, 720));
    } else {
      drawables.add(new Label("allow_down_1", Anchor.LEFTTOP, 210, 720));
    }

    // clears[p] ends true only when all 25 folders of page p are cleared.
    boolean[] clears = {true, true, true, true};
    for (int i = 0; i < 100; i++) {
      if (!Services.clearData.isFolderCleared(i)) {
        clears[i/25] = false;
      }
    }

    for (int page = 0; page < 4; page++) {
      for (int i =0; i < 5; i++) {
        for (int j = 0; j < 5; j++) {
          int n = (page * 25) + (i * 5) + j;
          int x = j * 95 + 10;
          int y = (i * 95) + 170 + page * 800;
          y -= scrollY;
          // Folders from 33 up are drawn as box_3, and onRelease answers a tap on them with a
          // toast.
          if (n >= 33) {
            drawables.add(new Label("box_3", Anchor.LEFTTOP, x, y));
          }
          else if (Services.clearData.isFolderCleared(n)) {
            // The last folder of a page gets box_2 when its whole page is cleared; any other
            // cleared folder gets box_1.
            if ((n == 24 || n == 49 || n == 74 || n == 99) && clears[n/25]) {
              drawables.add(new Label("box_2", Anchor.LEFTTOP, x, y));
            } else {
              drawables.add(new Label("box_1", Anchor.LEFTTOP, x, y));
            }
          } else {
            drawables.add(new Label("box_0", Anchor.LEFTTOP, x, y));
          }

          // The number is always drawn as two digits at x+22 and x+42, so folder 7 draws
          // hint_number_0 then hint_number_7.
          if (n < 10) {
            drawables.add(new Label("hint_number_0", Anchor.LEFTTOP, x + 22, y + 12));
          } else {
            drawables.add(new Label("hint_number_" + (n / 10), Anchor.LEFTTOP, x + 22, y + 12));
          }
          drawables.add(new Label("hint_number_" + (n % 10), Anchor.LEFTTOP, x + 22 + 20, y + 12));
        }
      }
    }
 
    // Current page is the nearest page start plus one: scrollY 1300 gives 1700/800+1 = 3. The
    // second label shows the total of four pages.
    drawables.add(new Label("stage_number_" + ((scrollY + 400) / 800 + 1), Anchor.LEFTTOP, 193, 645));
    drawables.add(new Label("stage_number_4", Anchor.LEFTTOP, 253, 645));

    if (!dragging) {
      // Outside a snap, the nearest page is chosen with cut points halfway between page starts, so
      // scrollY 1300 targets 1600.
      if (!snapping) {  
        if (scrollY < 400) {
          pageOffset = 0;
        } else if (scrollY < 1200) {
          pageOffset = 800;
        } else if (scrollY < 2000) {
          pageOffset = 1600;
        } else {
          pageOffset = 2400;
        }
      }
      // Moves at most 50 per call: from 1300 toward 1600 it takes six calls, the last landing
      // exactly, and arriving ends the snap.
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

  @Override
  public final void onPress(int x, int y) {
    if (isTransitioning()) {
      return;
    }

    FolderAction act = FolderAction.NONE;

    FolderAction[] acts = { FolderAction.GOUP, FolderAction.UP, FolderAction.DOWN };

    // buttons are laid out left to right in the order of acts
    for (int i = 0; i < acts.length; i++) {
      // Button i spans x from 30+90i to 90+90i and y from 720 to 780, matching the bar icons that
      // layout draws.
      int ax = 30 + 90 * i;
      if (x > ax && x < ax + 60 && y > 720 && y < 780) {
        act = acts[i];
        break;
      }
    }

    if (act ==FolderAction.GOUP) {
      startTransition(Transition.RIGHT, 480, new TitleMenuScene());
      Services.sounds.play("se5");
    }
    if (act == FolderAction.UP && pageOffset >= 800) {
      pageOffset -= 800;
      snapping = true;
      Services.sounds.play("se5");
    }
    // Same page bounds as onFlick.
    if (act == FolderAction.DOWN && pageOffset <= 1600) {
      pageOffset += 800;
      snapping = true;
      Services.sounds.play("se5");
    }

    // Press point, used by onRelease to tell a tap from a drag.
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

    // Any move marks a drag, but onRelease still treats it as a tap if the finger stayed within 20
    // units of the press point.
    dragging = true;
  }

  @Override
  public final void onRelease(int x, int y) {
    if (isTransitioning()) {
      dragging = false;
      return;
    }

    // A release during a snap never selects a folder.
    if (snapping) {
      dragging = false;
      return;
    }

    // A drag that moved 20 or more units on either axis is not a tap.
    if (dragging && (snapping || Math.abs(lastX - x) >= 20 || Math.abs(lastY - y) >= 20)) {
      dragging = false;
      return;
    }

    // Converts the screen y into content coordinates, so it can be matched against each box's
    // unscrolled position.
    y += scrollY;
    for (int page = 0; page < 4; page++) {
      for (int i =0; i < 5; i++) {
        for (int j = 0; j < 5; j++) {
          int idx = (page * 25) + (i * 5) + j;
          int aX = j * 95 + 10;
          int aY = (i * 95) + 170 + page * 800;
          // Each box is 80×80 inside a 95-unit grid cell, so the gaps between boxes select
          // nothing.
          if (x > aX && x < aX + 80 && y > aY && y < aY + 80) {
            if (idx >= 33) {
              Services.platform.showToast("Coming soon.");
              Services.sounds.play("se2");
              continue;
            }
            // The folder scene receives the folder index times 100: row 1, column 2 on page 0 is
            // folder 7, which gets 700.
            startTransition(Transition.LEFT, 480, new PuzzleFolderScene(idx * 100));
            Services.sounds.play("se5");
            continue;
          }
        }
      }
    }

    dragging = false;
  }
}
