/*
 * Stand-in for the Baidu ads SDK, which is not served: no ad is ever there to show, so every
 * request answers onAdFailed("no ad"), later on the main thread as a network answer would come.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InterstitialAd {
	private InterstitialAdListener mListener;

	public InterstitialAd(Context context, AdSize size, String placeId) {
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAdForVideoApp(int width, int height) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onAdFailed("no ad");
				}
			}
		});
	}

	public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
	}
}
