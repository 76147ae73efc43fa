/*
 * Callback passed to the ad view by AdLoader; its a() starts an AdSizeWaiter and keeps the
 * AdLoader so later steps can reach the activity.
 */
package jp.fenvobex.skd.Game.View;

final class AdLoadListener implements com.google.ads.b {

	final AdLoader loader;
	
	AdLoadListener(AdLoader loader){
		this.loader = loader;
	}
	
	@Override
	public final void a(){
		new AdSizeWaiter(this).start();
	}
}
