package com.oz.bumimi.ui.player;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.oz.bumimi.util.DensityUtil;

import io.vov.vitamio.widget.VideoView;

/**
 * Vertical swipes over the video: on its left half they change the brightness, on its right half
 * the volume, one step for each 10 dp, shown in a BrightnessVolumeView centred in the parent.
 */
public class PlayerGesture extends GestureDetector.SimpleOnGestureListener {
	private BrightnessVolumeView mBrightnessVolumeView;
	private VideoView mVideoView;
	private int mStep;
	/**
	 * Vertical distance of the current swipe not yet turned into steps.
	 */
	private float mScrolled;

	public PlayerGesture(Activity activity, VideoView videoView, RelativeLayout parent) {
		mVideoView = videoView;
		mStep = DensityUtil.dip2px(activity, 10);
		mBrightnessVolumeView = new BrightnessVolumeView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(mBrightnessVolumeView, params);
		mBrightnessVolumeView.setActivity(activity);
	}

	public void setOnVolumeChangeListener(BrightnessVolumeView.OnVolumeChangeListener listener) {
		mBrightnessVolumeView.setOnVolumeChangeListener(listener);
	}

	public void onFingerDown() {
		mScrolled = 0;
	}

	public void onFingerUp() {
		mScrolled = 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (Math.abs(distanceY) < Math.abs(distanceX)) {
			return false;
		}
		// distanceY is positive while the finger moves up.
		mScrolled += distanceY;
		boolean left = e2.getX() < mVideoView.getWidth() / 2;
		while (Math.abs(mScrolled) >= mStep) {
			int flag = mScrolled > 0 ? BrightnessVolumeView.ADD_FLAG : BrightnessVolumeView.SUB_FLAG;
			if (left) {
				mBrightnessVolumeView.changeLightness(flag);
			} else {
				mBrightnessVolumeView.changeVolume(flag);
			}
			mScrolled -= flag * mStep;
		}
		return true;
	}
}
