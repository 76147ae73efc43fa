/*
 * Keeps one cleared flag for each of 3300 stages and turns stage indices into boards. runTask
 * allocates the flag array and fills it from the clear data file, markCleared and the query
 * methods work on that array, and save writes it back in the same one-byte-per-stage layout, so
 * runTask must run before any of them. loadStage splits an index into folder and stage, reads the
 * folder's password lines only when the folder changes, and decodes the chosen line.
 */
package jp.fenvobex.skd.Sifar.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.fenvobex.skd.Game.file.FileAccess;
import jp.fenvobex.skd.Game.file.FileTask;
import jp.fenvobex.skd.Sifar.MineBoard;
import jp.fenvobex.skd.Sifar.PasswordParser;

/**
 * ゲーム中のステージ全般を管理するクラスです。<br>
 * ステージデータの読み込み、クリア情報の保存を行います。
 */
public final class ClearData extends FileTask {
	
	// ------------------------------------------------------------- //
	// property
	// ------------------------------------------------------------- //
	
	/**
	 * クリア済み状態 : 最大FOLDER数n x STAGE数 100
	 */
	protected boolean[]  cleared;
	/**
	 * Folder whose lines are held in stagePasswords. -1 means none is loaded, so the first loadStage
	 * always reads.
	 */
	protected int          folder = -1;
	protected String[] stagePasswords = new String[100];
	
	// ------------------------------------------------------------- //
	// constractor
	// ------------------------------------------------------------- //
	
	/**
	 * コンストラクタ
	 */
	public ClearData(FileAccess fileAccess) {
		super(fileAccess);
	}
	
	// ------------------------------------------------------------- //
	// public
	// ------------------------------------------------------------- //
	public static int nextIndex(int index) {
		// Steps forward through the 3300 stage indices and wraps, so 41 gives 42 and 3299 gives 0.
		return ( ++index < 3300 ) ? index : 0;
	}
	
	/**
	 * 実行
	 */
	@Override
	public final void runTask() {
		// Allocated before the try, so a missing or unreadable file leaves every stage not
		// cleared.
		cleared = new boolean[3300];
		try {
			FileInputStream fis = openInput("clearDataFile");
			byte[] buf = new byte[10000];
			// Bytes past what read returns stay zero and so load as not cleared; only a byte equal
			// to 1 counts.
			fis.read(buf);
			for (int i=0;  i < cleared.length;  i++) {
				cleared[i] = false;
				if (buf[i] == 1)  cleared[i] = true;
				else              cleared[i] = false;
			}
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * クリア済みにする
	 */
	public final void markCleared(int index) {
		cleared[index] = true;
	}
	
	/**
	 * ステージデータを取得します。
	 */
	public final MineBoard loadStage(int stageIndex) {
		int folderIndex = stageIndex / 100;
		int stageInFolder = stageIndex % 100;
		if (folderIndex != folder) {
			// Folders below 10 get a leading zero: index 507 reads stage_05, and index 1234 reads
			// stage_12 and picks stage 34.
			String res = (folderIndex < 10 ? ("stage_0"+folderIndex) :  "stage_"+folderIndex);
			BufferedReader reader = openRawReader(res);
			try {
				String line;
				int i = 0;
				while (true) {
					line = reader.readLine();
					if (line == null)  break;
					
					stagePasswords[i++] = line;
				}
				reader.close();
			} catch (Exception ex) {
				throw new RuntimeException("load stage error.", ex);
			}
			// Recorded only after every line is read, so a failed read throws here and the next
			// call tries the folder again.
			folder = folderIndex;
		}
		try {
			return PasswordParser.decode(stagePasswords[stageInFolder]);
		} catch (Exception ex) {
			throw new RuntimeException("illegal stage folder="+folderIndex+" stage="+stageInFolder+"  pass="+stagePasswords[stageInFolder], ex);
		}
	}
	
	/**
	 * セーブします
	 */
	public final void save() {
		try {
			FileOutputStream fos = openOutput("clearDataFile");
			byte[] buf = new byte[cleared.length];
			for (int i=0;  i < cleared.length;  i++) {
				buf[i] = (cleared[i] ? (byte)1 : (byte)0);
			}
			fos.write(buf);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * クリア状態を取得します。
	 */
	public final boolean isCleared(int stageIndex) {
		if (stageIndex >= 3300)  return false;
		return cleared[stageIndex];
	}
	
	public final boolean isFolderCleared(int folderIndex) {
		// Folder 32 covers indices 3200 to 3299, the last ones stored; higher folders report
		// false.
		if (folderIndex < 33) {
			for (int i=0;  i < 100;  i++) {
				if ( cleared[ folderIndex * 100 + i ] == false ) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
