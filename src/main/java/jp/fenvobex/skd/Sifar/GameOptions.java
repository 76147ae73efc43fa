package jp.fenvobex.skd.Sifar;

/**
 * Which layers and pieces a generated MineBoard may hold. All are off by default.
 */
public final class GameOptions {
	public boolean mines;
	public boolean markedF;
	public boolean markedG;
	public boolean markedH;
	public boolean markedI;
	public boolean markedJ;
	public boolean markedK;
	public boolean markedL;
	public boolean pieceMN;
	public boolean pieceOP;
	public boolean pieceQ;
	public boolean pieceRS;
	public boolean basic;
	public boolean easy;
}
