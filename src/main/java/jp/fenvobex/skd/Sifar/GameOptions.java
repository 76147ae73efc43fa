/*
 * Plain switches with no logic. EndlessPlayScreen keeps one instance and passes it to every new
 * board and back to SizeSelectScene, so a choice stays in force across stages. All-off options
 * still give a 5x5 board a hint limit of 2.
 */
package jp.fenvobex.skd.Sifar;

/**
 * Which layers and pieces a generated MineBoard may hold. All are off by default. piece2x1,
 * piece2x3 and piece3x1 also place the same shape turned (1x2, 3x2, 1x3).
 */
public final class GameOptions {
	public boolean mines;
	public boolean numberHidden;
	public boolean bomb;
	public boolean power2;
	public boolean power3;
	public boolean power4;
	public boolean stone;
	public boolean piece2x2;
	public boolean piece2x1;
	public boolean piece2x3;
	public boolean piece3x3;
	public boolean piece3x1;
	public boolean basic;
	public boolean easy;
}
