/*
 * Stand-in for the Vitamio player library, whose native decoder cannot load on the JVM host: it
 * hands playback on to Android's own android.media.MediaPlayer, a segment list played one
 * segment after another.
 */
package io.vov.vitamio;

import android.view.SurfaceHolder;

/**
 * Plays the segments as one video: one Android player each, all prepared at once; onPrepared
 * comes when every one is ready, positions and the duration run over the whole list, and
 * onCompletion comes at the end of the last segment.
 */
public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	private final android.media.MediaPlayer[] mParts;
	private final int[] mDurations;
	private int mPrepared;
	private int mCurrent;
	private int mBufferPercent;
	private SurfaceHolder mDisplay;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;

	public MediaPlayer(String[] paths, OnPreparedListener prepared, OnCompletionListener completion,
			OnErrorListener error, OnBufferingUpdateListener buffering) {
		mOnPreparedListener = prepared;
		mOnCompletionListener = completion;
		mOnErrorListener = error;
		mOnBufferingUpdateListener = buffering;
		mParts = new android.media.MediaPlayer[paths.length];
		mDurations = new int[paths.length];
		for (int i = 0; i < paths.length; i++) {
			mParts[i] = newPart(i);
		}
		try {
			for (int i = 0; i < paths.length; i++) {
				mParts[i].setDataSource(paths[i]);
				mParts[i].prepareAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private android.media.MediaPlayer newPart(final int index) {
		android.media.MediaPlayer part = new android.media.MediaPlayer();
		part.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				mDurations[index] = mp.getDuration();
				if (++mPrepared == mParts.length && mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
		part.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				if (index + 1 < mParts.length) {
					show(index + 1);
					mParts[index + 1].seekTo(0);
					mParts[index + 1].start();
				} else if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(MediaPlayer.this);
				}
			}
		});
		part.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return error(what, extra);
			}
		});
		part.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				if (index == mCurrent) {
					mBufferPercent = percent;
					if (mOnBufferingUpdateListener != null) {
						mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
					}
				}
			}
		});
		return part;
	}

	private boolean error(int what, int extra) {
		return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
	}

	/**
	 * Makes segment index the current one, moving the display to it.
	 */
	private void show(int index) {
		if (mDisplay != null) {
			mParts[mCurrent].setDisplay(null);
			mParts[index].setDisplay(mDisplay);
		}
		mCurrent = index;
	}

	public boolean isPrepared() {
		return mPrepared == mParts.length;
	}

	public void setDisplay(SurfaceHolder holder) {
		mDisplay = holder;
		mParts[mCurrent].setDisplay(holder);
	}

	private long offset(int index) {
		long sum = 0;
		for (int i = 0; i < index; i++) {
			sum += mDurations[i];
		}
		return sum;
	}

	public long getDuration() {
		return isPrepared() ? offset(mParts.length) : 0;
	}

	public long getCurrentPosition() {
		return isPrepared() ? offset(mCurrent) + mParts[mCurrent].getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return mBufferPercent;
	}

	public boolean isPlaying() {
		return isPrepared() && mParts[mCurrent].isPlaying();
	}

	public void start() {
		mParts[mCurrent].start();
	}

	public void pause() {
		mParts[mCurrent].pause();
	}

	/**
	 * Seeks to a position of the whole list, going on in the segment that holds it.
	 */
	public void seekTo(long msec) {
		int index = 0;
		while (index < mParts.length - 1 && msec >= offset(index + 1)) {
			index++;
		}
		boolean playing = isPlaying();
		if (index != mCurrent) {
			if (playing) {
				mParts[mCurrent].pause();
			}
			show(index);
		}
		mParts[index].seekTo((int) (msec - offset(index)));
		if (playing) {
			mParts[index].start();
		}
	}

	public void release() {
		for (android.media.MediaPlayer part : mParts) {
			part.release();
		}
	}
}
