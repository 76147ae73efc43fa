/*
 * TimerTask that, on each run, undoes or redoes one move on its board, depending on the board's
 * pendingButton.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.TimerTask;

final class RepeatTask extends TimerTask{
  final BoardScene owner;

  RepeatTask(BoardScene ps) {
    owner = ps;
  }

  @Override @SuppressWarnings("synthetic-access")
  public final void run() {
    // NONE or any other button makes a run do nothing.
    if (owner.pendingButton == ToolButton.BACK) {
      owner.undoMove();
    }
    if (owner.pendingButton == ToolButton.FORWARD) {
      owner.redoMove();
    }
  }
}
