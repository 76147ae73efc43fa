package jp.fenvobex.skd.Game.platform;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * ダイアログからの入力値を入手するための処理
 *
 */
final class InputDialogListener implements DialogInterface.OnClickListener{
  final AndroidPlatform platform;
  private final View            view;
  private final int             viewId;

  InputDialogListener(AndroidPlatform platform, View view, int viewId){
    this.platform = platform;
    this.view = view;
    this.viewId = viewId;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Only the positive button registers this listener. viewId must name a TextView inside the
    // inflated layout, or the cast fails.
    TextView view = (TextView)this.view.findViewById(viewId);
    platform.inputText = view.getText().toString();
    // Set after the text, so a poller that sees it confirmed also sees this text.
    platform.inputConfirmed = true;
  }
}
