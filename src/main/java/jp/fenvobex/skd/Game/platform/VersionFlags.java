/*
 * Keeps a list of string flags stored in the private file "flags", one per line, and forwards
 * platform calls to a PlatformBridge. The constructor reads the file at once; addFlag and
 * markVersion change only memory until saveFlags rewrites the file. Version tracking stores
 * "version_" plus the version code, so code 12 gives "version_12" and isVersionSaved turns true
 * once that key is added.
 */
package jp.fenvobex.skd.Game.platform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Iterator;
import java.util.Vector;

import jp.fenvobex.skd.Game.file.FileAccess;

/**
 * プラットフォーム（Android他）の機能とフラグ情報を扱います。
 *
 */
public class VersionFlags{
  /**
   * Raw Vector of String, synchronized per call; order is the file's lines followed by later
   * additions.
   */
  protected Vector flags = new Vector();
  private boolean initialized = false;

  private PlatformBridge platform;
  private FileAccess storage;

  public VersionFlags(PlatformBridge platform, FileAccess storage){
    this.platform = platform;

    this.storage = storage;
    this.loadFlags();

    // Set only after loadFlags returns; a missing or unreadable file is caught inside it, leaving
    // flags empty or partly read.
    this.initialized=true;
  }

  public final String getStringResource(String id){
    return platform.getStringResource(id);
  }
  public final String getInputText(){
    return platform.getInputText();
  }
  public final String getOsVersion(){
    return platform.getOsVersion();
  }
  public final String getAndroidId(){
    return platform.getAndroidId();
  }
  public final boolean isFullScreen(){
    return platform.isFullScreen();
  }

  public final void copyToClipboard(String value){
    platform.copyToClipboard(value);
  }
  public final void showInputDialog(String resource, String title, String icon, String viewID){
    platform.showInputDialog(resource, title, icon, viewID);
  }
  public final void setFullScreen(boolean fullScreen){
    platform.setFullScreen(fullScreen);
  }
  public final void shareText(String value){
    platform.shareText(value);
  }
  public final void openUrl(String value){
    platform.openUrl(value);
  }
  public final void showToast(String text){
    platform.showToast(text);
  }

  /**
   * 現在のバージョンのフラグが設定されているか確認します。
   */
  public final boolean isVersionSaved() {
    // getVersionCode falls back to 1, so when the package lookup fails this checks "version_1".
    return hasFlag("version_"+platform.getVersionCode());
  }

  /**
   * 現在のバージョンのフラグを追加します。
   */
  public final void markVersion(){
    addFlag("version_"+platform.getVersionCode());
  }

  /**
   * フラグ情報を読み込むメソッド
   */
  private void loadFlags(){
      // The reader is closed also when a read fails.
      try(BufferedReader reader = storage.openReader("flags")){
          String str;
          // Each line, an empty one too, becomes one flag, and duplicates in the file are kept as
          // read.
          while ((str = reader.readLine()) != null) {
            flags.add(str);
          }
      }catch(Exception e){
          e.printStackTrace();
      }
  }
  /**
   * フラグ情報を書き込むメソッド
   */
  public final void saveFlags(){
    // Rewrites the whole file from the list. On failure the error is printed, the writer is
    // closed and the flags stay in memory only.
    try(BufferedWriter writer = storage.openWriter("flags")){
        for(Iterator ite = flags.iterator(); ite.hasNext();) {
            writer.write((String)ite.next());
            writer.newLine();
        }
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * 指定のフラグが設定されているか確認を行うメソッドです。
   */
  public final boolean hasFlag(String flag){
      return flags.contains(flag);
  }
  
  // フラグの追加
  public final void addFlag(String flag){
      if(!this.hasFlag(flag)){
        flags.add(flag);
      }
  }

}
