/*
 * Test driver that builds the real GameActivity with Robolectric, starts the view's game loop by
 * firing surfaceCreated by hand, and feeds it touches and keys. Waiting alternates short real
 * sleeps, which let the loop thread run, with main-looper idling, which runs posted work. attach
 * must be called again whenever the activity puts in a new GameView, and stop fires
 * surfaceDestroyed so no loop outlives the test.
 */
package jp.fenvobex.skd.Sifar;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Sprite;
import jp.fenvobex.skd.Game.View.GameView;
import jp.fenvobex.skd.Sifar.core.Services;

/**
 * Runs the real GameActivity as its host would: creates it, fires surfaceCreated on its view so the
 * game loop runs, and hands it touches and keys.
 */
final class GameRun {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	private GameView running;
	/**
	 * Time of the last touch event. It only moves forward, so every event sent stays in order.
	 */
	private long eventTime = 1000;

	GameRun() {
		// setup() takes the activity through create, start and resume, so initialize has already
		// run and a view exists.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		attach();
	}

	/** Starts the loop of the view in place, and stops the one it replaced. */
	GameView attach() {
		GameView view = view();
		// Only a new view gets surfaceCreated, so the loop of the same view is never started
		// twice.
		if (view != running) {
			stop();
			running = view;
			// Without this call the view's game loop does not start, because the shadow holder
			// never fires it.
			for (SurfaceHolder.Callback c : holder(view).getCallbacks()) c.surfaceCreated(holder(view));
		}
		return view;
	}

	GameView view() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Expects the content's first child to be a ViewGroup whose first child is the GameView,
		// and a different layout throws ClassCastException.
		return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	static BitmapSurfaceShadow.BitmapHolder holder(GameView view) {
		return (BitmapSurfaceShadow.BitmapHolder) ((BitmapSurfaceShadow) Shadow.extract(view)).getFakeSurfaceHolder();
	}

	Scene scene() {
		return view().getScene();
	}

	/** Lets the main looper and the game loop run until the condition holds. */
	void waitUntil(BooleanSupplier condition) {
		// A 20 s limit in real time, because the game loop runs on its own thread and not on the
		// looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; scene is " + scene());
			idle(20);
		}
	}

	/** Waits until the named scene shows and has settled. */
	Scene waitFor(final String sceneName) {
		// A scene still sliding in does not count. The extra 100 ms lets it draw at least once
		// more.
		waitUntil(() -> scene().getClass().getSimpleName().equals(sceneName) && !scene().isTransitioning());
		idle(100);
		return scene();
	}

	/** Starts at the title, passing the tips page of a new version. */
	Scene title() {
		waitUntil(() -> !scene().getClass().getSimpleName().equals("LoadingScreen"));
		// The tips page appears only on the first run of a version, so it is tapped through only
		// when it shows.
		if (scene().getClass().getSimpleName().equals("HowToPlayScreen")) {
			waitFor("HowToPlayScreen");
			tap(60, 750);
		}
		return waitFor("TitleMenuScene");
	}

	void idle(long millis) {
		// Moves the main looper clock forward 5 ms, sleeps in real time so the loop thread runs,
		// and then runs everything queued on the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a frame or two of the loop. */
	void frames() {
		idle(150);
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	/** Drags in steps of 10 px. */
	void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Longest axis divided by 10: (0, 0) to (35, 100) gives 10 moves, with x at 35 * i / 10 in
		// whole pixels. A drag under 10 px has 0 steps, so only down and up are sent.
		int steps = Math.max(Math.abs(toX - x), Math.abs(toY - y)) / 10;
		for (int i = 1; i <= steps; i++) touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / steps, y + (toY - y) * i / steps);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frames();
	}

	/** Holds a press for the given time of the host's clock, long enough for a long press. */
	void hold(int x, int y, long millis) {
		// The down takes the looper's current uptime, so the long-press timeout is measured
		// against the same clock.
		eventTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, eventTime);
		// Moves the looper clock forward so a main-thread long-press callback fires, then idle
		// gives the loop thread the same time in real sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle(millis);
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	/** A press 1 s after the last, so two taps never make a double tap. */
	void touch(int action, int x, int y) {
		// A down comes at least 1 s after the last event, and an up 50 ms after its down. From
		// 1000 with a lower uptime, the first down is at 2000 and its up at 2050.
		eventTime = action == MotionEvent.ACTION_DOWN ? Math.max(eventTime + 1000, SystemClock.uptimeMillis()) : eventTime + 50;
		touch(action, x, y, eventTime);
	}

	/** A touch at logical (x, y), placed on the screen as the view scales and centres the game. */
	void touch(int action, int x, int y, long eventTime) {
		GameView view = view();
		float scale = (float) view.getScale();
		// The integer halving runs before scaling, so a bitmap of 480x800 gives a left offset of
		// 0, and an odd leftover drops half a pixel.
		float left = (holder(view).bitmap.getWidth() - 480) / 2 * scale;
		float top = (holder(view).bitmap.getHeight() - 800) / 2 * scale;
		// Down time and event time are the same, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(eventTime, eventTime, action, x * scale + left, y * scale + top, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** Taps the middle of cell (x, y), where the board scene draws it. */
	void tapCell(MineBoard board, int x, int y) {
		int w = board.getWidth();
		int h = board.getHeight();
		// Cells are 65 px, centred in a 7-cell area that starts at (10, 170). On 5x5, cell (2, 2)
		// gives x = 65 + 10 + 130 + 32 = 237 and y = 65 + 170 + 130 + 32 = 397.
		if (w <= 7 && h <= 7) {
			tap((7 - w) * 65 / 2 + 10 + x * 65 + 32, (7 - h) * 65 / 2 + 170 + y * 65 + 32);
		} else {
			// Larger boards shrink the cells to fill 7 cells' width: on 16x16 the size is 28.4375,
			// and cell (0, 0) is tapped at (24, 184).
			double size = 7.0 / Math.max(w, h) * 65;
			tap((int) (10 + (Math.max(w, h) - w) * size / 2 + (x + 0.5) * size),
					(int) (170 + (Math.max(w, h) - h) * size / 2 + (y + 0.5) * size));
		}
	}

	/** Marks exactly the openable cells, as a player solving the board does. */
	void solve(MineBoard board) {
		boolean[][] openable = board.getOpenableGrid();
		// A tap changes the question mark on a cell, so only cells whose mark differs from
		// openable are tapped. Tapping stops once solved, because the clear begins then.
		for (int y = 0; y < board.getHeight(); y++)
			for (int x = 0; x < board.getWidth(); x++)
				if (!board.isSolved() && openable[y][x] != board.isQuestioned(x, y)) tapCell(board, x, y);
	}

	/** Whether the scene draws the named image now. */
	boolean shows(String image) {
		Scene scene = scene();
		// The walk over drawables runs under the scene's monitor, so it does not overlap code that
		// changes them under the same lock.
		synchronized (scene) {
			for (Object o : scene.getDrawables()) {
				if (o instanceof Sprite && image.equals(((Sprite) o).getText())) return true;
			}
		}
		return false;
	}

	/** Reads a field of the scene, where the test has no other way to see its state. */
	static Object field(Object target, String name) {
		// Walks up the superclasses because getDeclaredField sees one class only, and fields such
		// as state, puzzle and menuState may be declared in a parent scene class.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// Not declared at this level, so the search moves on to the superclass.
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	Object field(String name) {
		return field(scene(), name);
	}

	/** The SoundPool the running game plays through. */
	static ShadowSoundPool soundPool() {
		// Two reflective steps: the driver field of Services.sounds, then that driver's soundPool.
		return shadowOf((SoundPool) field(field(Services.sounds, "driver"), "soundPool"));
	}

	/** Waits until a board scene has dropped in and takes input. */
	MineBoard board(String sceneName) {
		waitFor(sceneName);
		// state reaches PLAY only after the board has dropped in, so touches made after this reach
		// the board.
		waitUntil(() -> String.valueOf(field("state")).equals("PLAY"));
		return (MineBoard) field("puzzle");
	}

	void key(int keyCode) {
		// Only a key-down is sent, and no key-up.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames();
	}

	/** Stops the loop, as the host does when the surface goes. */
	void stop() {
		if (running != null) {
			// running is cleared afterwards so the next attach starts whichever view is current.
			for (SurfaceHolder.Callback c : holder(running).getCallbacks()) c.surfaceDestroyed(holder(running));
			running = null;
		}
	}
}
