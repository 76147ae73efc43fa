/*
 * Runs on the Timer thread once the delay passes and marks the owning LoadingScreen's delay as
 * elapsed.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {
  final LoadingScreen owner;

  LoadingTimerTask(LoadingScreen owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.delayElapsed = true;
  }
}
