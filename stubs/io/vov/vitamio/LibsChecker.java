/*
 * Stand-in for the Vitamio player library, whose native decoder cannot load on the JVM host: it
 * hands playback on to Android's own android.media.MediaPlayer, a segment list played one
 * segment after another.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/**
	 * Android's own player needs no native libraries, so they are always ready.
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
