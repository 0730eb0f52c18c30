/*
 * Shows a full-screen pre-roll video ad from the Baidu mobile ads SDK, then closes with RESULT_OK.
 * onCreate builds the ad and its listener, the first window focus loads it, and onAdReady shows it
 * inside the layout's RelativeLayout. Dismissal and failure both set MainActivity.adfinish to "1"
 * and finish, so the caller resumes either way.
 */
package com.oz.bumimi.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.oz.bumimi.R;
import com.oz.bumimi.ui.MainActivity;

public class VideoInterstitialActivity extends Activity {
	RelativeLayout relativeLayout;
	private InterstitialAd ad;
	private boolean adRequested = false;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance's teardown cannot clear a newer one.
	 */
	public static VideoInterstitialActivity instance = null;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// Consuming the back key keeps the user from leaving before the ad ends; other keys pass
		// through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 视频播放前贴片
	 */
	private void createQianTiePianAd() {
		// 创建贴片广告
		ad = new InterstitialAd(this,AdSize.InterstitialForVideoBeforePlay, "YOUR_AD_PLACE_ID");
		ad.setListener(new InterstitialAdListener() {

			@Override
			public void onAdClick(InterstitialAd interstitialAd) {

			}

			@Override
			public void onAdDismissed() {
				
				((TextView)VideoInterstitialActivity.this.findViewById(R.id.textView1)).setText(" ");
				MainActivity.adfinish = "1";
				Intent intent = new Intent();
				VideoInterstitialActivity.this.setResult(Activity.RESULT_OK, intent);
				VideoInterstitialActivity.this.finish();
			}

			@Override
			public void onAdFailed(String reason) {
				MainActivity.adfinish = "1";
				Intent intent = new Intent();
				VideoInterstitialActivity.this.setResult(Activity.RESULT_OK, intent);
				VideoInterstitialActivity.this.finish();
				
			}

			@Override
			public void onAdPresent() {
			}

			@Override
			public void onAdReady() {
				// Shows into relativeLayout, which onCreate sets before any load can start.
				ad.showAdInParentForVideoApp(VideoInterstitialActivity.this,
						relativeLayout);
			}

		});
	}

	/**
	 * 请求视频相关广告资源
	 */
	private void loadAd() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w=dm.widthPixels;
		// The width snaps to one of two values: a 1080-pixel-wide screen requests 800, a 720-wide
		// one 600; the height is always 500.
		if(w>800){
			w=800;
		}else{
			w=600;
		}
		// 请求视频相关广告资源
		ad.loadAdForVideoApp(w, 500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videointerstitial);
		relativeLayout = (RelativeLayout) findViewById(R.id.parent_interstitial);
		// Only builds and wires the ad; loading waits for window focus.
		createQianTiePianAd();
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus loads the ad; focus coming back later, as when the ad shows,
		// loads nothing more.
		if (hasFocus && !adRequested) {
			adRequested = true;
			loadAd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
