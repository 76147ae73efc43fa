/*
 * Keeps a list of favourite stages as encoded password strings. runTask appends each line of
 * favoriteStageFile2 to the list, addFavorite encodes a board and appends it, and save rewrites
 * the file with one entry per line, so the file holds whatever the list held at the last save.
 */
package jp.fenvobex.skd.Sifar.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Vector;

import jp.fenvobex.skd.Game.file.FileAccess;
import jp.fenvobex.skd.Game.file.FileTask;
import jp.fenvobex.skd.Sifar.MineBoard;
import jp.fenvobex.skd.Sifar.PasswordParser;

public final class FavoriteStore extends FileTask {
	// ------------------------------------------------------------- //
	// property
	// ------------------------------------------------------------- //
	
	protected Vector favorites = new Vector();
	
	// ------------------------------------------------------------- //
	// public
	// ------------------------------------------------------------- //
	
	/**
	 * コンストラクタ
	 */
	public FavoriteStore(FileAccess fileAccess) {
		super(fileAccess);
	}
	
	/**
	 * 実行
	 */
	@Override
	public final void runTask() {
		try {
			BufferedReader reader = openReader("favoriteStageFile2");
			String str;
			while (true) {
				str = reader.readLine();
				if (str == null) break;
				
				favorites.add(str);
				System.out.println(str);
			}
			reader.close();
		} catch (Exception ex) {
			// A missing or unreadable file is only logged, leaving the list as far as it was read.
			ex.printStackTrace();
		}
	}
	
	/**
	 * お気に入りにステージ追加
	 */
	public final void addFavorite(MineBoard board) {
		favorites.add( PasswordParser.encode(board) );
	}
	
	/**
	 * 保存
	 */
	public final void save() {
		try {
			BufferedWriter writer = openWriter("favoriteStageFile2");
			for (int i=0;  i < favorites.size();  i++) {
				writer.write( (String)favorites.get(i) );
				writer.newLine();
			}
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
