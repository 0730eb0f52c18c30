/*
 * Bound-service stub: onBind returns null, so no client can bind to it.
 */
package com.oz.bumimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 文件下载service
 *
 */
public class FileDownloadService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
    }
