/*
 * Plays a video in a Vitamio VideoView, with a pre-roll interstitial ad, auto-hiding title and
 * control bars, seek and volume bars, and episode and rate pickers. onCreate sets up views and
 * listeners in a fixed order. It then either passes an HTTP-style URL to a background thread that
 * fetches and decodes a segment list, or plays the path directly. Background Runnables make
 * blocking HTTP GETs and post their results to mHandler, which applies them on the UI thread.
 * After each prepare, the ad callbacks or play buttons start playback, and each completion moves
 * through episodeList using the static currentEpisode index.
 */
package com.oz.bumimi.ui.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oz.bumimi.R;
import com.oz.bumimi.ui.MainActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitamioPlayerActivity extends Activity{
	private TextView mPlayerTime;
	private TextView mVideoName;
	private TextView mExitBtn;
	private TextView mLoadingInfo;
	private TextView mEpisodeSelect;
	private ImageButton mPlayBtn;
	private VideoView mVideoView;
	private ProgressDialog mDialog;
	
	/**
	 * Rewritten by selectRate and setEpisodeUrl and read by playvideo on a background thread;
	 * onAdReady also checks it for "bmm_video" to decide whether to show the ad.
	 */
	public String playUrl;
	private String name;
	private String id;
	private SeekBar mSeekBar;
	private SeekBar mVolumeBar;
	private GestureDetector mGestureDetector;
	private int currentVolume;
	private AudioManager mAudioManager;
	private boolean mShowing = true;
	/**
	 * Milliseconds the bars stay visible after showControlBar before they are hidden;
	 * UPDATE_INTERVAL is the seek bar refresh period in milliseconds.
	 */
	private final int HIDE_INTERVAL = 4000;
	private final int UPDATE_INTERVAL = 1000;
	private final int MSG_UPDATE_SEEKBAR = 1;
	private final int MSG_HIDE_CONTROLBAR = 2;
	private final int MSG_SHOW_AD = 3;
	private final int MSG_UPDATE_RATE_LIST = 4;
	private final int MSG_UPDATE_EPISODE_LIST = 6;
	private final int MSG_SET_EPISODE_URL_TO_PLAY = 7;
	private final int PLAY_VIDEO = 8;
	private View mBaiduLayout;
	private int adWidth;
	private int adHeight;
	/**
	 * Position in milliseconds saved by onPause and by a rate switch; onPrepared seeks there if it
	 * is nonzero and below the duration, and setEpisodeUrl resets it to 0.
	 */
	private int currentPosition;
	private InterstitialAd mInterstitialAd;
	private RelativeLayout mADContainer;
	private boolean isADShowing = false;
	private PlayerGesture mPlayerGesture;
	private TextView mRate;
	/**
	 * Counts errors with code -38 since the last successful prepare, which resets it to 0.
	 */
	private int errorTimes = 0;
	/**
	 * Cleared by a rate switch and set again by each episode change, whether by completion or by a
	 * pick from the popup.
	 */
	private boolean needShowAD = true;
	private String currentEpisodeS = "";
	private String selectEpisodeId;
	private Context mContext;
	private ImageView mCenterPlay;
	private String cacheDir;
	/**
	 * Static, so every instance shares it; it holds the episodeList index that the next completion
	 * plays.
	 */
	public static int currentEpisode = 0;
	private List<EpisodeEntity> episodeList;
	private RatePopupWindow mRatePopupWindow;
	private EpisodePopupWindow mEpisodePopupWindow;
	private View mTitleBar;
	private View mBottomBar;
	private View mLoadingView;
	private String videoName =" ";
	/**
	 * Builds the pre-roll interstitial and its listener; each callback updates isADShowing, which
	 * dispatchKeyEvent reads to swallow Back, and the dismiss and fail callbacks hide the ad
	 * layout before starting playback.
	 */
	private void createQianTiePianAd() {
		mInterstitialAd = new InterstitialAd(this, AdSize.InterstitialForVideoBeforePlay, "YOUR_BAIDU_AD_PLACE_ID");

		mInterstitialAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.i("QianTiePian_AD", "onAdReady");
				isADShowing = false;
				Log.e("mp", playUrl);
				// URLs containing "bmm_video" skip showing the ad and start playing at once.
				if (playUrl.indexOf("bmm_video") == -1) {
					mInterstitialAd.showAdInParentForVideoApp(VitamioPlayerActivity.this, mADContainer);
				} else {
					onVideoPlay();
				}
			}

			@Override
			public void onAdPresent() {
				Log.i("QianTiePian_AD", "onAdPresent");
				isADShowing = true;
				if (mVideoView != null) {
					onVideoPause();
				}
			}

			@Override
			public void onAdDismissed() {
				Log.i("QianTiePian_AD", "onAdDismissed");
				isADShowing = false;
				mBaiduLayout.setVisibility(View.GONE);
				onVideoPlay();
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.i("QianTiePian_AD", "onAdFailed");
				isADShowing = false;
				mBaiduLayout.setVisibility(View.GONE);
				onVideoPlay();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.i("QianTiePian_AD", "onAdClick");
				isADShowing = false;
				mBaiduLayout.setVisibility(View.GONE);
			}
		});


		// A screen wider than 800 px requests a 1280x720 ad, otherwise 600x500; for example, 1080
		// px gets 1280x720 and 720 px gets 600x500.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adWidth = metrics.widthPixels;
		adHeight = metrics.heightPixels;
		if (adWidth > 800) {
			adWidth = 1280;
			adHeight = 720;
		} else {
			adWidth = 600;
			adHeight = 500;

		}
	}
	/**
	 * Removes the character at index 3 and Base64-decodes the rest, so an input of "abcXdef" is
	 * decoded from "abcdef".
	 */
	private String decodeString(String data) {
		String base = data.substring(0, 3)
				+ data.substring(4);
		return Base64.decode(base);
	}

	/**
	 * Maps rate tags "1", "2" and "3" to three display labels; null or any other tag gets the same
	 * label as "3". getRateTag reverses this, except that null or an unknown label falls back to
	 * "2".
	 */
	private String getRate(String rate) {
		if (rate == null) {
			return "超清";
		}
		if (rate.equals("1")) {
			return "标清";
		} else if (rate.equals("2")) {
			return "高清";
		} else if (rate.equals("3")) {
			return "超清";
		}
		return "超清";

	}
	private String getRateTag(String rateName) {
		if (rateName == null) {
			return "2";
		}
		if (rateName.equals("标清")) {
			return "1";
		} else if (rateName.equals("高清")) {
			return "2";
		} else if (rateName.equals("超清")) {
			return "3";
		}
		return "2";

	}
	/**
	 * Called from playvideo off the UI thread; it fetches path, decodes the body with decodeString
	 * and copies the JSON "url" array into a String array. It returns an empty array when the body
	 * is empty, the object has no keys, or JSON parsing fails.
	 */
	private String[] getUrls(String path) {
		String[] urls = new String[0];
		String data = getRequest(path);
		if (!data.equals("")) {
			try {
				String jsonData = decodeString(data);
				JSONObject jsonObj = new JSONObject(jsonData);
				if (jsonObj.keys().hasNext()) {
					JSONArray urlJSON = jsonObj.getJSONArray("url");
					urls = new String[urlJSON.length()];
					for (int i = 0; i < urlJSON.length(); i++) {
						urls[i] = urlJSON.getString(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return urls;
	}
	/**
	 * Reads the play URL from the intent data and the display name and video id from the extras;
	 * an exception is logged and leaves any field not yet assigned as null.
	 */
	private void initData() {
		try {
			playUrl = getIntent().getData().toString();
			name = getIntent().getExtras().getString("displayName");
			id = getIntent().getExtras().getString("videoid");
		} catch (Exception e) {
			e.printStackTrace();

		}


	}
	/**
	 * Sends gestures to PlayerGesture, whose volume changes update both the volume bar and the
	 * music stream; it needs mVideoView and mAudioManager, so onCreate runs it after
	 * initVitamioPlayer and setVolume.
	 */
	private void initGesture() {
		mPlayerGesture = new PlayerGesture(this, mVideoView, (RelativeLayout) findViewById(R.id.MainView));
		mPlayerGesture
		.setOnVolumeChangeListener(new BrightnessVolumeView.OnVolumeChangeListener() {
			@Override
			public void onVolumeChange(int currentVolume) {
				VitamioPlayerActivity.this.currentVolume = currentVolume;
				mVolumeBar
				.setProgress(VitamioPlayerActivity.this.currentVolume);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		});
		mGestureDetector = new GestureDetector(this, mPlayerGesture);
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			// A single tap toggles the bars: it hides them at once if they are showing, otherwise
			// it shows them and restarts the hide timer.
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mShowing) {
					mHandler.sendEmptyMessage(MSG_HIDE_CONTROLBAR);
				} else {
					showControlBar();
				}
				return true;
			}

			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}
		});


	}
	/**
	 * Binds play/pause, exit, episode and rate listeners; when MainActivity.network is "1" it also
	 * starts the episode-list and rate-list fetch threads, whose results arrive later as handler
	 * messages.
	 */
	private void initOther() {
		mVideoName.setText(name);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mVideoView.isPlaying()) {
					onVideoPause();
				} else {
					onVideoPlay();
				}
			}
		});
		mVideoName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopToExit();
			}
		});
		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopToExit();
			}
		});
		// 去服务器请求视频选集列表
		if (MainActivity.network.equals("1")) {
			new Thread(getEpisodeListRunnable).start();
		}
		// 去服务器请求视频清晰度列表
		if (MainActivity.network.equals("1")) {
			new Thread(getRateListRunnable).start();
		}
		mEpisodeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEpisodePopupWindow != null){
					mEpisodePopupWindow.showAtLocation((View) findViewById(R.id.MainView), Gravity.RIGHT
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		mRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the hide timer so the bars stay up while the rate popup opens.
				mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR,
						HIDE_INTERVAL);
				if(mRatePopupWindow != null){
					mRatePopupWindow.showPopUp(mRate);
				}


			}
		});

		mCenterPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVideoPlay();
			}
		});
	}
	private void initSeekBar() {
		mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Seeks to the released progress, which is a position in milliseconds because
			// onPrepared sets the bar's max to the duration.
			public void onStopTrackingTouch(SeekBar seekBar) {
				mVideoView.seekTo(seekBar.getProgress());
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR,
						HIDE_INTERVAL);
			}

			// Stops the periodic refresh and the hide timer during a drag, so the refresh loop
			// does not move the thumb under the finger.
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
				mHandler.removeMessages(MSG_UPDATE_SEEKBAR);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags change the time text, and then it shows just the drag position.
				if (fromUser) {
					mPlayerTime.setText(StringUtils.generateTime(progress));
				}
			}
		});
	}
	/**
	 * Attaches the prepared, completion, error and buffering listeners; the VideoView shows
	 * mLoadingView while buffering.
	 */
	private void initVitamioPlayer() {
		Vitamio.isInitialized(this.getApplicationContext());
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setMediaBufferingIndicator(mLoadingView);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				errorTimes = 0;
				mSeekBar.setMax((int) mp.getDuration());
				mCenterPlay.setVisibility(View.GONE);
				showControlBar();
				if (currentPosition != 0 && currentPosition < mp.getDuration()) {
					mp.seekTo(currentPosition);
				}
				setVolume();
				// With needShowAD set, the pre-roll ad is loaded first. Playback then starts
				// through onVideoPlay from the ad callbacks or the play buttons. A rate switch
				// clears the flag so playback resumes at once.
				if (needShowAD) {
					mHandler.sendEmptyMessage(MSG_SHOW_AD);
				} else {
					onVideoPlay();
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Plays the entry at currentEpisode and then increments it. If keys are 1-based
				// numbers in list order and episode "2" is current, currentEpisode is 2, so index
				// 2 (episode "3") is fetched and currentEpisode becomes 3. Past the end of the
				// list, the activity finishes.
				if (episodeList != null
						&& episodeList.size() > currentEpisode) {
					EpisodeEntity episode = episodeList
							.get(currentEpisode);
					currentEpisodeS = episode.name;
					selectEpisodeId = episode.id;
					needShowAD = true;
					if(mEpisodePopupWindow != null){
						mEpisodePopupWindow.setSelectPosition(currentEpisode);
					}
					new Thread(getEpisodeUrlRunnable).start();
					currentEpisode++;
				} else {
					finish();
				}
			}

		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("bPlayer", "Error: " + what + "," + extra);
				// Only what == -38 is counted. The dialog first appears on the third such error,
				// because errorTimes reads 0 and then 1 before the check passes at 2.
				switch (what) {
				case -38:
					if (errorTimes >= 2) {
						new AlertDialog.Builder(mContext)
						.setTitle("抱歉，播放失败")
						.setMessage(
								name
								+ "视频暂时不能播放，我们会努力修复，请先观看其他视频")
								.setPositiveButton("好的，知道了", null)
								.show();
					}
					errorTimes++;
					break;
				default:
					break;
				}
				// The toast shows for every error; returning true marks the error as handled by
				// this listener.
				Toast.makeText(mContext,
						"抱歉，视频资源可能失效，请重试一次" + "  或  " + "观看其他视频!", Toast.LENGTH_LONG)
						.show();
				return true;
			}
		});
		mVideoView
		.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer arg0,
					int percent) {
				// Shows the percentage only from 1 to 99; 0 and 100 clear the text.
				if (percent > 0 && percent < 100) {
					mLoadingInfo.setText(percent + "%");
				} else {
					mLoadingInfo.setText("");
				}
			}

		});

	}
	/**
	 * Volume bar drags set the music stream directly; setVolume fills in the max and starting
	 * value and must run after this assigns mVolumeBar.
	 */
	private void initVolume() {
		mVolumeBar = (SeekBar) findViewById(R.id.video_sound);
		mVolumeBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser && mVideoView != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, 0);
				}
			}
		});
	}
	/**
	 * Requests the ad at the size chosen in createQianTiePianAd and shows its layout; onAdReady
	 * then decides whether the ad is displayed.
	 */
	private void loadAd() {
		mInterstitialAd.loadAdForVideoApp(adWidth, adHeight);
		mBaiduLayout.setVisibility(View.VISIBLE);

	}
	/**
	 * Must run first in onCreate, because every later init method uses these views.
	 */
	private void findViews() {
		mBaiduLayout = findViewById(R.id.operation_baidu_ad);
		mADContainer = (RelativeLayout) findViewById(R.id.parent_interstitial);
		mRate = (CustomSinnper) findViewById(R.id.rate_sinnper);
		mBottomBar = findViewById(R.id.video_contrlbar);
		mTitleBar = findViewById(R.id.video_titlebar1);
		mPlayerTime = (TextView) findViewById(R.id.video_player_time);
		mVideoName = (TextView) findViewById(R.id.play_movie_name1);
		mExitBtn = (TextView) findViewById(R.id.video_exit);
		mPlayBtn = (ImageButton) findViewById(R.id.video_playBtn);
		mLoadingView = findViewById(R.id.player_loading_layout);
		mLoadingInfo = (TextView) findViewById(R.id.loading_text);
		mEpisodeSelect = (TextView) findViewById(R.id.episode_list_select);
		mRate = (TextView) findViewById(R.id.rate_info);
		mCenterPlay = (ImageView) findViewById(R.id.center_play);
	}
	private void onVideoPause() {
		mVideoView.pause();
		updatePausePlay();
		mCenterPlay.setVisibility(View.VISIBLE);
	}
	/**
	 * Dismisses the loading or rate-switch dialog before starting, so every path into playback
	 * clears it.
	 */
	private void onVideoPlay() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mVideoView.start();
		updatePausePlay();
		mCenterPlay.setVisibility(View.GONE);
	}
	/**
	 * Replaces each "&hd=" with "&old=" and appends the new tag; for example, "...&hd=2" switched
	 * to the label for tag 3 becomes "...&old=2&hd=3". It then resolves the segments again on a
	 * thread with the ad turned off.
	 */
	private void selectRate(String rateType) {
		// 如果为空,则直接返回
		if (TextUtils.isEmpty(rateType)) {
			return;
		}
		try {
			playUrl = playUrl.replaceAll("&hd=", "&old=");
			String hd = getRateTag(rateType);
			playUrl += "&hd=" + hd;
			mRate.setText(rateType);
			needShowAD = false;
			new Thread(playvideo).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Parses the JSON map of episode key to video id into episodeList and makes the entry whose id
	 * matches this video current, setting currentEpisode to its key as an integer. Empty input
	 * hides the episode button. The popup's default selection is currentEpisode - 1, which treats
	 * the keys as 1-based.
	 */
	private void setEpisodeList(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			episodeList = new ArrayList<EpisodeEntity>();
			try {
				// 设置为可见
				mEpisodeSelect.setVisibility(View.VISIBLE);
				// 将服务器返回过来的json解析成Map
				Gson gson = new Gson();
				Map<String, String> episodeMap = gson.fromJson(jsonStr,
						new TypeToken<Map<String, String>>() {
				}.getType());
				// 通过id获取当前集数
				String currentId = id;
				EpisodeEntity entity;
				String episodeId;
				for (String key : episodeMap.keySet()) {
					episodeId = episodeMap.get(key);
					entity = new EpisodeEntity(key, episodeId);
					episodeList.add(entity);
					// 获取当前播放的集数
					if (episodeId.equals(currentId)) {
						currentEpisode = Integer.parseInt(key);
						currentEpisodeS = key;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The base title is the first space-separated token of the current title with its
				// digits removed; for example, "Show12 5" gives "Show".
				videoName = mVideoName.getText()
						.toString().split(" ")[0]
								.replaceAll("\\d+", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mEpisodePopupWindow = new EpisodePopupWindow(mContext, episodeList, videoName);
			mEpisodePopupWindow.setOnEpisodeSelectListener(new EpisodePopupWindow.OnEpisodeSelectListener() {
				@Override
				public void onEpisodeSelect(String id, String episodeName, int position) {
					//如果之前有在播放的视频则先停止 
					mVideoView.stopPlayback();
					selectEpisodeId = id;
					currentEpisodeS = episodeName;
					needShowAD = true;
					// Completion reads episodeList at index currentEpisode, so storing
					// position + 1 makes the next completion pick index position + 1.
					currentEpisode = position+1;
					//关闭视频选集的popupWindow
					mEpisodePopupWindow.dismiss();
					// 根据视频的id获取视频的真实播放地址
					new Thread(getEpisodeUrlRunnable).start();
				}
			});
			//设置默认选中
			mEpisodePopupWindow.setSelectPosition(currentEpisode-1);
		} else {
			mEpisodeSelect.setVisibility(View.GONE);
		}

	}
	/**
	 * Builds playUrl from the fetched response plus the app key and uuid parameters, sets the
	 * title to the base name plus the episode name, resets the saved position so the new episode
	 * starts at 0, and resolves the segments through playvideo.
	 */
	private void setEpisodeUrl(String jsonStr) {
		try {
			playUrl = MainActivity.mainurl + jsonStr + "&newc=1" + "&appkey="
					+ MainActivity.appkey + "&uuid=" + MainActivity.uuid;
			// 标题栏视频名称赋值
			String[] titleVideoName =mVideoName.getText().toString().split(" ");
			titleVideoName[0] = titleVideoName[0]
					.replaceAll("\\d+", "");
			mVideoName.setText(titleVideoName[0]
					+ " " + currentEpisodeS);
			currentPosition = 0;
			// 开始播放
			new Thread(playvideo).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Position and duration are in milliseconds; the secondary progress scales the buffer
	 * percentage to the duration, so 40% of 120000 ms gives 48000.
	 */
	private void setProgress() {
		if (mVideoView == null) {
			return;
		}

		int position = (int) mVideoView.getCurrentPosition();
		int duration = (int) mVideoView.getDuration();
		if (mSeekBar != null) {
			mSeekBar.setProgress(position);
			int percent = mVideoView.getBufferPercentage();
			mSeekBar.setSecondaryProgress(percent * duration / 100);
		}

		if (mPlayerTime != null)
			mPlayerTime.setText(StringUtils.generateTime(position) + "/"
					+ StringUtils.generateTime(duration));
	}
	/**
	 * Gets the AudioManager and fills the volume bar with the music stream's max and current
	 * level; it runs in onCreate and again on every prepare.
	 */
	private void setVolume() {
		mAudioManager = ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE));
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setMax(maxVolume);
		mVolumeBar.setProgress(currentVolume);
	}
	/**
	 * Cancels any pending hide before scheduling a new one, so only one hide timer is pending:
	 * 4000 ms normally, or 8000 ms with no video view. It also restarts the seek bar refresh loop.
	 */
	private void showControlBar() {
		mShowing = true;
		// 先移除隐藏的消息
		mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
		mBottomBar.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		// 再延迟隐藏
		if (mVideoView != null) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR,
					HIDE_INTERVAL);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR,
					HIDE_INTERVAL * 2);
		}
		updateSeekBar();
	}
	/**
	 * Reuses one ProgressDialog, so onVideoPlay and MSG_SHOW_AD can dismiss whichever message is
	 * showing.
	 */
	private void showDialog(String info, boolean canDismiss) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setMessage(info);
		mDialog.setCancelable(canDismiss);
		mDialog.show();
	}
	/**
	 * Plays the path directly; a max of 0 and a blank time stay until onPrepared sets the
	 * duration.
	 */
	private void startPlayer() {
		if (TextUtils.isEmpty(playUrl)) {
			Log.e("Player", "play url is null");
		} else {
			mSeekBar.setMax(0);
			mPlayerTime.setText("");
			mVideoView.setVideoPath(playUrl);
		}

	}
	/**
	 * Plays the segment list from getUrls, caching under cacheDir, which onCreate creates before
	 * any fetch starts.
	 */
	private void startPlayer(String[] urls) {
		mEpisodeSelect.setVisibility(View.VISIBLE);
		mSeekBar.setMax(0);
		mPlayerTime.setText("");
		mVideoView.setVideoURISegments(urls, cacheDir);

	}
	private void stopToExit() {
		mVideoView.stopPlayback();
		finish();
	}
	private void updatePausePlay() {
		if (mVideoView.isPlaying()) {
			mPlayBtn.setBackgroundResource(R.drawable.video_pause_selector);
		} else {
			mPlayBtn.setBackgroundResource(R.drawable.video_play_selector);
		}
	}
	private void updateRateList(String result) {
		if (!TextUtils.isEmpty(result)) {
			ArrayList<String> rateList = new ArrayList<String>();
			String currentRate = "高清";
			try {
				mRate.setVisibility(View.VISIBLE);
				//分割获取每个清晰度的标识，转化为对应的型号
				String[] rates = result.split(",");
				if (rates != null && rates.length > 0) {
					for (String str : rates) {
						str = getRate(str);
						rateList.add(str);
					}
					currentRate = rateList.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//初始化视频清晰度popupwindow
			mRatePopupWindow = new RatePopupWindow(mContext, rateList);
			mRatePopupWindow.setOnRateSelectListener(new RatePopupWindow.OnRateSelectListener() {
				@Override
				public void onRateSelect(String rateName) {
					currentPosition = (int) mVideoView.getCurrentPosition();
					//如果之前有在播放的视频则先停止 
					mVideoView.stopPlayback();
					showDialog("正在切换 " + rateName + "，" + "请稍等", true);
					selectRate(rateName);
				}

			});
			//设置默认选中
			mRatePopupWindow.setSelectPosition(0);
			mRate.setText(currentRate);
			if(rateList.size() <= 1){
				//不可用样式
				mRate.setClickable(false);
				mRate.setTextColor(0xff666666);
				mRate.setBackgroundResource(R.drawable.shape_rate_disable);
			}else{
				//可用样式
				mRate.setClickable(true);
				mRate.setTextColor(Color.WHITE);
				mRate.setBackgroundResource(R.drawable.shape_rate_enable);
			}
		}
	}
	private void updateSeekBar() {
		mHandler.removeMessages(MSG_UPDATE_SEEKBAR);
		mHandler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/**
		 * 广告显示期间拦截返回键
		 */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isADShowing) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * http请求获取数据
	 */ 
	public String getRequest(String loadUrl) {
		// A blocking GET, so the Runnables call it off the UI thread. It returns the body with
		// every CR, tab, LF and space removed, or an empty string on a non-200 status or any
		// exception.
		String mainInfo = "";
		try {
			HttpGet httpReq = new HttpGet(loadUrl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpReq);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mainInfo = EntityUtils.toString(httpResponse.getEntity());
				mainInfo = mainInfo.replaceAll("\r", "");
				mainInfo = mainInfo.replaceAll("\t", "");
				mainInfo = mainInfo.replaceAll("\n", "");
				mainInfo = mainInfo.replaceAll(" ", "");
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainInfo;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before any setup if the Vitamio libraries are not ready.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕不自动休眠
		setContentView(R.layout.activity_vitamio_player);
		mContext = this;

		// Order matters: views come before anything that touches them, the ad before a prepare can
		// load it, the volume bar before setVolume, and setVolume before initGesture uses
		// mAudioManager.
		findViews();//初始化UI控件
		createQianTiePianAd();//创建前贴片广告
		initData();//初始化播放器Activity所需的初始数据
		initVitamioPlayer();//初始化vitamio播放
		initSeekBar();//初始化播放器滚动条
		initVolume();//初始化音量调节条
		setVolume();//设置系统当前音量
		initGesture();//初始化手势控制
		initOther();//初始化其他控件的监听事件
		showControlBar();//显示滚动条
		showDialog("加载中,请稍后...", true);//显示加载中...
		cacheDir = Environment.getExternalStorageDirectory() + "/videoplayer/Cache/VIDEO";
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (playUrl.indexOf("ttp") > 0) {
			new Thread(playvideo).start();//获取真实播放地址
		} else {
			startPlayer();//播放播放地址
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending refresh, hide and result messages so none of them touch views after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
	/**
	 * 音量键调节音量，返回键退出播放器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys step the music stream by one, clamped to 0 and the bar's max, and keep
		// the bar and the stream in step; Back exits. The method returns true for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			showControlBar();
			currentVolume = mVolumeBar.getProgress();
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
			mVolumeBar.setProgress(currentVolume);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			showControlBar();
			currentVolume = mVolumeBar.getProgress();
			currentVolume++;
			if (currentVolume > mVolumeBar.getMax()) {
				currentVolume = mVolumeBar.getMax();
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
			mVolumeBar.setProgress(currentVolume);
			break;
		case KeyEvent.KEYCODE_BACK://返回键，结束播放器
			stopToExit();
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}
		return true;
	}
	@Override
	protected void onPause() {
		// Saves the position only while playing, so a later prepare can seek back to it.
		if (mVideoView.isPlaying()) {
			currentPosition = (int) mVideoView.getCurrentPosition();
			onVideoPause();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// PlayerGesture is told when a finger goes down or up before the detector sees the event,
		// so it knows where a gesture starts and ends.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mPlayerGesture.onFingerDown();
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			mPlayerGesture.onFingerUp();
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/**************************Handler和Runnable区域********************************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jsonStr;
			switch (msg.what) {
			case MSG_UPDATE_SEEKBAR://更新滚动条
				setProgress();//设置滚动条
				// The refresh loop re-posts itself each second only while the bars show; hiding
				// clears mShowing, so the next tick ends the loop.
				if (mShowing) {
					sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR,
							UPDATE_INTERVAL);
					updatePausePlay();//更新播放按钮样式
				}
				break;
			case MSG_HIDE_CONTROLBAR://隐藏指定时间后滚动条和title
				mBottomBar.setVisibility(View.GONE);
				mTitleBar.setVisibility(View.GONE);
				mShowing = false;
				break;
			// Dismisses the loading dialog and loads the pre-roll ad, whose callbacks start playback.
			case MSG_SHOW_AD://关闭加载对话框
				if (mDialog != null) {
					mDialog.dismiss();
				}
				loadAd();
				break;
			case MSG_UPDATE_RATE_LIST://更新清晰度列表
				jsonStr = (String) msg.obj;
				updateRateList(jsonStr);//更新清晰度的下拉列表
				break;
			case MSG_UPDATE_EPISODE_LIST://更新选集列表
				jsonStr = (String) msg.obj;
				setEpisodeList(jsonStr);
				break;
			case MSG_SET_EPISODE_URL_TO_PLAY://开始播放对应集数的视频
				jsonStr = (String) msg.obj;
				setEpisodeUrl(jsonStr);
				break;
			case PLAY_VIDEO://播放视频片段地址
				String[] urls = (String[]) msg.obj;
				startPlayer(urls);//开始播放视频
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取当前播放地址对应的视频片段地址并发送播放消息
	 */
	Runnable playvideo = new Runnable() {
		@Override
		public void run() {
			String[] urls = getUrls(playUrl);//获取HTTP请求响应内容
			Message msg = new Message();
			msg.what = PLAY_VIDEO;
			msg.obj = urls;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Fetches the episode map for id; an empty response leads setEpisodeList to hide the episode
	 * button.
	 */
	Runnable getEpisodeListRunnable = new Runnable() {
		@Override
		public void run() {
			String path = "http://api.videoapp.example/api.php?op=app&a=playlist&videoid=" + id;
			String jsonStr = getRequest(path);//获取HTTP请求响应内容
			Message msg = new Message();
			msg.what = MSG_UPDATE_EPISODE_LIST;
			msg.obj = jsonStr;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Fetches the play path for selectEpisodeId, which callers set before starting this thread.
	 */
	Runnable getEpisodeUrlRunnable = new Runnable() {
		@Override
		public void run() {
			String path = "http://api.videoapp.example/api.php?op=videourl&videoid="
					+ selectEpisodeId;
			String jsonStr = getRequest(path);//获取HTTP请求响应内容
			Message msg = new Message();
			msg.what = MSG_SET_EPISODE_URL_TO_PLAY;
			msg.obj = jsonStr;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * 根据点播的ID获取该ID的不同清晰度的播放列表
	 */
	Runnable getRateListRunnable = new Runnable() {
		@Override
		public void run() {
			String path = "http://api.videoapp.example/api.php?op=app&a=ratelist&videoid=" + id;
			String jsonStr = getRequest(path);//获取HTTP请求响应内容
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = MSG_UPDATE_RATE_LIST;
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
		}
	};
	/**************************Handler和Runnable区域********************************/

}
