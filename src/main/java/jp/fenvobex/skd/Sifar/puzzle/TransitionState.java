/*
 * Menu display phases; PasswordPage and PlayPage set menuState to FROM_SHOW after a menu choice.
 */
package jp.fenvobex.skd.Sifar.puzzle;

enum TransitionState {
  NONE,
  TO_SHOW,
  SHOW,
  FROM_SHOW,
}
