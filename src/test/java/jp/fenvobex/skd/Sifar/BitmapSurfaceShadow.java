/*
 * Robolectric shadow that makes SurfaceView.getHolder return a BitmapHolder, so the game loop's
 * lockCanvas and unlockCanvasAndPost draw real pixels into a bitmap. Each shadowed view has its
 * own holder. GameRun reaches it through getFakeSurfaceHolder to fire the surface callbacks by
 * hand and to read the bitmap size, and the gone flag lets a test pull the surface away.
 */
package jp.fenvobex.skd.Sifar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: a SurfaceView whose holder draws on a Bitmap, so the game loop can run.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {

	public static class BitmapHolder extends FakeSurfaceHolder {
		/**
		 * Taken in lockCanvas and released in unlockCanvasAndPost, so each canvas must be posted
		 * once from the thread that locked it. Posting from another thread throws
		 * IllegalMonitorStateException.
		 */
		public final ReentrantLock lock = new ReentrantLock();
		public Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		/** While set, the surface is gone: lockCanvas gives null, as a host's does. */
		public volatile boolean gone;

		@Override
		public void setFixedSize(int width, int height) {
			// A fresh bitmap of the new size replaces the old one, and GameRun.touch reads its
			// size to find where the 480x800 game sits.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			// This returns before the lock is taken, so a missing surface leaves nothing to
			// unlock.
			if (gone) return null;
			lock.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	}

	/**
	 * One holder per shadowed view, returned by both getters, so the callbacks and the bitmap a
	 * test uses are the ones the view draws with.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}
