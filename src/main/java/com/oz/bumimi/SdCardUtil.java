package com.oz.bumimi;

import android.os.Environment;

import java.io.File;

/**
 * Storage paths. mempath is the phone's own storage, sdpath a removable card ("" when there is
 * none); each *_down is the bmm_video folder on it, ending in "/".
 */
public class SdCardUtil {
	public static String sdpath = "";
	public static String sdpath_down = "";
	public static String mempath = "";
	public static String mempath_down = "";

	/**
	 * Fills the paths and returns the download folder: the card's when there is one, else the
	 * phone's.
	 */
	public static String getSdPath() {
		mempath = Environment.getExternalStorageDirectory().getPath();
		mempath_down = mempath + "/bmm_video/";
		sdpath = "";
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String card : secondary.split(":")) {
				if (!card.equals(mempath) && new File(card).canWrite()) {
					sdpath = card;
					break;
				}
			}
		}
		sdpath_down = sdpath.equals("") ? "" : sdpath + "/bmm_video/";
		return sdpath_down.equals("") ? mempath_down : sdpath_down;
	}
}
