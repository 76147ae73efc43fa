/*
 * Shows the credits page and returns to the title menu. The constructor stacks the background,
 * title, credit page and a decoration, and layout adds the go-up button. Both the back key and a
 * tap on that button start a rightward transition to TitleMenuScene with sound se5, unless a
 * transition is already running. onLeave releases the two credit images.
 */
package jp.fenvobex.skd.Sifar.puzzle;

import jp.fenvobex.skd.Game.Anchor;
import jp.fenvobex.skd.Game.Label;
import jp.fenvobex.skd.Game.Scene;
import jp.fenvobex.skd.Game.Transition;
import jp.fenvobex.skd.Sifar.core.Services;

/**
 * クレジットを表示するクラスです。
 */
public final class CreditScreen extends Scene {
	// -------------------------------------------------------------- //
	// public
	// -------------------------------------------------------------- //
	public CreditScreen() {
		sprites.add(new Label("back",       Anchor.LEFTTOP, 0,   0));
		sprites.add(new Label("credit_title",  Anchor.LEFTTOP, 0,100));
		sprites.add(new Label("credit_0",       Anchor.LEFTTOP, 0,   0));
		sprites.add(new Label("howtoplay_rubbit",  Anchor.LEFTTOP, 387,713));
	}
	
	// -------------------------------------------------------------- //
	// override
	// -------------------------------------------------------------- //
	
	/**
	 * 描画準備
	 */
	@Override
	protected final void layout() {
		drawables.clear();
		// Drawn at (30,720), the same 60px square that onPress hit-tests.
		drawables.add(new Label("pict_goup_0",  Anchor.LEFTTOP, 30, 720));
	}
	
	/**
	 * ←ボタン
	 */
	@Override
	public final void onBackKey()    {
		if (isTransitioning() == false) {
			startTransition(Transition.RIGHT, 480,  new TitleMenuScene());
			Services.sounds.play("se5");
		}
	}
	@Override
	public final void onPress(int x, int y) {
		if (isTransitioning() == false) {
			// --------------------------- //
			// 行く
			// --------------------------- //
			CreditButton[] buts = new CreditButton[] {
				CreditButton.GOUP,
			};
			CreditButton but = CreditButton.NONE;
			for (int i=0;  i < buts.length;  i++) {
				int bx = 30 + i * 90;
				// Bounds are strict: a press at (31,721) hits the button and one at (30,720)
				// misses; button i would sit 90px to the right of button i-1.
				if (x > bx && x < bx + 60  &&  y > 720 && y < 780) {
					but = buts[i];
					break;
				}
			}
			if (but == CreditButton.GOUP) {
				startTransition(Transition.RIGHT, 480,  new TitleMenuScene());
				Services.sounds.play("se5");
			}
		}
	}
	@Override
	public final void onRelease(int x, int y)    { }
	
	/**
	 * 描画開始時の処理
	 */
	@Override
	protected final void onLeave(Scene next) {
		super.onLeave(next);
		
		// クレジット画像を解放
		Services.resources.recycleBitmap("credit_title");
		Services.resources.recycleBitmap("credit_0");
	}
}
