package jp.fenvobex.skd.Sifar;

import static org.robolectric.Shadows.shadowOf;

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

import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Sprite;
import jp.fenvobex.skd.Game.View.GameView;

/**
 * Runs the real GameActivity as its host would: creates it, fires surfaceCreated on its view so the
 * game loop runs, and hands it touches and keys.
 */
final class GameRun {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	private GameView running;
	private long eventTime = 1000;

	GameRun() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		attach();
	}

	/** Starts the loop of the view in place, and stops the one it replaced. */
	GameView attach() {
		GameView view = view();
		if (view != running) {
			if (running != null) {
				for (SurfaceHolder.Callback c : holder(running).getCallbacks()) c.surfaceDestroyed(holder(running));
			}
			running = view;
			for (SurfaceHolder.Callback c : holder(view).getCallbacks()) c.surfaceCreated(holder(view));
		}
		return view;
	}

	GameView view() {
		ViewGroup content = activity.findViewById(android.R.id.content);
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
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; scene is " + scene());
			idle(20);
		}
	}

	/** Waits until the named scene shows and has settled. */
	Scene waitFor(final String sceneName) {
		waitUntil(() -> scene().getClass().getSimpleName().equals(sceneName) && !scene().isTransitioning());
		idle(100);
		return scene();
	}

	/** Starts at the title, passing the tips page of a new version. */
	Scene title() {
		waitUntil(() -> !scene().getClass().getSimpleName().equals("LoadingScreen"));
		if (scene().getClass().getSimpleName().equals("HowToPlayScreen")) {
			waitFor("HowToPlayScreen");
			tap(60, 750);
		}
		return waitFor("TitleMenuScene");
	}

	void idle(long millis) {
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

	void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frames();
	}

	/** Holds a press for the given time of the host's clock, long enough for a long press. */
	void hold(int x, int y, long millis) {
		eventTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, eventTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle(millis);
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	/** A press 1 s after the last, so two taps never make a double tap. */
	void touch(int action, int x, int y) {
		eventTime = action == MotionEvent.ACTION_DOWN ? Math.max(eventTime + 1000, SystemClock.uptimeMillis()) : eventTime + 50;
		touch(action, x, y, eventTime);
	}

	void touch(int action, int x, int y, long eventTime) {
		MotionEvent event = MotionEvent.obtain(eventTime, eventTime, action, x, y, 0);
		view().onTouchEvent(event);
		event.recycle();
	}

	/** Taps the middle of cell (x, y) of a board of 7x7 or less. */
	void tapCell(MineBoard board, int x, int y) {
		tap((7 - board.getWidth()) * 65 / 2 + 10 + x * 65 + 32, (7 - board.getHeight()) * 65 / 2 + 170 + y * 65 + 32);
	}

	/** Whether the scene draws the named image now. */
	boolean shows(String image) {
		Scene scene = scene();
		synchronized (scene) {
			for (Object o : scene.getDrawables()) {
				if (o instanceof Sprite && image.equals(((Sprite) o).getText())) return true;
			}
		}
		return false;
	}

	/** Reads a field of the scene, where the test has no other way to see its state. */
	static Object field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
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

	/** Waits until a board scene has dropped in and takes input. */
	MineBoard board(String sceneName) {
		waitFor(sceneName);
		waitUntil(() -> String.valueOf(field("state")).equals("PLAY"));
		return (MineBoard) field("puzzle");
	}

	void key(int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames();
	}

	/** Stops the loop, as the host does when the surface goes. */
	void stop() {
		if (running != null) {
			for (SurfaceHolder.Callback c : holder(running).getCallbacks()) c.surfaceDestroyed(holder(running));
			running = null;
		}
	}
}
