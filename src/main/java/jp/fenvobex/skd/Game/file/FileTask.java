/*
 * Base for file work that runs off the caller's thread: startTask hands this to a TaskRunner on a
 * new thread, which clears loaded, calls runTask and then sets loaded. Subclasses reach storage
 * only through the open helpers, which pass straight to the FileAccess given at construction.
 */
package jp.fenvobex.skd.Game.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/*
 * ファイル入出力を行うタスク
 */
public abstract class FileTask {
  private FileAccess storage;
  /**
   * Written by the worker thread and polled through isLoaded; volatile makes the change visible
   * across threads.
   */
  volatile boolean loaded = false;

  public FileTask(FileAccess prop){
    storage = prop;
  }

  /**
   * ファイル処理（サブクラスで実装）
  */
  public abstract void runTask();

  /**
   * 処理の完了を判定するメソッド
   * @return 処理が完了していればtrue、未実行または実行中ならfalse
  */
  public final boolean isLoaded(){
    return loaded;
  }

  /**
   * 新しく別スレッドでファイル処理を実行します。
  */
  public final void startTask(){
    (new Thread(new TaskRunner(this))).start();
  }

  public final FileInputStream openInput(String name) throws FileNotFoundException {
    return storage.openInput(name);
  }
  public final FileOutputStream openOutput(String name) throws FileNotFoundException {
    return storage.openOutput(name);
  }
  public final BufferedReader openReader(String name) throws FileNotFoundException {
    return storage.openReader(name);
  }
  public final BufferedWriter openWriter(String name) throws FileNotFoundException {
    return storage.openWriter(name);
  }
  public final BufferedReader openRawReader(String name){
    return storage.openRawReader(name);
  }
}
