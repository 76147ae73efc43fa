/*
 * Bottom-bar actions that HowToPlayScreen.onPress resolves a press to; NONE means no button was
 * hit.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum HowToPlayAction{
  NONE,
  GOUP,
  UP,
  DOWN
}
