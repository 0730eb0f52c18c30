package com.oz.bumimi.ui.helper;

import android.os.Handler;
import android.webkit.WebView;

import com.oz.bumimi.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads each file on a thread of its own and reports to the handler, the message's obj being
 * the download url: 0 started, 1 progress (arg1 bytes done, arg2 bytes in all), 2 finished, 3 a
 * text to show. The page's download list follows each tenth done; a failed download is handed to
 * MainActivity.error_down.
 */
public class FileDownloadHelper {
	// 下载地址 -> 保存路径
	public Map<String, String> mDownloadUrls = new ConcurrentHashMap<String, String>();
	private Handler mHandler;
	private volatile boolean mStopped = false;

	public FileDownloadHelper(Handler handler) {
		mHandler = handler;
	}

	public void newDownloadFile(final String url, final String path, final String vid,
			final WebView webView, String pid) {
		mDownloadUrls.put(url, path);
		new Thread() {
			public void run() {
				download(url, path, vid, (MainActivity) webView.getContext());
			}
		}.start();
	}

	// 停止全部下载，未完成的文件删除
	public void stopAll() {
		mStopped = true;
	}

	private void download(String url, String path, final String vid, final MainActivity activity) {
		File file = new File(path);
		mHandler.sendMessage(mHandler.obtainMessage(0, url));
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("status " + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();
			long total = entity.getContentLength();
			long done = 0;
			int tenths = -1;
			InputStream in = entity.getContent();
			try (FileOutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (mStopped) {
						in.close();
						file.delete();
						return;
					}
					out.write(buf, 0, n);
					done += n;
					if (total > 0 && done * 10 / total != tenths) {
						tenths = (int) (done * 10 / total);
						report(url, vid, activity, tenths * 10, done, total);
					}
				}
			}
			if (total <= 0) {
				report(url, vid, activity, 100, done, done);
			}
			mHandler.sendMessage(mHandler.obtainMessage(2, url));
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			if (mStopped) {
				return;
			}
			mHandler.sendMessage(mHandler.obtainMessage(3, "下载失败，请重试"));
			mHandler.post(new Runnable() {
				public void run() {
					MainActivity.error_down(vid);
				}
			});
		}
	}

	// 进度：消息给handler，页面的下载列表按 (vid, jd, status, downsize, totalsize) 更新
	private void report(String url, final String vid, final MainActivity activity, final int jd,
			final long done, final long total) {
		mHandler.sendMessage(mHandler.obtainMessage(1, (int) done, (int) total, url));
		mHandler.post(new Runnable() {
			public void run() {
				activity.updateDownlist(vid, jd + "", "1", done + "", total + "");
			}
		});
	}
}
