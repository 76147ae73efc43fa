/*
 * Implements PlatformBridge on top of one Activity: strings, icons, layouts and view ids are named
 * by string and resolved to ints by reading public static fields of the four classes passed in.
 * Full-screen changes and toasts are posted to the Handler so they run on its thread, while the
 * other calls act on the calling thread. Text entry is split in two: showInputDialog opens the
 * dialog and clears the confirmed flag, and the OK listener later stores the text and sets the
 * flag that getInputText checks.
 */
package jp.fenvobex.skd.Game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;

import jp.fenvobex.skd.Game.View.GameActivityA;

/**
 * Androidの各種機能を利用するためのモジュールです
 *
 */

public final class AndroidPlatform extends PlatformBridge{
  Activity activity;
  Handler  handler;

  Class stringClass;
  Class iconClass;
  Class viewIdClass;
  Class layoutClass;

  /**
   * Set by InputDialogListener on OK after inputText is stored; volatile so a loop polling
   * getInputText from another thread sees it.
   */
  volatile boolean inputConfirmed = false;
  String inputText;

  public AndroidPlatform(Activity activity, Handler handler, Class iconClass, Class viewIdClass, Class layoutClass, Class stringClass){
    this.activity = activity;
    this.handler = handler;

    this.iconClass = iconClass;
    this.viewIdClass = viewIdClass;
    this.layoutClass = layoutClass;
    this.stringClass = stringClass;
  }

  @Override
  public final String getStringResource(String id){
    // Any failure, such as an unknown field name, leaves the empty string as the result instead of
    // throwing.
    String result="";
    try{
      // メッセージ用カスタムリソース名
      int resourceID = stringClass.getField(id).getInt(null);
      result = activity.getString(resourceID);
    }catch(Exception e){}
    return result;
  }
  @Override
  public final String getInputText(){
    // Null until the user presses OK on the latest dialog; after that the same text comes back on
    // every call until the next showInputDialog.
    return (this.inputConfirmed) ? this.inputText : null;
  }
  @Override
  public final String getOsVersion(){
    return Build.VERSION.RELEASE;
  }
  @Override
  public final String getAndroidId(){
    return Settings.Secure.getString(activity.getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }
  @Override
  public final boolean isFullScreen(){
    return ((GameActivityA)activity).isFullScreen();
  }

  @Override
  public final void copyToClipboard(String value){
    ClipboardManager cp = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
    cp.setText(value);
  }
  /**
   * ユーザーの入力ダイアログを出力するメソッドです。
   *
   * @param resource 画面レイアウトを定義しているXMLリソースID
   * @param title ダイアログのタイトル表示文字ID
   * @param icon ダイアログのアイコンID
   * @param viewID 入力を行うTextView(Edit)のView-ID
   */
  @Override
  public final void showInputDialog(String resource, String title, String icon, String viewID){
    int layoutID;
    // Cleared first, so a failed id lookup below still leaves getInputText returning null.
    inputConfirmed = false;
    try{
        layoutID = layoutClass.getField(resource).getInt(null);
    }catch(Exception e){
      throw new RuntimeException("Fail inputStringStart id="+resource,e);
    }
    int stringID;
    try{
        stringID = stringClass.getField(title).getInt(null);
    }catch(Exception e){
      throw new RuntimeException("Fail inputStringStart id="+title,e);
    }
    int iconID;
    try{
        iconID = iconClass.getField(icon).getInt(null);
    }catch(Exception e){
      throw new RuntimeException("Fail inputStringStart id="+icon,e);
    }
    int viewIDInt;
    try{
        viewIDInt = viewIdClass.getField(viewID).getInt(null);
    }catch(Exception e){
      throw new RuntimeException("Fail inputStringStart id="+viewID,e);
    }

    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(layoutID, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(stringID)
          .setIcon(iconID)
          .setView(view)
          .setPositiveButton(" OK ",new InputDialogListener(this,view, viewIDInt));
    builder.show();
  }

  @Override
  public final void setFullScreen(boolean fullScreen){
    // Posted rather than called directly, so the window change runs on the handler's thread.
    this.handler.post(new ActivityCallRunner(this,fullScreen));
  }
  @Override
  public final void shareText(String value){
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain") ;
    intent.putExtra(Intent.EXTRA_TEXT, value);

    activity.startActivity(intent);
  }
  /**
   * URLを開くためのメソッド
   *
   * @param url 開くURL
   */
  @Override
  public final void openUrl(String url){
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    activity.startActivity(intent);
  }

  @Override
  public final void showToast(String text){
    this.handler.post(new ToastRunner(this,text));
  }

  /**
   * バージョンコードを返します。取得できなければ1を返します。
   */
  @Override
  public final int getVersionCode() {
      PackageInfo pInfo;
      // Starts at 1 so the method still returns a value when the package lookup fails.
      int versionCode=1;
      try {
        pInfo = activity.getPackageManager().getPackageInfo( activity.getPackageName(), PackageManager.GET_META_DATA);
        versionCode = pInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    return versionCode;
  }
}
