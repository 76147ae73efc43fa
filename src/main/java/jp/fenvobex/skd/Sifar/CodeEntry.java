/*
 * Holds one pairing of a 5-bit string with its password symbol.
 */
package jp.fenvobex.skd.Sifar;

final class CodeEntry {
	String bits;
	String symbol;
	
	public CodeEntry(String bits, String symbol) {
		super();
		this.bits = bits;
		this.symbol = symbol;
	}
}
