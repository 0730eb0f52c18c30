/*
 * Stand-in for the Baidu ads SDK, which is not served: no ad is ever there to show, so every
 * request answers onAdFailed("no ad").
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, String placeId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
		listener.onAdFailed("no ad");
	}

	public void destroy() {
	}
}
