/*
 * Runs the game to the title menu, renders frames, and saves the view's bitmap as a PNG. The
 * holder's lock is held while compressing so that drawing does not write into the bitmap mid-save.
 */
package jp.fenvobex.skd.Sifar;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;

import jp.fenvobex.skd.Game.View.GameView;

/**
 * The README's start: runs the game until the title menu shows and writes target/screen.png.
 */
public class Start extends GameTest {

	@Test
	public void showsTitleMenu() throws Exception {
		start().title();
		run.frames();
		GameView view = run.view();
		BitmapSurfaceShadow.BitmapHolder holder = GameRun.holder(view);
		holder.lock.lock();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			assertTrue(holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		} finally {
			holder.lock.unlock();
		}
	}
}
