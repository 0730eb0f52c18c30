package com.oz.bumimi.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * A device id that survives reinstalls: the MD5 of the system's ANDROID_ID combined with the
 * build's hardware fields.
 */
public class GetDeviceId {
	private Context mContext;

	public GetDeviceId(Context context) {
		mContext = context;
	}

	public String getCombinedId() {
		String androidId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String buildId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return Md5.getMD5(androidId + buildId);
	}
}
