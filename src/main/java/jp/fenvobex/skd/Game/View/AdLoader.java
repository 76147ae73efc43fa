/*
 * Runnable posted by loadAd that hides the ad view, builds a request holding the test device IDs,
 * and hands the request and a new AdLoadListener to the ad view.
 */
package jp.fenvobex.skd.Game.View;

import android.view.View;

final class AdLoader implements Runnable {

	final GameActivityA activity;
	
	AdLoader(GameActivityA activity){
		this.activity = activity;
	}

	@Override
	public final void run(){
		// Hidden until AdPaddingUpdater has set its padding, so the ad does not show at a wrong
		// position.
		activity.adView.setVisibility(View.INVISIBLE);
		com.google.ads.c adRequest = new com.google.ads.c();
		adRequest.b(com.google.ads.c.a);
		String[] testDeviceIDs = activity.getTestDeviceIds();
		// getTestDeviceIds may return null when there are no test devices, and the loop is then
		// skipped.
		if (testDeviceIDs != null){
			for (int i = 0; i < testDeviceIDs.length; i++){
				adRequest.b(testDeviceIDs[i]);
			}
		}
		activity.adView.a(adRequest);
		activity.adView.a(new AdLoadListener(this));
	}
}
