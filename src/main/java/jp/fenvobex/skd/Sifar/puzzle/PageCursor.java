package jp.fenvobex.skd.Sifar.puzzle;

/**
 * Page position tied to a BoardScene; both coordinates start at zero.
 */
final class PageCursor {
  final BoardScene owner;

  int pageX;
  int pageY;

  public PageCursor(BoardScene ps) {
    owner = ps;
    pageX = 0;
    pageY = 0;
  }
}
