/*
 * Static, stateless helpers: a connectivity check, this app's version name and code, a UTF-8 form
 * post to the api, whole-file UTF-8 reading and writing, and readable byte sizes. readFile and
 * writeFile pair up: writeFile creates missing parent folders, and readFile answers "" wherever
 * nothing can be read.
 */
package com.oz.bumimi.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Common {
	// 版本检查接口
	private static final String API_URL = "http://api.videoapp.example/api.php";

	// 网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts like no active network; both give false, as does a
		// network that is still connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getVerName(Context context) {
		try {
			// Looks up this app's own package; the NameNotFound branch returns "" here and -1 in
			// getVerCode as a marker.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Posts the form to the api and returns its answer; a refused connection or another status
	 * than 200 throws.
	 */
	public static StringBuilder post_to_server(List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(API_URL);
		// The form is encoded as UTF-8, and the answer below is decoded the same way.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("status " + response.getStatusLine().getStatusCode());
		}
		return new StringBuilder(EntityUtils.toString(response.getEntity(), "UTF-8"));
	}

	// 读取文件，不存在时返回""
	public static String readFile(String fname) {
		File file = new File(fname);
		if (!file.exists()) {
			return "";
		}
		try (FileInputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoding once at the end keeps a multi-byte character intact when it is split across
			// two 1 KB reads.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 写入文件，目录不存在时先建立
	public static void writeFile(String fname, String content) {
		File file = new File(fname);
		// A bare file name has no parent folder; if mkdirs fails, the open below throws and the
		// error is only printed.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 文件大小格式化
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each unit divides by 1024 with two decimals: 6000 bytes is 5.859 KB, shown as "5.86KB",
		// while 1023 stays "1023B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
