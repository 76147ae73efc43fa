/*
 * Base activity that shows a GameView and, when an ad unit ID is given, an ad view above it in a
 * FrameLayout. Window size comes from resolveWindowSize, which combines the full-screen flag and
 * window size saved in the activity's preferences. onCreate calls initialize, then
 * createGameModel, then builds the layout; onConfigurationChanged and rebuildLayout build it again
 * around the previous scene or view. Ads go through a handler chain: AdLoader, AdLoadListener,
 * AdSizeWaiter on its own thread, then AdPaddingUpdater back on the UI thread, which places the ad
 * using the padding from createAdSize.
 */
package jp.fenvobex.skd.Game.View;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import jp.fenvobex.skd.Game.Scene;

/**
 * ゲームプログラム本体部に実装するゲームActivityのベース部分。<br>
 * ゲームプログラムおよび広告の挿入部分を実装する。
 */
public abstract class GameActivityA extends Activity {
	
	/**
	 * Current full-screen state; resolveWindowSize overwrites it from preferences and may force it
	 * to true.
	 */
	private boolean useFullScreen;
	/**
	 * Null turns off every ad step: no ad view is built and loadAd returns at once.
	 */
	private String adUnitId;
	private GameView gameView = null;
	/**
	 * Package-private so the ad runnables can reach it through activity; it is replaced on each
	 * layout rebuild.
	 */
	AdView adView = null;
	/**
	 * Created in onCreate on the UI thread, so posted runnables run there; AdSizeWaiter uses it to
	 * get back from its own thread.
	 */
	Handler handler = null;
	
	/**
	 * Filled from the default display in resolveWindowSize and in onConfigurationChanged. The
	 * under-800-pixel ad size choice and createAdSize read it.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * コンストラクタ
	 * @param useFullScreen 最初にフルスクリーンで起動するかどうか(ただし、保存済みの設定が優先される)
	 * @param adUnitId Admobを使う場合に指定。使用しない場合はnull
	 */
	public GameActivityA(boolean useFullScreen, String adUnitId){
		this.useFullScreen = useFullScreen;
		this.adUnitId = adUnitId;
	}
	
	/* ウインドウサイズ決定
	 * フルスクリーンか否かと前回保存したウインドウサイズによって決まる。
	 * 非フルスクリーンでもウインドウサイズが保存されていない場合はフルスクリーンにする。
	 */
	private int[] resolveWindowSize(){
		// Preferences belong to this activity and use the keys useFullScreen, windowWidth and
		// windowHeight, which setFullScreen and rebuildLayout also write.
		SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
		int windowWidth;
		int windowHeight;
		useFullScreen = pref.getBoolean("useFullScreen", useFullScreen);
		WindowManager wm  = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Also refreshes displayMetrics, which the ad size choice reads after this call.
		display.getMetrics(displayMetrics);
		if (useFullScreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			windowWidth = displayMetrics.widthPixels;
			windowHeight = displayMetrics.heightPixels;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// -1 marks a size that was never saved; rebuildLayout stores a size only when leaving
			// full screen.
			windowWidth = pref.getInt("windowWidth", -1);
			windowHeight = pref.getInt("windowHeight", -1);
			
			// The forced value is saved too; e.g. on a first start with the flag false, both reads
			// give -1, the window takes the full display size and the preference becomes true.
			if (windowWidth == -1 || windowHeight == -1){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				useFullScreen = true;
				windowWidth = displayMetrics.widthPixels;
				windowHeight = displayMetrics.heightPixels;
				SharedPreferences.Editor e = pref.edit();
				e.putBoolean("useFullScreen", true);
				e.commit();
			}			
		}
		// Element 0 is the width and element 1 the height, as the callers read them.
		return new int[]{windowWidth, windowHeight};
	}
	
	/**
	 * ゲームロジックの初期化処理。<br>
	 * onCreateでHandlerを生成した直後、ゲームモデルの構築より前に呼び出される。<br>
	 * アプリケーション共通のリソース確保など、汎用的なリソースの初期化に使用する。
	 */
	public abstract void initialize();
	
	
	
	/**
	 * ゲームモデル(ゲームシーンの先頭インスタンス)の構築。
	 * initialize()は呼び出されているので、汎用的なリソースの初期化は可能。
	 * @return ゲームモデルのシーンクラスインスタンス
	 */
	public abstract Scene createGameModel();
	
	
	/**
	 * フルスクリーンへの切り替え、解除を行う
	 * @param fullScreen true:フルスクリーンにする false:フルスクリーン解除
	 */
	public final void setFullScreen(boolean fullScreen){
		// Captured before the flag changes so rebuildLayout can tell when the view has really
		// resized.
		int prevWidth = gameView.getWidth();
		int prevHeight = gameView.getHeight();
		if (fullScreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Saved at once, so the choice survives a restart even while the rebuild is still waiting.
		SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
		Editor e = pref.edit();
		e.putBoolean("useFullScreen", fullScreen);
		e.commit();
		
		// Posted rather than run here so the window can apply the new flag first; useFullScreen
		// keeps the old value until rebuildLayout sets it.
		handler.post(new FullScreenSwitcher(this, this, fullScreen, prevWidth, prevHeight));
	}
	
	/**
	 * @return フルスクリーンか否かを取得する。
	 */
	public final boolean isFullScreen(){
		return useFullScreen;
	}
	
	private final void loadAd(){
		if (adUnitId == null){
			return;
		}
		// Posted, so AdLoader runs on a later turn of the UI thread, after the caller has called
		// setContentView.
		handler.post(new AdLoader(this));
	}
	
	/**
	 * フルスクリーン切り替え後にレイアウトを作り直す。<br>
	 * フルスクリーンから解除する場合は、ビューのサイズが変わるのを待ってそのサイズを保存する。
	 * @param fullScreen 切り替え後のフルスクリーン指定
	 * @param prevWindowWidth 切り替え前のビュー横幅
	 * @param prevWindowHeight 切り替え前のビュー縦幅
	 */
	public final void rebuildLayout(boolean fullScreen, int prevWindowWidth, int prevWindowHeight){
		// Only leaving full screen needs the new window size saved; the other cases go straight to
		// the rebuild.
		if (useFullScreen && !fullScreen){
			int newWindowWidth = gameView.getWidth();
			int newWindowHeight = gameView.getHeight();
			// Goes on only once the view size differs from the captured one. Until then it checks
			// again in 50 ms through the handler, so the UI thread stays free to resize the view.
			if ((prevWindowWidth == newWindowWidth) && (prevWindowHeight == newWindowHeight)){
				handler.postDelayed(new FullScreenSwitcher(this, this, fullScreen, prevWindowWidth, prevWindowHeight), 50);
				return;
			}
			
			// E.g. leaving full screen with a 480x800 view: it polls while the view still reports
			// 480x800, and once it reports 480x762 that size is stored.
			SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
			Editor e = pref.edit();
			e.putInt("windowWidth", newWindowWidth);
			e.putInt("windowHeight", newWindowHeight);
			e.commit();	
			
		}
		// resolveWindowSize then reads the flag again from preferences, which setFullScreen has
		// already saved, and may force it back to true.
		this.useFullScreen = fullScreen;
		int[] windowSize = resolveWindowSize();
		// The old view is paused before a new GameView is built from it with the resolved window
		// size.
		gameView.pauseGame();
		gameView = new GameView(gameView, windowSize[0], windowSize[1]);
		FrameLayout mainLayout = new FrameLayout(this);
		mainLayout.addView(gameView, 0, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT));
		if (adUnitId != null){
			adView.a();
			// A display narrower than 800 pixels takes f.a, any other width f.d; e.g. 480 takes
			// f.a and 1280 takes f.d.
			if (displayMetrics.widthPixels < 800){
				adView = new AdView(this, com.google.ads.f.a, adUnitId);
			} else {
				adView = new AdView(this, com.google.ads.f.d, adUnitId);
			}
			mainLayout.addView(adView, 1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			// The new ad view is loaded here, as no onResume follows the switch.
			loadAd();
		}
		// Replaces the whole content view, which drops the old game view and ad view from the
		// window.
		setContentView(mainLayout);
	}
	
	/**
	 * テスト端末デバイスIDを得る。
	 * 広告の読み込み時に使用される。<br>
	 * 広告リクエストにテスト端末として追加するデバイスのIDを返す。<br>
	 * 追加するデバイスがない場合はnullを返してもよい。
	 * @return デバイスIDの配列
	 */
	public abstract String[] getTestDeviceIds();
			
	/**
	 * 広告サイズ算出ロジック。<br>
	 * 取得した広告ビューのサイズから、広告ビューの配置に使う値を算出する。
	 * @param displayMetrics　ウインドウ環境
	 * @param adWidth　広告サイズ横幅
	 * @param adHeight 広告サイズ縦幅
	 * @return 算出結果(width, heightが広告ビューの左・上のパディングとして使われる)
	 */
	public abstract AdSize createAdSize(DisplayMetrics displayMetrics, int adWidth, int adHeight);
	
	/**
	 * GameViewのインスタンス作成メソッド。
	 * @param windowWidth ウインドウ横幅
	 * @param windowHeight ウインドウ縦幅
	 * @param model 表示するゲームモデルのシーン
	 * @return 作成したGameView
	 */
	public abstract GameView createGameView(int windowWidth, int windowHeight, Scene model);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
			
		WindowManager wm  = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Refreshed here, and again in resolveWindowSize, before any size is read.
		display.getMetrics(displayMetrics);
		FrameLayout mainLayout = new FrameLayout(this);
		
		// A non-null model only allows the rebuild; the view is rebuilt around the previous scene,
		// so the running scene carries over.
		Scene model = createGameModel();
		if (model != null){
			Scene prevScene = gameView.getScene();
			gameView = null;
			adView = null;
			int[] windowSize = resolveWindowSize();
			gameView = createGameView(windowSize[0], windowSize[1], prevScene);
			
			mainLayout.addView(gameView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
			if (adUnitId != null){
				if (displayMetrics.widthPixels < 800){
					adView = new AdView(this, com.google.ads.f.a, adUnitId);
				} else {
					adView = new AdView(this, com.google.ads.f.d, adUnitId);
				}
			
				mainLayout.addView(adView, 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
						
				// Loaded here because a configuration change that the activity handles itself does
				// not go through onResume.
				loadAd();
			}
			setContentView(mainLayout);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadAd, setFullScreen or the ad runnables post to it.
        handler = new Handler();
                
        initialize();

        FrameLayout mainLayout = new FrameLayout(this);
                
        Scene model = createGameModel();
		// With a null model the activity gets no content and no game view, and onKeyDown, onPause
		// and onResume then skip the game.
		if (model != null){
			int[] windowSize = resolveWindowSize();
			// requestWindowFeature has to come before setContentView, so the title bar is removed
			// here before the layout is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);			
			gameView = createGameView(windowSize[0], windowSize[1], model);
			
			// Index 0 with FILL_PARENT makes the game view fill the frame behind the ad view.
			mainLayout.addView(gameView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
			
			// No ad is loaded here; onResume, which follows onCreate, calls loadAd.
			if (adUnitId != null){
				if (displayMetrics.widthPixels < 800){
					adView = new AdView(this, com.google.ads.f.a, adUnitId);
				} else {
					adView = new AdView(this, com.google.ads.f.d, adUnitId);
				}
			
				// Index 1 puts the ad view on top, since a FrameLayout draws later children over
				// earlier ones.
				mainLayout.addView(adView, 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			setContentView(mainLayout);
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event){
		// Until a game view exists, keys keep their default handling.
		if (gameView == null){
			return super.onKeyDown(keyCode, event);
		}
		
		boolean result = false;
		// Back and Menu are consumed, so Back reaches the scene instead of finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			gameView.pressBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU){
			gameView.pressMenu();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/*
	 * Activityがタスクの前面でなくなったとき
	 * GameViewを一時停止する
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if (gameView != null){
			gameView.pauseGame();
		}
	}
	
	/*
	 * Activityがタスクの最前面に来たとき
	 * GameViewを再開し、広告を読み込み直す
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if (gameView != null){
			gameView.resumeGame();
			if (adUnitId != null){
				// adView is never null here, because whenever there is an ad unit ID and a game
				// view, onCreate built one; each resume runs the whole AdLoader chain again.
				adView.a();
				loadAd();
			}
		}
	}
	
	/**
	 * ゲームビューの画面の拡大率を取得する
	 * @return ゲームビュー画面の拡大率
	 */
	protected final double getScale(){
		// Needs a game view, which is null if createGameModel returned null.
		return gameView.getScale();
	}
	
}
