/*
 * Stand-in for the Vitamio player library, whose native decoder cannot load on the JVM host: it
 * hands playback on to Android's own android.media.MediaPlayer, a segment list played one
 * segment after another.
 */
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {
	/**
	 * A time in ms as mm:ss, or hh:mm:ss from one hour on.
	 */
	public static String generateTime(long time) {
		long totalSeconds = time / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
