/*
 * Runnable posted by AndroidPlatform.showToast, so the short toast is created and shown on the
 * handler's thread using the platform's activity.
 */
package jp.fenvobex.skd.Game.platform;

import android.widget.Toast;

final class ToastRunner implements Runnable{
  final AndroidPlatform platform;
  final private String          message;

  ToastRunner(AndroidPlatform platform, String message){
    this.platform = platform;
    this.message = message;
  }

  /*
   * 文字表示処理
   */
  @Override
  public final void run(){
    Toast.makeText(this.platform.activity, message, Toast.LENGTH_SHORT).show();
  }
}
