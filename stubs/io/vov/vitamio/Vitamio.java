/*
 * Stand-in for the Vitamio player library, whose native decoder cannot load on the JVM host: it
 * hands playback on to Android's own android.media.MediaPlayer, a segment list played one
 * segment after another.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
