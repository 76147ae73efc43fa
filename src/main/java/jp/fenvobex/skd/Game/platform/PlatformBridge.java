/*
 * Abstract set of device services the game reaches through VersionFlags; resource arguments are
 * names, not ids, left to the implementation to resolve. AndroidPlatform is the Android
 * implementation.
 */
package jp.fenvobex.skd.Game.platform;

/**
 * Androidの各種機能を利用するためのモジュールです
 *
 */
public abstract class PlatformBridge{
  public abstract String getInputText();
  public abstract void copyToClipboard(String text);
  public abstract void showInputDialog(String resource, String title, String icon, String viewID);
  public abstract void setFullScreen(boolean fullScreen);
  public abstract void openUrl(String url);
  public abstract void shareText(String text);
  public abstract void showToast(String text);
  public abstract int getVersionCode();
  public abstract String getAndroidId();
  public abstract boolean isFullScreen();
  public abstract String getOsVersion();
  public abstract String getStringResource(String id);
}
