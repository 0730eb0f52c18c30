/*
 * Stand-in for the Vitamio player library, whose native decoder cannot load on the JVM host: it
 * hands playback on to Android's own android.media.MediaPlayer, a segment list played one
 * segment after another.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Shows the video on its surface; the buffering indicator stays up until the player is prepared
 * or fails.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private View mBufferingIndicator;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMediaBufferingIndicator(View view) {
		mBufferingIndicator = view;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURISegments(new String[] { path }, null);
	}

	/**
	 * Plays the segments in order as one video. Android's player reads them itself, so the
	 * cache folder is not used.
	 */
	public void setVideoURISegments(String[] urls, String cacheDir) {
		stopPlayback();
		showBuffering(true);
		mPlayer = new MediaPlayer(urls, new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				showBuffering(false);
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		}, mOnCompletionListener, new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showBuffering(false);
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		}, mOnBufferingUpdateListener);
		if (mHolder != null) {
			mPlayer.setDisplay(mHolder);
		}
	}

	private void showBuffering(boolean show) {
		if (mBufferingIndicator != null) {
			mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void start() {
		if (mPlayer != null && mPlayer.isPrepared()) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	public void seekTo(long msec) {
		if (mPlayer != null && mPlayer.isPrepared()) {
			mPlayer.seekTo(msec);
		}
	}

	public long getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public int getBufferPercentage() {
		return mPlayer == null ? 0 : mPlayer.getBufferPercentage();
	}

	public void stopPlayback() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
