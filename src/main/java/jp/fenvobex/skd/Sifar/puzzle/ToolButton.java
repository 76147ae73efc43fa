/*
 * Board tool buttons; RepeatTask reads BACK and FORWARD from BoardScene.pendingButton.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum ToolButton {
  NONE,
  MENU,
  BACK,
  FORWARD,
  RESET,
  HINT,
  LOCK,
  COPY,
  TWITTER,
  SEND,
  CLOSE,
}
