package jp.fenvobex.skd.Game.platform;

import jp.fenvobex.skd.Game.View.GameActivityA;

/**
 * ハンドラ経由でActivityの表示状態を切り替えるための処理
 */
final class ActivityCallRunner implements Runnable{
  final AndroidPlatform platform;
  private final boolean loading;

  ActivityCallRunner(AndroidPlatform platform, boolean loading){
    this.platform = platform;
    this.loading = loading;
  }

  @Override
  public final void run(){
    // Runs on the handler's thread. The loading flag goes straight to setFullScreen, so the
    // activity must be a GameActivityA.
    GameActivityA activity = (GameActivityA)platform.activity;
    activity.setFullScreen(this.loading);
  }
}
