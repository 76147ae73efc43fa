/*
 * Holds state only: whatever changes frame by step must keep it within 0 to 7, because nothing
 * here limits it.
 */
package jp.fenvobex.skd.Sifar.puzzle;

/**
 * Open or close animation of one board cell: frame is the box image shown (0 to 7), and step
 * moves it on each layout (1 opening, -1 closing, 0 still). Both start at zero.
 */
final class CellAnimation {
  final BoardScene owner;

  int frame;
  int step;

  public CellAnimation(BoardScene ps) {
    owner = ps;
    frame = 0;
    step = 0;
  }
}
