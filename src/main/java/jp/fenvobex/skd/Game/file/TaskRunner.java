package jp.fenvobex.skd.Game.file;

final class TaskRunner implements Runnable{
  final FileTask owner;

  TaskRunner(FileTask thread){
    owner = thread;
  }

  @Override
  public final void run(){
    // Reset first so that a rerun reads as unfinished until runTask returns.
    owner.running = false;
    owner.runTask();
    // Not reached if runTask throws, so running then stays false.
    owner.running = true;
  }
}
