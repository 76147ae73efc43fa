package jp.fenvobex.skd.Sifar;

/**
 * The optional layers of a board as '0'/'1' text, row by row, as PasswordParser decodes them. A
 * layer left null is not set on any cell.
 */
public final class BoardLayout {
	public String mines;
	public String markedF;
	public String markedG;
	public String markedH;
	public String markedI;
	public String markedJ;
	public String markedK;
	public String markedL;
	public String markedM;
	public String markedN;
	public String markedO;
	public String markedP;
	public String markedQ;
	public String markedR;
	public String markedS;
}
