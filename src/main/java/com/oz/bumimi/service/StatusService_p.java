/*
 * An empty started service like StatusService: onBind returns null, so it is only started and
 * stopped.
 */
package com.oz.bumimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 状态service：只能启动和停止，更新时由MainActivity停止
 */
public class StatusService_p extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
