/*
 * Renders a game scene onto a SurfaceView from a dedicated thread, and converts touch input into
 * the scene's own logical coordinates. The constructor picks one uniform scale so that the logical
 * viewWidth x viewHeight area fits the physical size. It sizes the surface buffer to that
 * scaled-down resolution and centres the area with margin offsets, which are painted black on
 * every frame. surfaceCreated starts a thread running run(), which throttles to the target rate,
 * draws the current scene plus any scene being transitioned to and any sub-scene, then swaps in
 * whatever scene.update() returns; a null result finishes the activity. Press, move, release, long
 * press and double tap events go to the sub-scene first when one exists, and reach the main scene
 * only while the sub-scene reports itself active. Drawing, the input callbacks and the scene swap
 * all synchronize on the view, so input never sees a half-swapped scene pair.
 */
package jp.fenvobex.skd.Game.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import jp.fenvobex.skd.Game.Position;
import jp.fenvobex.skd.Game.DrawCommand;
import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.FitMode;
import jp.fenvobex.skd.Game.InteractiveScene;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Caption;
import jp.fenvobex.skd.Game.ShapeType;
import jp.fenvobex.skd.Game.Sprite;
import jp.fenvobex.skd.Game.resource.ResourceLoader;
import jp.fenvobex.skd.timing.FrameRateLimiter;

/**
 * Acts as its own surface callback, as the Runnable for the render thread, and as the listener of
 * its own GestureDetector.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private SurfaceHolder holder;
	/**
	 * Non-null while the render loop should keep going; surfaceDestroyed clears it to end the
	 * loop, and volatile makes that write visible to the loop's thread.
	 */
	private volatile Thread renderThread;
	private ResourceLoader resourceLoader;
	private Activity activity;
	private Scene scene;
	/**
	 * Overlay scene taken from the main scene by pollScene; it is drawn on top and gets input
	 * before the main scene.
	 */
	private InteractiveScene subScene;
	private Paint paint = new Paint();
	/**
	 * Logical size of the game area in scene units; the constructor always overwrites these
	 * defaults.
	 */
	protected int viewWidth = 480;
	protected int viewHeight = 800;
	/**
	 * Margin, in surface-buffer pixels, between the buffer edge and the logical area; it is added
	 * to every drawn coordinate and is the width of the black bars.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * The same margin in physical screen pixels, subtracted from raw touch coordinates before they
	 * are divided by scale.
	 */
	private int scaledOffsetX;
	private int scaledOffsetY;
	/**
	 * Physical pixels per logical unit, the smaller of the two axis ratios.
	 */
	private float scale;
	/**
	 * While true, run keeps looping but neither draws nor updates the scene.
	 */
	private boolean paused = false;
	private FrameRateLimiter frameTimer;
	private GestureDetector gestureDetector;
	/**
	 * Touch-down point, in physical pixels minus the margin but not divided by scale; the flick
	 * speed on release is measured from here.
	 */
	private int downX;
	private int downY;
	/**
	 * Previous pointer position in the same unscaled units; each move reports its vertical
	 * distance from here.
	 */
	private int lastX;
	private int lastY;
	/**
	 * System.nanoTime() at the latest down event; the flick speed divides by the time elapsed
	 * since then.
	 */
	private long touchDownTime;

	public GameView(Activity activity, ResourceLoader resourceLoader, Scene scene,
			int viewWidth, int viewHeight, int width, int height, int targetFps) {
		super(activity);
		this.activity = activity;
		this.resourceLoader = resourceLoader;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.frameTimer = new FrameRateLimiter(targetFps, targetFps);

		// For exactly these two sizes, in either orientation, 48 is taken off the height before
		// any scale is computed, so the logical area is fitted to the shorter height.
		if (width == 800 && height == 1280) {
			height -= 48;
		}
		if (width == 1280 && height == 800) {
			height -= 48;
		}

		// Multiplying by 1.0f keeps the division in float; integer division would round a ratio
		// such as 2.25 down to 2.
		float scaleX = width / (viewWidth * 1.0f);
		float scaleY = height / (viewHeight * 1.0f);

		// Taking the smaller ratio makes the whole logical area fit on both axes, leaving margins
		// on the other axis. Example: 1080x1920 with a 480x800 view gives 2.25 against 2.4, so
		// scale is 2.25.
		if (scaleX < scaleY) {
			this.scale = scaleX;
		} else {
			this.scale = scaleY;
		}

		holder = getHolder();
		holder.addCallback(this);

		// The buffer is made at logical resolution and the system stretches it to the view, so all
		// drawing works in logical pixels. With the example above the buffer is 480x853, since
		// 1920 / 2.25 = 853.33 is truncated.
		holder.setFixedSize((int) (width / scale), (int) (height / scale));

		// Half the spare buffer space on each axis. In the example offsetX is 0 and offsetY is
		// (853.33 - 800) / 2 = 26.67, stored as 26.
		offsetX = (int) (((width / scale) - viewWidth) / 2);
		offsetY = (int) (((height / scale) - viewHeight) / 2);

		// Worked out from the unrounded margin, so in the example scaledOffsetY is 26.67 * 2.25 =
		// 60 rather than 26 * 2.25.
		scaledOffsetX = (int) (((width / scale) - viewWidth) / 2 * scale);
		scaledOffsetY = (int) (((height / scale) - viewHeight) / 2 * scale);

		this.scene = scene;

		setFocusable(true);

		// onTouchEvent feeds every event to this detector first, and the detector calls back into
		// this view.
		gestureDetector = new GestureDetector(activity, this);
	}

	/**
	 * Builds a view for new physical dimensions that shares the source's activity, loader, scene,
	 * logical size and target fps; scale and offsets are recomputed, and subScene starts out null
	 * and paused false.
	 */
	public GameView(final GameView source, int width, int height) {
		this(source.activity, source.resourceLoader, source.scene,
				source.viewWidth, source.viewHeight, width, height,
				source.frameTimer.getTargetFps());
	}

	/**
	 * Layers are drawn in list order, so later layers cover earlier ones: sprites first and draw
	 * commands last. Each element is drawn according to its runtime type, and elements that are
	 * none of the three handled types are skipped.
	 */
	private final synchronized void drawScene(Canvas canvas) {

		// Captions are drawn with whatever state the shared paint holds at that moment, so each
		// frame starts from a black fill.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		// A scene's offset moves all of its items together, on top of the margin offset.
		int sceneOffsetX = scene.getOffsetX();
		int sceneOffsetY = scene.getOffsetY();

		ArrayList<ArrayList<Position>> layers = new ArrayList<ArrayList<Position>>();
		layers.add(scene.getSprites());
		layers.add(scene.getTexts());
		layers.add(scene.getTexts());
		layers.add(scene.getParticles());
		layers.add(scene.getDrawables());
		layers.add(scene.getAnimations());
		layers.add(scene.getDrawCommands());

		for (Iterator<ArrayList<Position>> iteratorLayer = layers.iterator(); iteratorLayer
				.hasNext();) {
			ArrayList<Position> positions = iteratorLayer.next();

			for (Iterator<Position> iteratorPosition = positions.iterator(); iteratorPosition
					.hasNext();) {
				Position targetPosition = iteratorPosition.next();

				if (targetPosition instanceof DrawCommand) {
					drawShape(canvas, sceneOffsetX, sceneOffsetY,
							(DrawCommand) targetPosition, paint);
				}

				if (targetPosition instanceof Caption) {
					drawText(canvas, sceneOffsetX, sceneOffsetY,
							(Caption) targetPosition, paint);
				}

				if (targetPosition instanceof Sprite) {
					drawSprite(canvas, sceneOffsetX, sceneOffsetY,
							(Sprite) targetPosition, paint);
				}
			}
		}

		// During a transition the next scene is drawn over the current one with its own offsets,
		// so both are visible in the same frame.
		if (scene.isTransitionStarted()) {
			Scene nextScene = scene.getNextScene();

			int nextSceneOffsetX = nextScene.getOffsetX();
			int nextSceneOffsetY = nextScene.getOffsetY();

			layers = new ArrayList<ArrayList<Position>>();
			layers.add(nextScene.getSprites());
			layers.add(nextScene.getTexts());
			layers.add(nextScene.getTexts());
			layers.add(nextScene.getParticles());
			layers.add(nextScene.getDrawables());
			layers.add(nextScene.getDrawCommands());

			for (Iterator<ArrayList<Position>> iteratorLayer = layers
					.iterator(); iteratorLayer.hasNext();) {
				ArrayList<Position> positions = iteratorLayer.next();

				for (Iterator<Position> iteratorPosition = positions.iterator(); iteratorPosition
						.hasNext();) {
					Position targetPosition = iteratorPosition.next();

					if (targetPosition instanceof DrawCommand) {
						drawShape(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(DrawCommand) targetPosition, paint);
					}

					if (targetPosition instanceof Caption) {
						drawText(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(Caption) targetPosition, paint);
					}

					if (targetPosition instanceof Sprite) {
						drawSprite(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(Sprite) targetPosition, paint);
					}
				}
			}
		}

		// The sub-scene is drawn after both other scenes and so appears over them.
		if (subScene != null) {

			Scene nextScene = subScene;

			int nextSceneOffsetX = nextScene.getOffsetX();
			int nextSceneOffsetY = nextScene.getOffsetY();

			layers = new ArrayList<ArrayList<Position>>();
			layers.add(nextScene.getSprites());
			layers.add(nextScene.getTexts());
			layers.add(nextScene.getTexts());
			layers.add(nextScene.getParticles());
			layers.add(nextScene.getDrawables());
			layers.add(nextScene.getDrawCommands());

			for (Iterator<ArrayList<Position>> iteratorLayer = layers
					.iterator(); iteratorLayer.hasNext();) {
				ArrayList<Position> positions = iteratorLayer.next();

				for (Iterator<Position> iteratorPosition = positions.iterator(); iteratorPosition
						.hasNext();) {
					Position targetPosition = iteratorPosition.next();

					if (targetPosition instanceof DrawCommand) {
						drawShape(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(DrawCommand) targetPosition, paint);
					}

					if (targetPosition instanceof Caption) {
						drawText(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(Caption) targetPosition, paint);
					}

					if (targetPosition instanceof Sprite) {
						drawSprite(canvas, nextSceneOffsetX, nextSceneOffsetY,
								(Sprite) targetPosition, paint);
					}
				}
			}
		}

		// The bars are painted after all scene content, so anything drawn outside the logical area
		// is covered. In the example the top bar spans 0 to 26 and the bottom bar spans 826 to
		// 852.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		canvas.drawRect(0, 0, offsetX, canvas.getHeight(), paint);
		canvas.drawRect(offsetX + viewWidth, 0, offsetX + viewWidth + offsetX + 5,
				canvas.getHeight(), paint);

		canvas.drawRect(0, 0, canvas.getWidth(), offsetY, paint);
		canvas.drawRect(0, offsetY + viewHeight, canvas.getWidth(), offsetY + viewHeight + offsetY + 5,
				paint);
	}

	/**
	 * The shape's position plus both offsets gives the top-left corner, and its getOffsetX and
	 * getOffsetY serve as width and height. A shape with alpha 0 draws nothing.
	 */
	private final void drawShape(Canvas canvas, int sceneOffsetX,
			int sceneOffsetY, DrawCommand shape, Paint paint) {
		int x = (int) shape.getX() + offsetX + sceneOffsetX;
		int y = (int) shape.getY() + offsetY + sceneOffsetY;
		int width = (int) shape.getOffsetX();
		int height = (int) shape.getOffsetY();
		if (shape.getAlpha() == 0) {
			return;
		}

		if (shape.getShape() == ShapeType.FILLRECT) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(shape.getAlpha(), shape.getRed(),
					shape.getGreen(), shape.getBlue()));

			// When the position plus the scene offset is 0,0 and the size is 0x0, the shape covers
			// the entire buffer, margins included, instead of an empty rectangle. The same rule
			// holds for all four shape kinds.
			if ((x - offsetX == 0) && (y - offsetY == 0) && (width == 0)
					&& (height == 0)) {
				canvas.drawRect(0, 0, viewWidth + offsetX, viewHeight + offsetY + 50,
						paint);
			} else {
				canvas.drawRect(x, y, x + width, y + height, paint);
			}
		}

		if (shape.getShape() == ShapeType.RECT) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.argb(shape.getAlpha(), shape.getRed(),
					shape.getGreen(), shape.getBlue()));

			if ((x - offsetX == 0) && (y - offsetY == 0) && (width == 0)
					&& (height == 0)) {
				canvas.drawRect(0, 0, viewWidth + offsetX, viewHeight + offsetY + 50,
						paint);
			} else {
				canvas.drawRect(x, y, x + width, y + height, paint);
			}
		}

		// Ovals are inscribed in the same bounding rectangle that the rectangle shapes use.
		if (shape.getShape() == ShapeType.FILLELLIPSE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(shape.getAlpha(), shape.getRed(),
					shape.getGreen(), shape.getBlue()));

			if ((x - offsetX == 0) && (y - offsetY == 0) && (width == 0)
					&& (height == 0)) {
				canvas.drawOval(
						new RectF(0, 0, viewWidth + offsetX, viewHeight + offsetY + 50),
						paint);
			} else {
				canvas.drawOval(new RectF(x, y, x + width, y + height), paint);
			}
		}

		if (shape.getShape() == ShapeType.ELLIPSE) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.argb(shape.getAlpha(), shape.getRed(),
					shape.getGreen(), shape.getBlue()));

			if ((x - offsetX == 0) && (y - offsetY == 0) && (width == 0)
					&& (height == 0)) {
				canvas.drawOval(
						new RectF(0, 0, viewWidth + offsetX, viewHeight + offsetY + 50),
						paint);
			} else {
				canvas.drawOval(new RectF(x, y, x + width, y + height), paint);
			}
		}

		// Only the colour is reset here; the style keeps whatever the last shape branch set.
		paint.setColor(Color.BLACK);
	}

	/**
	 * The sprite's text is the key used to look up both the bitmap and its full size in the
	 * loader.
	 */
	private void drawSprite(Canvas canvas, int sceneOffsetX, int sceneOffsetY,
			Sprite sprite, Paint paint) {
		Anchor anchor = sprite.getAnchor();

		// 座標
		int x = (int) sprite.getX() + offsetX + sceneOffsetX;
		int y = (int) sprite.getY() + offsetY + sceneOffsetY;
		// サイズ
		String source = sprite.getText();
		int width = resourceLoader.getWidth(source);
		int height = resourceLoader.getHeight(source);
		// 角度
		int angle = (int) sprite.getAngle();

		FitMode fitMode = sprite.getFitMode();

		Bitmap bitmap = (Bitmap) resourceLoader.getBitmap(source);

		// A key the loader returns no bitmap for is simply not drawn.
		if (bitmap == null) {
			return;
		}

		Rect sourceRect;
		// Auto-sized sprites draw the whole bitmap. Otherwise they draw only the sprite's
		// sub-rectangle, and its size replaces the bitmap's: left 32 and right 96 give a width of
		// 64.
		if (sprite.isAutoSize()) {
			sourceRect = new Rect(0, 0, width, height);
		} else {
			sourceRect = new Rect(sprite.getLeft(), sprite.getTop(),
					sprite.getRight(), sprite.getBottom());
			width = sprite.getRight() - sprite.getLeft();
			height = sprite.getBottom() - sprite.getTop();
		}

		// Scaled sprites take this branch, and the angle is ignored here. ALL scales both axes,
		// WIDTH only x, and HEIGHT only y, with the other factor left at 1.0.
		if (fitMode != FitMode.NONE) {
			double scaleWidth = 1.0;
			double scaleHeight = 1.0;

			if (fitMode == FitMode.ALL) {
				scaleWidth = sprite.getScaleX();
				scaleHeight = sprite.getScaleY();
			}

			if (fitMode == FitMode.WIDTH) {
				scaleWidth = sprite.getScaleX();
			}

			if (fitMode == FitMode.HEIGHT) {
				scaleHeight = sprite.getScaleY();
			}

			Rect targetRectRat;
			// The scaled size is halved with integer division. A 64-wide sprite at scale 1.5
			// becomes 96 wide, so CENTER gives targetX = x - 48.
			if (anchor == Anchor.CENTER) {
				// ピボットが中心の時
				float targetX = x - (int) (width * scaleWidth) / 2;
				float targetY = y - (int) (height * scaleHeight) / 2;
				targetRectRat = new Rect((int) targetX, (int) targetY,
						(int) (width * scaleWidth + targetX),
						(int) (height * scaleHeight + targetY));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			} else if (anchor == Anchor.CENTERBOTTOM) {
				float targetX = x - (int) (width * scaleWidth) / 2;
				float targetY = y - (int) (height * scaleHeight);
				targetRectRat = new Rect((int) targetX, (int) targetY,
						(int) (width * scaleWidth + targetX),
						(int) (height * scaleHeight + targetY));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			} else if (anchor == Anchor.LEFTBOTTOM) {
				float targetX = x;
				float targetY = y - (int) (height * scaleHeight);
				targetRectRat = new Rect((int) targetX, (int) targetY,
						(int) (width * scaleWidth + targetX),
						(int) (height * scaleHeight + targetY));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			} else if (anchor == Anchor.RIGHTBOTTOM) {
				float targetX = x - (int) (width * scaleWidth);
				float targetY = y - (int) (height * scaleHeight);
				targetRectRat = new Rect((int) targetX, (int) targetY,
						(int) (width * scaleWidth + targetX),
						(int) (height * scaleHeight + targetY));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			} else if (anchor == Anchor.LEFTTOP) {
				float targetX = x;
				float targetY = y;
				targetRectRat = new Rect((int) targetX, (int) targetY,
						(int) (width * scaleWidth + targetX),
						(int) (height * scaleHeight + targetY));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			} else {
				targetRectRat = new Rect(x, y, (x + width), (y + height));
				canvas.drawBitmap(bitmap, sourceRect, targetRectRat, paint);
			}
		} else {
			// In the unscaled, unrotated case only CENTER and CENTERBOTTOM shift the image; every
			// other anchor uses x,y as the top-left corner.
			if (angle == 0) {
				Rect targetRect;
				if (anchor == Anchor.CENTER) {
					float targetX = x - (width / 2);
					float targetY = y - (height / 2);
					targetRect = new Rect((int) targetX, (int) targetY,
							(int) targetX + width, (int) targetY + height);
					canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
				} else if (anchor == Anchor.CENTERBOTTOM) {
					float targetX = x - (width / 2);
					float targetY = y - height;
					targetRect = new Rect((int) targetX, (int) targetY,
							(int) targetX + width, (int) targetY + height);
					canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
				} else {
					float targetX = x;
					float targetY = y;
					targetRect = new Rect((int) targetX, (int) targetY,
							(int) targetX + width, (int) targetY + height);
					canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
				}

			} else {
				// A rotated sprite is always centred on x,y whatever its anchor. A new rotated
				// bitmap is built on every draw from the source region, turned about its own
				// centre.
				Matrix matrix = new Matrix();
				matrix.postRotate(angle, width / 2, height / 2);

				Bitmap destBitmap = Bitmap.createBitmap(bitmap, sourceRect.left, sourceRect.top, width,
						height, matrix, true);
				// The rotated bitmap is the bounding box of the turned image, so half its extra
				// size is subtracted to keep the centre at x,y. A 64x32 region turned 90 degrees
				// becomes 32x64, and the left edge lands at x - 32 + 16 = x - 16.
				canvas.drawBitmap(destBitmap, x - (width / 2)
						- ((destBitmap.getWidth() - width) / 2), y
						- (height / 2)
						- ((destBitmap.getHeight() - height) / 2), paint);
			}
		}
	}

	/**
	 * Canvas.drawText treats y as the text baseline, and the shared paint's current colour and
	 * style are used.
	 */
	private final void drawText(Canvas canvas, int sceneOffsetX,
			int sceneOffsetY, Caption text, Paint paint) {
		int x = (int) text.getX() + offsetX + sceneOffsetX;
		int y = (int) text.getY() + offsetY + sceneOffsetY;
		canvas.drawText(text.getText(), x, y, paint);
	}

	/**
	 * Physical pixels per logical unit; dividing a screen distance by this value gives scene
	 * units.
	 */
	public final double getScale() {
		return this.scale;
	}

	public final Scene getScene() {
		return scene;
	}

	/**
	 * Key presses go only to the main scene, never to the sub-scene.
	 */
	public final void pressBack() {
		scene.onBackKey();
	}

	public final void pressMenu() {
		scene.onMenuKey();
	}

	/**
	 * Setting the flag stops drawing and updating in run, and the scene gets its own pause
	 * notification when there is one.
	 */
	public final void pauseGame() {
		paused = true;

		if (scene != null) {
			scene.pause();
		}
	}

	public final void resumeGame() {
		paused = false;

		if (scene != null) {
			scene.resume();
		}
	}

	/**
	 * Returning false here, and from the other unused detector callbacks, leaves the detector's
	 * result false, so the raw event continues to the manual handling in onTouchEvent.
	 */
	@Override
	public final synchronized boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public final synchronized boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final synchronized void onLongPress(MotionEvent event) {
		// Screen to scene coordinates is (raw - scaledOffset) / scale; in the example a raw y of
		// 660 becomes (660 - 60) / 2.25 = 266.
		int action = event.getAction();
		int pointerindex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		if (subScene != null) {

			// A long press reaches the scenes at that point, with the same sub-scene
			// routing as touches.
			subScene.onLongPress(
					(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
					(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));

			if (subScene.isActive()) {
				scene.onLongPress(
						(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
						(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
			}
		} else {
			scene.onLongPress(
					(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
					(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
		}
	}

	@Override
	public final synchronized boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final synchronized void onShowPress(MotionEvent arg0) {
		// does nothing
	}

	@Override
	public final synchronized boolean onSingleTapConfirmed(MotionEvent arg0) {
		return false;
	}

	@Override
	public final synchronized boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent event) {
		// An event the detector consumes, such as a double tap, gets no press, move or release
		// handling.
		if (!gestureDetector.onTouchEvent(event)) {
			int action = event.getAction();
			// The pointer index is packed into the action bits; the pointer id found from it stays
			// stable while that finger is down.
			int pointerindex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointerid = event.getPointerId(pointerindex);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// A second finger going down falls through to the same press handling as the first.
			case MotionEvent.ACTION_POINTER_DOWN:

			case MotionEvent.ACTION_DOWN:
				if (subScene != null) {

					subScene.onPress((int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
							(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));

					if (subScene.isActive()) {
						scene.onPress((int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
								(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
					}
				} else {
					scene.onPress((int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
							(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
				}

				// lastX, lastY, downX and downY stay unscaled; the scroll and flick amounts are
				// divided by scale only when they are computed.
				lastX = (int) event.getX(pointerindex) - scaledOffsetX;
				lastY = (int) event.getY(pointerindex) - scaledOffsetY;

				touchDownTime = System.nanoTime();
				downX = (int) (event.getX(pointerindex) - scaledOffsetX);
				downY = (int) (event.getY(pointerindex) - scaledOffsetY);
				break;

			case MotionEvent.ACTION_MOVE:
				// ACTION_MOVE carries no pointer index in its action, so this reads pointer 0, and
				// the pointer id is passed as a string key.
				float targetX = event.getX(pointerindex) - scaledOffsetX;
				float targetY = event.getY(pointerindex) - scaledOffsetY;

				if (subScene != null) {
					subScene.onMove("" + pointerid, (int) (targetX / scale),
							(int) (targetY / scale));

					if (subScene.isActive()) {
						scene.onMove("" + pointerid, (int) (targetX / scale),
								(int) (targetY / scale));
					}
				} else {
					scene.onMove("" + pointerid, (int) (targetX / scale),
							(int) (targetY / scale));
				}

				// vertical movement since the last event
				if (subScene != null) {
					subScene.onScroll(
							(int) ((event.getY(pointerindex) - scaledOffsetY - lastY) / scale));

					if (subScene.isActive()) {
						scene.onScroll(
								(int) ((event.getY(pointerindex) - scaledOffsetY - lastY) / scale));
					}
				} else {
					scene.onScroll(
							(int) ((event.getY(pointerindex) - scaledOffsetY - lastY) / scale));
				}

				// Updated after the scroll call, so the next move reports only the distance since
				// this event.
				lastX = (int) (targetX);
				lastY = (int) (targetY);
				break;

			// A lifted secondary finger is handled the same way as the last finger going up.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:

				if (subScene != null) {
					subScene.onRelease(
							(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
							(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));

					if (subScene.isActive()) {
						scene.onRelease(
								(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
								(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
					}
				} else {
					scene.onRelease(
							(int) ((event.getX(pointerindex) - scaledOffsetX) / scale),
							(int) ((event.getY(pointerindex) - scaledOffsetY) / scale));
				}

				// Seconds since the latest down event. Moving 450 physical pixels down in 0.25 s
				// at scale 2.25 gives a flick of 450 / 0.25 / 2.25 = 800 scene units per second.
				float elapsedTime = (System.nanoTime() - touchDownTime)
						/ (float) TimeUnit.SECONDS.toNanos(1);

				// vertical speed since the touch went down
				if (subScene != null) {
					subScene.onFlick(
							(int) ((((event.getY(pointerindex) - scaledOffsetY) - downY) / elapsedTime) / scale));

					if (subScene.isActive()) {
						scene.onFlick(
								(int) ((((event.getY(pointerindex) - scaledOffsetY) - downY) / elapsedTime) / scale));
					}
				} else {
					scene.onFlick(
							(int) ((((event.getY(pointerindex) - scaledOffsetY) - downY) / elapsedTime) / scale));
				}

				break;
			}
		}
		// Always claiming the event keeps the view receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public final void run() {
		while (renderThread != null) {
			// Throttling runs on every pass of the loop, paused or not.
			frameTimer.throttle();

			if (!paused) {
				// The canvas stays locked until it is posted, so drawScene must finish first.
				Canvas currentCanvas = holder.lockCanvas();

				// lockCanvas gives null while the surface is not there; the frame is then skipped.
				if (currentCanvas != null) {
					drawScene(currentCanvas);

					holder.unlockCanvasAndPost(currentCanvas);
				}

				// The scene is updated only after its frame is drawn, and the result, either the
				// same scene or a new one, is drawn on the next pass.
				Scene newScene = scene.update();

				// A null scene closes the activity and leaves the loop for good.
				if (newScene == null) {
					activity.finish();
					break;
				} else {

					// Synchronized with the touch handlers, which read subScene twice per event.
					synchronized (this) {
						scene = newScene;

						// With no sub-scene, the current scene is asked for one; otherwise the
						// sub-scene's own update result replaces it, and a null result clears it
						// so the next pass polls again.
						if (subScene == null) {
							subScene = scene.pollScene();
						} else {
							subScene = (InteractiveScene) subScene.update();
						}
					}
				}
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		// does nothing
	}

	/**
	 * Each new surface gets a fresh render thread, which matches the one surfaceDestroyed stops
	 * and waits for.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// The loop is waited out, so nothing draws on the surface once this returns.
		Thread thread = renderThread;
		// Clearing the field first makes the loop's condition fail on its next check, and join
		// then waits for that pass to end.
		renderThread = null;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// If the wait is interrupted, the stack trace is printed and the method returns
				// without waiting any longer.
				e.printStackTrace();
			}
		}
	}

	@Override
	public final synchronized boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final synchronized boolean onDoubleTap(MotionEvent event) {
		{
			// A double tap follows the same sub-scene routing, and returning true keeps the
			// tap from reaching the touch handling.
			if (subScene != null) {

				// Only the fact of the double tap is passed on; no position reaches either scene.
				subScene.onDoubleTap();

				if (subScene.isActive()) {
					scene.onDoubleTap();
				}
			} else {
				scene.onDoubleTap();
			}
		}
		return true;
	}

}
