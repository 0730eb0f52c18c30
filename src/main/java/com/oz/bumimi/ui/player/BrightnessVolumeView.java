/*
 * Shows a brief overlay with an icon and a progress bar while the user steps the window brightness
 * or the music-stream volume up or down. setActivity must be called before either change method,
 * because it reads the system brightness, gets the AudioManager and its maximum, creates the
 * Handler, hides the view and seeds the volume percentage. Each change call updates the bar,
 * applies the new level, makes the view visible and schedules the one shared hide runnable for one
 * second later, so a run of repeated steps keeps the overlay showing.
 */
package com.oz.bumimi.ui.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oz.bumimi.R;

/**
 * 音量亮度调节view
 */
public class BrightnessVolumeView extends LinearLayout {

	
	public static final int ADD_FLAG = 1;
	public static final int SUB_FLAG = -1;
	
	private ImageView icon;
	private ProgressBar progressBar;
	/**
	 * Brightness on the 0..255 scale; each change clamps it to 15..255.
	 */
	private int showBrightness = 0;
	/**
	 * Volume as a percentage from 0 to 100, not in the stream's own steps.
	 */
	private int showVolume;
	private Activity activity;
	private AudioManager mAudioManager;
	private int maxVolume;
	private Handler handler;
	private OnVolumeChangeListener mListener;

	public BrightnessVolumeView(Context context) {
		super(context);
		initView(context);
	}
	
	public BrightnessVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public BrightnessVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private int getScreenBrightness() {
		// Full brightness is the fallback when the system setting cannot be read.
		int bright = 255;
		try {
			bright = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bright;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.brightness_volume_layout, this);
		
		icon = (ImageView) view.findViewById(R.id.icon);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	/**
	 * 更改屏幕亮度
	 * 
	 * @param flag
	 *            ADD_FLAG SUB_FLAG
	 */
	public void changeLightness(int flag) {
		if (null != activity) {
			// Each step moves 6 units, so 100 with ADD_FLAG becomes 106.
			showBrightness += 6 * flag;
			if (showBrightness > 255) {
				showBrightness = 255;
			} else if (showBrightness < 15) {
				showBrightness = 15;
			}
			
			icon.setImageResource(R.drawable.video_brightness_bg);
			// Maps the range 15..255 onto 0..100, so a brightness of 135 gives 120 * 100 / 240 =
			// 50.
			int percent = (showBrightness - 15) * 100 / 240;
			progressBar.setProgress(percent);
			
			Window window = activity.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Sets the brightness of this window only, as a fraction from 0 to 1.
			params.screenBrightness = showBrightness / 255.0f;
			window.setAttributes(params);
			
			// Removing the pending hide first means only the timer from the latest change runs.
			handler.removeCallbacks(hiddenCenterSetViewThread);
			this.setVisibility(View.VISIBLE);
			handler.postDelayed(hiddenCenterSetViewThread, 1 * 1000);
		}
	}
	
	/**
	 * 更改音量
	 * 
	 * @param flag
	 *            ADD_FLAG SUB_FLAG
	 */
	public void changeVolume(int flag) {
		showVolume += 2 * flag;
		if (showVolume > 100) {
			showVolume = 100;
		} else if (showVolume < 0) {
			showVolume = 0;
		}
		
		icon.setImageResource(R.drawable.video_volumn_bg);
		progressBar.setProgress(showVolume);
		
		// Integer scaling from percent to stream steps, so 50% with maxVolume 15 gives 7.
		int volume = showVolume * maxVolume / 100;

		// Flag 0 asks for no system volume panel, so this overlay is the feedback the user sees.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		handler.removeCallbacks(hiddenCenterSetViewThread);
		this.setVisibility(View.VISIBLE);
		handler.postDelayed(hiddenCenterSetViewThread, 1 * 1000);
		if (mListener != null) {
			// The listener gets the stream step value, not the percentage.
			mListener.onVolumeChange(volume);
		}
	}
	
	private Runnable hiddenCenterSetViewThread = new Runnable() {
		public void run() {
			BrightnessVolumeView.this.setVisibility(View.GONE);
		}
	};

	/**
	 * 初始化音量
	 */
	public void initVolume() {
		int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Integer division rounds down, so 7 of 15 steps gives 46.
		showVolume = (curVolume * 100 / maxVolume);
	}
	
	/**
	 * 设置Activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		showBrightness=getScreenBrightness();
		
		//初始化采集音量
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		handler = new Handler();

		this.setVisibility(View.GONE);
		
		initVolume();
	}
	
	public interface OnVolumeChangeListener {
		void onVolumeChange(int volume);
	}
	
	public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
		this.mListener = listener;
	}

}
