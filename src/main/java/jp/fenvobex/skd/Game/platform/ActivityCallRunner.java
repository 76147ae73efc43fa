package jp.fenvobex.skd.Game.platform;

import jp.fenvobex.skd.Game.View.GameActivityA;

/**
 * ハンドラ経由でActivityの表示状態を切り替えるための処理
 */
final class ActivityCallRunner implements Runnable{
  final AndroidPlatform platform;
  private final boolean fullScreen;

  ActivityCallRunner(AndroidPlatform platform, boolean fullScreen){
    this.platform = platform;
    this.fullScreen = fullScreen;
  }

  @Override
  public final void run(){
    // Runs on the handler's thread. The flag goes straight to setFullScreen, so the
    // activity must be a GameActivityA.
    GameActivityA activity = (GameActivityA)platform.activity;
    activity.setFullScreen(this.fullScreen);
  }
}
