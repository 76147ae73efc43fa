package jp.fenvobex.skd.Sifar.puzzle;

/**
 * Board phase. ClockTask stops the clock in SHOW_PASS, BEF_CLEAR and CLEAR.
 */
enum GameState {
  BEF_PLAY,
  PLAY,
  LOCK,
  HINT,
  SHOW_PASS,
  BEF_CLEAR,
  CLEAR,
}
