/*
 * Runnable that start hands to a new thread: it calls owner.runUpdate and sets owner.loaded around
 * that call, so isLoaded tells when the load is done.
 */
package jp.fenvobex.skd.Game.resource;

final class LoadRunner implements Runnable{
  final ResourceLoader owner;

  LoadRunner(ResourceLoader loader){
    owner = loader;
  }

  /**
   * 読み込み処理を実行。
   */
  @Override
  public final void run(){
    // Reset first so that a rerun reads as unfinished until runUpdate returns.
    owner.loaded = false;
    owner.runUpdate();
    // Not reached if runUpdate throws, so loaded then stays false.
    owner.loaded = true;
  }
}
