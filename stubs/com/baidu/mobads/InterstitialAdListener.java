/*
 * Stand-in for the Baidu ads SDK, which is not served: no ad is ever there to show, so every
 * request answers onAdFailed("no ad").
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
