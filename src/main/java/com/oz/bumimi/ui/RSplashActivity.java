/*
 * Shows the splash layout, and each onResume posts a jump to MainActivity after 1000 ms. The jump
 * starts MainActivity and then finishes this activity, so back does not return to the splash.
 * onPause resets canJumpImmediately and cancels the handler's queued work.
 */
package com.oz.bumimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.oz.bumimi.R;

public class RSplashActivity extends Activity {
	private Handler handler = new Handler();
	public boolean canJumpImmediately = false;
	private void jump() {
		Intent intent = new Intent(RSplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	private void jumpWhenCanClick() {
		if (canJumpImmediately) {
			Intent intent = new Intent(RSplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			canJumpImmediately = true;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}
	@Override
	protected void onPause() {
		super.onPause();
		canJumpImmediately = false;
		// A jump still pending is dropped; the next resume posts a new one.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				jump();
			}
		}, 1000);
	}
}
