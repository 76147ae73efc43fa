/*
 * A java.util.TimerTask for the BoardScene play clock. Each run adds one to owner.elapsedSeconds
 * unless the game is paused or past play, and then holds the total at 99:59:59.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.TimerTask;

final class ClockTask extends TimerTask {
  final BoardScene owner;

  ClockTask(BoardScene ps) {
    owner = ps;
  }

  /**
   * 99:59:59 in seconds: 99 * 3600 + 59 * 60 + 59 = 359999.
   */
  int maxTicks = 99*60*60+59*60+59;

  @Override @SuppressWarnings("synthetic-access")
  public final void run() {
    // One second per tick, counted only while unpaused and still playing.
    if (!owner.paused && owner.state != GameState.SHOW_PASS && owner.state != GameState.BEF_CLEAR && owner.state != GameState.CLEAR) {
      // No count is added while the pass panel is shown or while the board is clearing or cleared,
      // so the clock stops once the board is solved.
      owner.elapsedSeconds++;
    }

    // Checked after the increment: 359999 plus 1 gives 360000, which is set back to 359999, so the
    // display never goes past 99:59:59.
    if (owner.elapsedSeconds > maxTicks) {
      owner.elapsedSeconds = maxTicks;
    }
  }
}
