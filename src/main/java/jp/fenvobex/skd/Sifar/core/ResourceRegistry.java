/*
 * Lists the images the game loads and cuts sprite sheets into named frames. update registers the
 * system bitmaps first, and getNames and getOptionNames give the names for the default and option
 * states. runUpdate, after the base update, slices each sheet with createSubBitmap(sheet, frame
 * name, x, y, width, height) and then recycles that sheet. Each recycle call stays below the last
 * slice of its sheet.
 */
package jp.fenvobex.skd.Sifar.core;

import jp.fenvobex.skd.Game.resource.ResourceLoader;
import jp.fenvobex.skd.Game.resource.ResourceCache;

/**
 * ゲームのリソースを管理します。<br>
 * <br>
 */
public final class ResourceRegistry extends ResourceLoader {
	
	// -------------------------------------------------------------- //
	// public
	// -------------------------------------------------------------- //
	
	/**
	 * コンストラクタ
	 */
	public ResourceRegistry(ResourceCache cache) {
		super(cache);
	}
	
	/**
	 * 読み込むリソースを登録します。
	 */
	@Override
	public final void update() {
		// システムで使用するリソースは最初に読み込む
		loadBitmap("dummy",   false);
		
		// Only back is registered with true; every other entry here passes false.
		loadBitmap("back",  true);
		
		loadBitmap("loading_0",   false);
		loadBitmap("loading_1",   false);
		loadBitmap("loading_2",   false);
		loadBitmap("loading_3",   false);
		loadBitmap("loading_4",   false);
		loadBitmap("loading_5",   false);
		loadBitmap("loading_6",   false);
		loadBitmap("loading_7",   false);
	}
	
	
	// -------------------------------------------------------------- //
	// for override
	// -------------------------------------------------------------- //
	
	/**
	 * デフォルト状態で読み込むリソースの名前群を取得します。
	 */
	@Override
	public final String[] getNames() {
		// box named here is also the sheet that runUpdate slices into box_box_0 to box_box_7.
		return new String[] {
			"box",
			"title_menu",
		};
	}
	
	/**
	 * オプション状態で読み込むリソースの名前群を取得します。
	 */
	@Override
	public final String[] getOptionNames() {
		// title_menu appears in both this list and getNames.
		return new String[] {
			"howtoplay_0","howtoplay_1","howtoplay_2","howtoplay_3","howtoplay_4","howtoplay_5",
			"howtoplay_6","howtoplay_7","howtoplay_8","howtoplay_9","howtoplay_10","howtoplay_11",
			"hint_0",     "hint_1",
			"credit_0",
			"size_select",
			"title_menu",
			"play_pass_03",
		};
	}
	
	
	// -------------------------------------------------------------- //
	// override
	// -------------------------------------------------------------- //
	
	@Override
	public final void runUpdate() {
		super.runUpdate();
		
		int i;
		// --------------------------------------------- //
		// sound
		// --------------------------------------------- //
		for (i=0;  i < 2;  i++) {
			// Two 59px square frames side by side: sound_1 starts at x=59.
			createSubBitmap("sound", "sound_"+i, i*59,  0, 59, 59);
		}
		recycleBitmap("sound");
		
		// --------------------------------------------- //
		// fullscreen
		// --------------------------------------------- //
		for (i=0;  i < 2;  i++) {
			// Same layout with 53px frames: fullscreen_1 starts at x=53.
			createSubBitmap("fullscreen", "fullscreen_"+i, i*53,  0, 53, 53);
		}
		recycleBitmap("fullscreen");
		
		// --------------------------------------------- //
		// number
		// --------------------------------------------- //
		for (i=0;  i < 10;  i++) {
			// Digits 0 to 9 at a 20px pitch, e.g. hint_number_7 starts at x=140. EndlessPlayScreen
			// builds "hint_number_"+n, so n must stay within 0 to 9.
			createSubBitmap("hint_number", "hint_number_"+i, i*20,  0, 20, 60);
		}
		recycleBitmap("hint_number");
		
		for (i=0;  i < 10;  i++) {
			// 16px pitch, so folder_number_9 starts at x=144.
			createSubBitmap("folder_number", "folder_number_"+i, i*16,  0, 16, 60);
		}
		recycleBitmap("folder_number");
		
		for (i=0;  i < 10;  i++) {
			// Digits 0 to 9 at a 30px pitch; EndlessPlayScreen picks one frame per decimal digit of
			// the stage number.
			createSubBitmap("stage_number", "stage_number_"+i, i*30,  0, 30, 60);
		}
		recycleBitmap("stage_number");
		
		// --------------------------------------------- //
		// pict
		// --------------------------------------------- //
		for (i=0;  i < 3;  i++) {
			// A 10 by 3 grid of 60px cells: the column picks the icon and row i picks its variant,
			// so pict_hint_2 is cut at (240,120).
			createSubBitmap("pict", "pict_menu_"+i,     0,i*60, 60,60);
			createSubBitmap("pict", "pict_back_"+i,    60,i*60, 60,60);
			createSubBitmap("pict", "pict_forward_"+i,120,i*60, 60,60);
			createSubBitmap("pict", "pict_reset_"+i,  180,i*60, 60,60);
			createSubBitmap("pict", "pict_hint_"+i,   240,i*60, 60,60);
			createSubBitmap("pict", "pict_lock_"+i,   300,i*60, 60,60);
			createSubBitmap("pict", "pict_goup_"+i,   360,i*60, 60,60);
			createSubBitmap("pict", "pict_reset2_"+i, 420,i*60, 60,60);
			createSubBitmap("pict", "pict_next_"+i,   480,i*60, 60,60);
			createSubBitmap("pict", "pict_share_"+i,  540,i*60, 60,60);
		}
		recycleBitmap("pict");
		
		// --------------------------------------------- //
		// allow
		// --------------------------------------------- //
		createSubBitmap("allow", "allow_up_0",     0,  0, 60,60);
		// A 2 by 2 grid: the column picks up or down, and the row picks variant 0 or 1.
		createSubBitmap("allow", "allow_down_0",  60,  0, 60,60);
		createSubBitmap("allow", "allow_up_1",     0, 60, 60,60);
		createSubBitmap("allow", "allow_down_1",  60, 60, 60,60);
		recycleBitmap("allow");
		
		// --------------------------------------------- //
		// title
		// --------------------------------------------- //
		createSubBitmap("puzzle_box", "box_0",     0,  0, 80,80);
		// The top row holds box_0 to box_3, and the second row at y=80 holds stage_0 to stage_3,
		// 80px apart.
		createSubBitmap("puzzle_box", "box_1",    80,  0, 80,80);
		createSubBitmap("puzzle_box", "box_2",   160,  0, 80,80);
		createSubBitmap("puzzle_box", "box_3",   240,  0, 80,80);
		createSubBitmap("puzzle_box", "stage_0",   0, 80, 80,80);
		createSubBitmap("puzzle_box", "stage_1",  80, 80, 80,80);
		createSubBitmap("puzzle_box", "stage_2", 160, 80, 80,80);
		createSubBitmap("puzzle_box", "stage_3", 240, 80, 80,80);
		recycleBitmap("puzzle_box");
		
		for (i=0;  i < 8;  i++) {
			// Frames start 5px in: box_box_3 is cut at x=5+3*70=215, y=5.
			createSubBitmap("box", "box_box_"+i,   i*70+5,5, 70,70);
		}
		recycleBitmap("box");
		
		for (i=0;  i < 14;  i++) {
			createSubBitmap("box_num", "box_num_black_"+i,   i*70+5,5,    70,70);
		}
		for (i=0;  i < 14;  i++) {
			// Red digits sit one 70px row below the black ones, at y=75; box_num_red_13 starts at
			// x=915.
			createSubBitmap("box_num", "box_num_red_"+i,     i*70+5,5+70, 70,70);
		}
		recycleBitmap("box_num");
		
		// --------------------------------------------- //
		// block
		// --------------------------------------------- //
		createSubBitmap("special_block", "special_block_stone", 0,  0, 70,70);
		// Five 70px tiles in one row, from stone at x=0 through power4 at x=280.
		createSubBitmap("special_block", "special_block_power2",70, 0, 70,70);
		createSubBitmap("special_block", "special_block_bomb",140,  0, 70,70);
		createSubBitmap("special_block", "special_block_power3",210,0, 70,70);
		createSubBitmap("special_block", "special_block_power4",280,0, 70,70);
		recycleBitmap("special_block");
		
		// --------------------------------------------- //
		// howtoplay
		// --------------------------------------------- //
		for (i=0;  i < 10;  i++) {
			// 17px square digits, so howtoplay_num_4 starts at x=68.
			createSubBitmap("howtoplay_num", "howtoplay_num_"+i, i*17,  0, 17, 17);
		}
		recycleBitmap("howtoplay_num");
		
		// --------------------------------------------- //
		// balloon
		// --------------------------------------------- //
		createSubBitmap("new_balloon", "new_right_0",  0, 0, 60,60);
		// Three rows of two 60px frames: right at y=0, left at y=60, down at y=120.
		createSubBitmap("new_balloon", "new_right_1", 60, 0, 60,60);
		createSubBitmap("new_balloon", "new_left_0",   0,60, 60,60);
		createSubBitmap("new_balloon", "new_left_1",  60,60, 60,60);
		createSubBitmap("new_balloon", "new_down_0",   0,120,60,60);
		createSubBitmap("new_balloon", "new_down_1",  60,120,60,60);
		recycleBitmap("new_balloon");
	}
}
