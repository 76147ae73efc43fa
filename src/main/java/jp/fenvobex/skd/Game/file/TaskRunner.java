package jp.fenvobex.skd.Game.file;

final class TaskRunner implements Runnable{
  final FileTask owner;

  TaskRunner(FileTask thread){
    owner = thread;
  }

  @Override
  public final void run(){
    // Reset first so that a rerun reads as unfinished until runTask returns.
    owner.loaded = false;
    owner.runTask();
    // Not reached if runTask throws, so loaded then stays false.
    owner.loaded = true;
  }
}
