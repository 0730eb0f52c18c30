/*
 * Stand-in for the Baidu ads SDK, which is not served: no ad is ever there to show, so every
 * request answers onAdFailed("no ad").
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
