/*
 * Converts a mine board to and from a password string in which each symbol stands for five bits.
 * encode writes version 2, which has a version digit, a two-digit width and height, six flag
 * symbols marking which optional layers follow, the base layer, each flagged layer, and a checksum
 * symbol. decode picks decodeCompact or decodeFull by the first character. Both decoders cut the
 * text into segments of (w*h+4)/5 symbols and expand them with decodeText. They then compare the
 * last symbol against a running XOR of every 5-bit block, so encoder and decoder must walk the
 * layers in the same flag order.
 */
package jp.fenvobex.skd.Sifar;

/**
* 地雷原パスワード解析クラス
*/
public final class PasswordParser {
	/**
	 * Shared by bitsToChar and charToBits, which both scan it linearly, so each bit pattern and
	 * each symbol must appear only once for passwords to round-trip.
	 */
	private static CodeEntry [] codeTable = {
	                                         new CodeEntry("01001","A"),
	                                         new CodeEntry("11000","B"),
	                                         new CodeEntry("00011","C"),
	                                         new CodeEntry("10001","D"),
	                                         new CodeEntry("00001","E"),
	                                         new CodeEntry("00110","F"),
	                                         new CodeEntry("10010","G"),
	                                         new CodeEntry("11110","H"),
	                                         new CodeEntry("11101","J"),
	                                         new CodeEntry("10110","K"),
	                                         new CodeEntry("01010","L"),
	                                         new CodeEntry("01011","M"),
	                                         new CodeEntry("00100","N"),
	                                         new CodeEntry("11010","P"),
	                                         new CodeEntry("01000","Q"),
	                                         new CodeEntry("11001","R"),
	                                         new CodeEntry("10100","S"),
	                                         new CodeEntry("10011","T"),
	                                         new CodeEntry("11100","U"),
	                                         new CodeEntry("11111","V"),
	                                         new CodeEntry("01100","W"),
	                                         new CodeEntry("11011","X"),
	                                         new CodeEntry("01101","Y"),
	                                         new CodeEntry("01111","Z"),
	                                         new CodeEntry("00000","2"),
	                                         new CodeEntry("10101","3"),
	                                         new CodeEntry("00111","4"),
	                                         new CodeEntry("00010","5"),
	                                         new CodeEntry("10000","6"),
	                                         new CodeEntry("01110","7"),
	                                         new CodeEntry("10111","8"),
	                                         new CodeEntry("00101","9")
	                                         };
	
	// デコード
	static private String decodeText(final String s, char [] check) {
		// Turns password symbols into their bits: "AB" gives "0100111000".
		// It also XORs each 5-bit block into check in place.
		String r = "";
		String buf;
		
		for (int i = 0; i < s.length(); i++) {
			// substring(i, i + 1) passes a single symbol; an unknown symbol makes charToBits
			// throw, which aborts the whole decode.
			buf = charToBits(s.substring(i,i + 1));
			r += buf;
			// Each set bit flips check[j], so check ends as its start value XOR every block read.
			for (int j = 0; j < 5; j++) {
				if (buf.charAt(j) == '1') {
					if (check[j] == '0')
						check[j] = '1';
					else
						check[j] = '0';
				}
			}
		}
		
		return r;
	}
	
	/**
	* パスワード作成
	*/
	static public String encode(MineBoard mb) {
		// Checksum start value for version 2; decodeFull starts from the same pattern, while
		// decodeCompact starts its XOR from a different one.
		char [] check = { '1', '1', '0', '1', '1' };
		// Six flag symbols of five bits each; only rows 0 to 2 are set below, one bit per optional
		// layer, so rows 3 to 5 are written as all zeros.
		char [][] flags = { {'0', '0', '0', '0', '0'},
												{'0', '0', '0', '0', '0'},
												{'0', '0', '0', '0', '0'},
												{'0', '0', '0', '0', '0'},
												{'0', '0', '0', '0', '0'},
												{'0', '0', '0', '0', '0'}
												};
		String r = "";
		String buf ="";
		boolean[][] vp;
		
		// Version
		r += "2";
		// Width
		if (mb.getWidth() < 10)
			r += "0";
		// Width and height are zero-padded to two digits, e.g. 8 becomes "08", giving the header
		// decodeFull reads with substring(1,3) and substring(3,5).
		r += mb.getWidth();
		// Height
		if (mb.getHeight() < 10)
			r += "0";
		r += mb.getHeight();

		// The base layer is always written and has no flag; decodeFull reads it as segment 0 into
		// minesPassword.
		buf += encodeLayer(mb.getOpenableGrid(), check);
		// mine
		vp = mb.getMineGrid();
		// An all-false layer is skipped and its flag stays '0', which shortens the password by one
		// segment; the order of layers here must match the flag-bit order decodeFull reads back.
		if (anySet(vp)) {
			flags[0][0] = '1';
			buf += encodeLayer(vp, check);
		}
		// numberHidden
		vp = mb.getNumberHiddenGrid();
		if (anySet(vp)) {
			flags[0][1] = '1';
			buf += encodeLayer(vp, check);
		}
		// bomb
		vp = mb.getBombGrid();
		if (anySet(vp)) {
			flags[0][2] = '1';
			buf += encodeLayer(vp, check);
		}
		// power2
		vp = mb.getPower2Grid();
		if (anySet(vp)) {
			flags[0][3] = '1';
			buf += encodeLayer(vp, check);
		}
		// power3
		vp = mb.getPower3Grid();
		if (anySet(vp)) {
			flags[0][4] = '1';
			buf += encodeLayer(vp, check);
		}
		// power4
		vp = mb.getPower4Grid();
		if (anySet(vp)) {
			flags[1][0] = '1';
			buf += encodeLayer(vp, check);
		}
		// stone
		vp = mb.getStoneGrid();
		if (anySet(vp)) {
			flags[1][1] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece2x2
		vp = mb.getPiece2x2Grid();
		if (anySet(vp)) {
			flags[1][2] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece2x1
		vp = mb.getPiece2x1Grid();
		if (anySet(vp)) {
			flags[1][3] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece1x2
		vp = mb.getPiece1x2Grid();
		if (anySet(vp)) {
			flags[1][4] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece2x3
		vp = mb.getPiece2x3Grid();
		if (anySet(vp)) {
			flags[2][0] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece3x2
		vp = mb.getPiece3x2Grid();
		if (anySet(vp)) {
			flags[2][1] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece3x3
		vp = mb.getPiece3x3Grid();
		if (anySet(vp)) {
			flags[2][2] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece3x1
		vp = mb.getPiece3x1Grid();
		if (anySet(vp)) {
			flags[2][3] = '1';
			buf += encodeLayer(vp, check);
		}
		// piece1x3
		vp = mb.getPiece1x3Grid();
		if (anySet(vp)) {
			flags[2][4] = '1';
			buf += encodeLayer(vp, check);
		}
		// Flags
		for (int i = 0; i < flags.length; i++) {
			// Each flag row becomes one symbol and its set bits are XORed into check; decodeFull
			// also folds flags in after the layers, and XOR order does not change the result.
			r += bitsToChar(new String(flags[i]));
			for (int j = 0; j < flags[i].length; j++) {
				if (flags[i][j] == '1') {
					if (check[j] == '0')
						check[j] = '1';
					else
						check[j] = '0';
				}
			}
		}
		// 地雷原
		r += buf;
	
		// CheckSum
		r += bitsToChar(new String(check));

    // Total length is 11 + (1 + set flags) * (w*h+4)/5 + 1; for example, a 4x5 board with mine and
    // stone layers gives 11 + 3*4 + 1 = 24.
    return r;
	}
	
	/**
	 * Flattens a grid row by row into '1'/'0' cells, cuts it into 5-bit blocks, XORs each block
	 * into check and returns one symbol per block, (cells+4)/5 symbols in all.
	 */
	private static String encodeLayer(boolean[][] vp, char[] check) {
		String buf = "";
		String bbuf;
		String r = "";
		boolean x = true;
		
		for (int i = 0; i < vp.length; i++) {
			for (int j = 0; j < vp[i].length; j++) {
				if (vp[i][j] == true)
					buf += "1";
				else
					buf += "0";
			}
		}
		
		int x1 = 0;
		while (x1 < buf.length()) {
			// Only the last block can be short; x1 jumps to the end of buf so the loop exits after
			// it.
			if ((x1 + 5) > buf.length()) {
				// テールブロック
				bbuf = buf.substring(x1, buf.length());
				x1 += buf.length() - x1;
			} else {
				// 通常ブロック
				bbuf = buf.substring(x1, x1 + 5);
				x1 += 5;
			}
			// フィル
			while (bbuf.length() < 5) {
				if (x)
					bbuf += "1";
				else
					bbuf += "0";
				x =! x;
			}
			
			// チェックサム
			for (int i = 0; i < 5; i++) {
				// Padding bits count toward the checksum, matching decodeText, which XORs the
				// padded blocks it reads back.
				if (bbuf.charAt(i) == '1') {
					if (check[i] == '0')
						check[i] = '1';
					else
						check[i] = '0';
				}
			}
				
			// 変換
			r += bitsToChar(bbuf);
		}
		
		return r;
	}

	/**
	* パスワードからボード作成
	*/
	static public MineBoard decode(String s) {
		// Any failure, including a null string or an unknown symbol, is rethrown unchanged through
		// sneakyThrow, so callers get the checked Exception messages below although no throws
		// clause is declared.
		try {
			MineBoard mb = null;
		
			if (s.length() < 3)
				throw new Exception("length < 3.");
			
			if (s.charAt(0) == '1') {
				mb = decodeCompact(s);
			} else if (s.charAt(0) == '2') {
				mb = decodeFull(s);
			} else
				throw new Exception("first char is not supported version no.");
			
			return mb;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * 検査例外を宣言せずにそのまま投げ直す
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter T makes a checked exception pass as unchecked at the call
		// site. The return type lets callers write throw sneakyThrow(t), though the method never
		// returns normally.
		throw (T) thrown;
	}
	
	/**
	 * boolの配列を検査して要素にtrueが一つでもあるならtrueを返す
	 */
	private static boolean anySet(boolean[][] vp) {
		// An empty array, or one with only empty rows, yields false.
		boolean r = false;
		for (int i = 0; i < vp.length; i++) {
			for (int j = 0; j < vp[i].length; j++) {
				if (vp[i][j])
					return true;
			}
		}
		
		return r;
	}

	/**
	* ビットデータを文字に変換する。
	*/
	static private String bitsToChar(String blocks) {
		// A string that is not exactly one of the table's 5-character patterns, such as a 4-bit
		// block, throws RuntimeException.
		for (int i = 0; i < codeTable.length; i++) {
			if (blocks.equals(codeTable[i].bits))
				return codeTable[i].symbol;
		}
		throw new RuntimeException("block not found.");
	}
	
	/**
	* 文字をビットデータに変換する
	*/
	static private String charToBits(String str) {
		// Expects a single symbol; anything else, including lowercase or two characters, throws.
		for (int i = 0; i < codeTable.length; i++) {
			if (str.equals(codeTable[i].symbol))
				return codeTable[i].bits;
		}
		throw new RuntimeException("str not found.");
	}

	/**
	* 軽量パスワードのデコード
	*/
	static private MineBoard decodeCompact(final String password) throws Exception {
		int w;
		int h;
		BoardLayout layout;
		int checkCnt;
		// Compact-format checksum start value, different from the version 2 start.
		char [] check = { '0', '1', '1', '0', '1' };
		
		if (password.length() < 3)
			throw new Exception("length < 3.");
		if (password.charAt(0) != '1')
			throw new Exception("first char is not 1.");
		try {
			// Width and height are one digit each, so compact passwords hold at most 9 in each
			// dimension.
			w = new Integer(password.substring(1, 2));
			h = new Integer(password.substring(2, 3));
		} catch (NumberFormatException nfe) {
			throw new Exception("width or height are not number.");
		}
		
		// checkCnt ends at 1 because compact passwords carry only the base layer. The expected
		// length is one segment plus 3 header characters plus the checksum, e.g. 3x3 gives 2 + 3 +
		// 1 = 6.
		checkCnt = 0;
		// 地雷原から読み込み
		checkCnt++;		
		// Rounds up to whole 5-cell blocks, matching encodeLayer's block count.
		int mineBlockNum = (w * h + 4) / 5;
		
		if (password.length()	!= (mineBlockNum * checkCnt) + 3 + 1)
			throw new Exception("length error.");
		// 地雷原
		String minesPassword = decodeText(password.substring((mineBlockNum * 0) + 3, (mineBlockNum * 1) + 3), check);
		
		// チェックサム
		if (!password.substring(password.length() - 1, password.length()).equals(bitsToChar(new String(check))))
			throw new Exception("check sum error.");
		
		// Layout
		layout = new BoardLayout();
		
		return new MineBoard(w, h, minesPassword, layout);
	}

	static private MineBoard decodeFull(final String password) throws Exception {
		int w;
		int h;
		BoardLayout layout;
		int checkCnt;
		String flagsPassword;
		String [] flags;
		char [] check = { '1', '1', '0', '1', '1' };
		
		// The first 11 characters are the version digit, two 2-digit sizes and six flag symbols.
		if (password.length() < 11)
			throw new Exception("length < 11.");
		if (password.charAt(0) != '2')
			throw new Exception("first char is not 2.");
		try {
			w = new Integer(password.substring(1, 3));
			h = new Integer(password.substring(3, 5));
		} catch (NumberFormatException nfe) {
			throw new Exception("width or height are not number.");
		}
		
		checkCnt = 0;
		
		// レイアウトフラグ
		flagsPassword = password.substring(5, 11);
		flags = new String[6];
		for (int i = 0; i < flags.length; i++) {
			// Each flag symbol is expanded to 5 bits and every set bit is counted, one extra
			// segment per bit.
			flags[i] = charToBits(flagsPassword.substring(i, i + 1));
			for (int j = 0; j < 5; j++) {
				if (flags[i].charAt(j) == '1')
					checkCnt++;
			}
		}
			
		int lblockNum = (w * h + 4) / 5;
		
		// For example, w=4 and h=5 give lblockNum 4, so with two flags set the password must be
		// 4*3 + 11 + 1 = 24 characters. Checking this first keeps every substring below in range.
		if (password.length() != (lblockNum * (checkCnt + 1)) + 11 + 1)
			throw new Exception("length error.");
		
		// Layout
		layout = new BoardLayout();

		// 解読--------------
		int p;
		// 地雷原
		String minesPassword = decodeText(password.substring((lblockNum * 0) + 11, (lblockNum * 1) + 11), check);
		
		// オプションレイアウト
		p = 1;
		// Mine
		if (flags[0].charAt(0) == '1') {
			// Segment 0 is the base layer, so the first optional layer always starts at segment 1;
			// p then tracks the next unread segment, advancing once for each set flag in encode's
			// order.
			layout.mines = decodeText(password.substring((lblockNum * 1) + 11, (lblockNum * 2) + 11), check);
			p++;
		}
		// numberHidden
		if (flags[0].charAt(1) == '1') {
			layout.numberHidden = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// bomb
		if (flags[0].charAt(2) == '1') {
			layout.bomb = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// power2
		if (flags[0].charAt(3) == '1') {
			layout.power2 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// power3
		if (flags[0].charAt(4) == '1') {
			layout.power3 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// power4
		if (flags[1].charAt(0) == '1') {
			layout.power4 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// stone
		if (flags[1].charAt(1) == '1') {
			layout.stone = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece2x2
		if (flags[1].charAt(2) == '1') {
			layout.piece2x2 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece2x1
		if (flags[1].charAt(3) == '1') {
			layout.piece2x1 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece1x2
		if (flags[1].charAt(4) == '1') {
			layout.piece1x2 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece2x3
		if (flags[2].charAt(0) == '1') {
			layout.piece2x3 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece3x2
		if (flags[2].charAt(1) == '1') {
			layout.piece3x2 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece3x3
		if (flags[2].charAt(2) == '1') {
			layout.piece3x3 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece3x1
		if (flags[2].charAt(3) == '1') {
			layout.piece3x1 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		// piece1x3
		if (flags[2].charAt(4) == '1') {
			layout.piece1x3 = decodeText(password.substring((lblockNum * p) + 11, (lblockNum * (p + 1)) + 11), check);
			p++;
		}
		
		// チェックサム
		for (int i = 0; i < flags.length; i++) {
			for (int j = 0; j < 5; j++) {
				if (flags[i].charAt(j) == '1') {
					if (check[j] == '0')
						check[j] = '1';
					else
						check[j] = '0';
				}
			}
		}
		// The final character must equal the symbol for the accumulated check.
		if (!password.substring(password.length() - 1, password.length()).equals(bitsToChar(new String(check))))
			throw new Exception("check sum error.");

		// Layers whose flag is 0 keep whatever values BoardLayout's constructor gave them.
		return new MineBoard(w, h, minesPassword, layout);
	}
}
