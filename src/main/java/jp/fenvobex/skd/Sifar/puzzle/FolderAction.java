/*
 * Bottom-bar actions that FolderSelectScreen.onPress resolves a press to; NONE means no button was
 * hit.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum FolderAction {
  NONE,
  MENU,
  GOUP,
  UP,
  DOWN,
}
