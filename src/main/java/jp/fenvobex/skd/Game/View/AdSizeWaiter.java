/*
 * Background thread that sleeps one second and then reads the ad view's size; with either side
 * zero it stops, otherwise createAdSize turns the size into padding and an AdPaddingUpdater is
 * posted to the UI handler.
 */
package jp.fenvobex.skd.Game.View;

import java.util.concurrent.TimeUnit;

final class AdSizeWaiter extends Thread {

	final AdLoadListener listener;
	
	AdSizeWaiter(AdLoadListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		// 広告サイズが取得できるまで待機
		try {
			TimeUnit.MILLISECONDS.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int adWidth = listener.loader.activity.adView.getWidth();
		int adHeight = listener.loader.activity.adView.getHeight();
		System.out.println("adsize width:" + adWidth + "   height:" + adHeight);
		// A zero side means the view has no size yet, and the ad view is left invisible.
		if (adWidth == 0 || adHeight == 0){
			// サイズが0のときは何もしない
			return;
		} else {
			AdSize calculatedAdSize = listener.loader.activity.createAdSize(listener.loader.activity.displayMetrics, adWidth, adHeight);
			adWidth = calculatedAdSize.width;
			adHeight = calculatedAdSize.height;
			// View changes must run on the UI thread, so they go through the handler rather than
			// this thread.
			listener.loader.activity.handler.post(new AdPaddingUpdater(this, adWidth, adHeight));
		}		
	}
}
