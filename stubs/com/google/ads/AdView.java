// Stand-in for the ad SDK's banner view (com.google.ads.AdView); no ad server is contacted.
// It measures to its banner size, keeps the request and tells its listener once one was made.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private final f size;
	private c request;
	private b listener;

	public AdView(Activity activity, f size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}

	/** Takes an ad request. */
	public void a(c request) {
		this.request = request;
	}

	/** Keeps the listener; once a request was made, it is told on the UI thread that an ad came. */
	public void a(final b listener) {
		this.listener = listener;
		if (request != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (AdView.this.listener == listener) {
						listener.a();
					}
				}
			});
		}
	}

	/** Stops: drops the request and the listener. */
	public void a() {
		request = null;
		listener = null;
	}
}
