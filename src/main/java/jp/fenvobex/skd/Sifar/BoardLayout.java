/*
 * One String per layer, read as one character per cell row by row, so its length is width times
 * height. In MineBoardTest a 4x3 board with piece2x3 set to "010000000000" marks only the cell at
 * column 1 of row 0.
 */
package jp.fenvobex.skd.Sifar;

/**
 * The optional layers of a board as '0'/'1' text, row by row, as PasswordParser decodes them. A
 * layer left null is not set on any cell.
 */
public final class BoardLayout {
	public String mines;
	public String numberHidden;
	public String bomb;
	public String power2;
	public String power3;
	public String power4;
	public String stone;
	public String piece2x2;
	public String piece2x1;
	public String piece1x2;
	public String piece2x3;
	public String piece3x2;
	public String piece3x3;
	public String piece3x1;
	public String piece1x3;
}
