/*
 * Runs on the UI thread through the handler: it sets the ad view's left and top padding to the
 * values AdSizeWaiter got from createAdSize, then makes the view visible and redraws it, undoing
 * the hiding done by AdLoader.
 */
package jp.fenvobex.skd.Game.View;

import android.view.View;

final class AdPaddingUpdater implements Runnable {
	
	final AdSizeWaiter thread;
	private final int paddingLeft;
	private final int paddingTop;
	
	AdPaddingUpdater(AdSizeWaiter thread, int paddingLeft, int paddingTop){
		this.thread = thread;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
	}

	@Override
	public final void run() {
		thread.listener.loader.activity.adView.setPadding(this.paddingLeft, this.paddingTop, 0, 0);
		thread.listener.loader.activity.adView.setVisibility(View.VISIBLE);
		thread.listener.loader.activity.adView.refreshDrawableState();
		thread.listener.loader.activity.adView.invalidate();
	}		
}
