/*
 * Hosts the app's single WebView, loads the bundled HTML page into it and registers this activity
 * with page scripts under the name "bmm", so scripts call the public methods here and receive
 * answers through "javascript:" URLs that run page functions. Each finished page load may open a
 * pending video, starts the version check once, pushes the day's appkey and posts device details
 * to a stats endpoint on a worker thread. Play and download methods join server-supplied prefixes
 * (mainurl, downurl) with video ids, or use local files named "v<id>.mp4" under SdCardUtil paths.
 * Follows, play history, search history and the download list go through DB_* helpers that are
 * created lazily behind the *_on flags.
 */
package com.oz.bumimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.oz.bumimi.R;
import com.oz.bumimi.SdCardUtil;
import com.oz.bumimi.po.POMedia;
import com.oz.bumimi.service.StatusService;
import com.oz.bumimi.service.StatusService_p;
import com.oz.bumimi.ui.base.ArrayAdapter;
import com.oz.bumimi.ui.helper.FileDownloadHelper;
import com.oz.bumimi.ui.player.VitamioPlayerActivity;
import com.oz.bumimi.util.GetDeviceId;
import com.oz.bumimi.util.Md5;
import com.oz.bumimi.video.VideoInterstitialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.afinal.simplecache.ACache;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	// 网络状况
	public static String network = "0";
	// 页面加载完成后要打开的视频
	public static String govideo = "";
	// 上次播放的vid
	String last_vid = "";
	/**
	 * Time of the back press that showed the exit toast; onKeyDown exits only when another back
	 * press comes within 2000 ms of it.
	 */
	private long exitTime = 0;
	/**
	 * Each *_on flag stays 0 until its DB_* helper has been constructed; the accessor methods
	 * check the flag and create the helper on first use.
	 */
	private int db_playhis_on = 0;
	private int db_searchlog_on = 0;
	private int db_downlist_on = 0;
	private int db_gz_on = 0;
	/**
	 * Fetched again with ACache.get on every cache read or write, so no earlier setup is needed.
	 */
	private ACache mCache;
	// 是否打开app
	String openapp = "0";
	/**
	 * Static so the static error_down can reach the page; it holds the view of the most recently
	 * created activity.
	 */
	public static WebView mWebView;
	// 下载的对象
	public FileDownloadHelper mFileDownload;
	// 下载地址前缀
	String downurl = "";
	// 播放地址前缀
	static String playgf_url;
	// 主地址
	public static String mainurl = "";
	/**
	 * APK file name in the external storage root; downFile writes this file and update hands the
	 * same file to the installer, so both must read the same value.
	 */
	String m_appNameStr;
	/**
	 * Created in initVariable on the UI thread, so down() can post work from the download thread
	 * back to that thread.
	 */
	Handler m_mainHandler;
	/**
	 * Created on the first "download started" message; later progress messages look items up in it
	 * by their download key.
	 */
	private FileAdapter mDownloadAdapter;
	/**
	 * Static because the static error_down uses it; a row can only be marked failed after an
	 * accessor has created the helper.
	 */
	static DB_downlist db_downlist;
	DB_gz db_gz;
	DB_playhis db_playhis;
	DB_searchlog db_searchlog;
	AdView adView; // 定义AdView广告条对象
	/**
	 * Set from the server's verCode, or to -1 when the check fails, which keeps it below any
	 * installed version code.
	 */
	long m_newVerCode;// 标记新版本号
	String m_newVerName;// 标记新版本名
	/**
	 * Built in initVariable; doNewVersionUpdate and downFile use it, so initVariable has to run
	 * first, as onPageFinished does before starting the check.
	 */
	ProgressDialog m_progressDlg;// 标记当前进度条对象
	RelativeLayout myLayout;// 页面主元素

	/**
	 * Set in onCreate to the activity being created, so other code can reach the current activity.
	 */
	public static MainActivity instance = null;
	/**
	 * Counts started downloads: raised before each newDownloadFile call and lowered again if that
	 * call throws.
	 */
	public static int downing_nums = 0;
	public static int playad_nums = 0;
	public static String adfinish = "0";

	/**
	 * Set by guuid only when it reads uuid.txt; on a first run guuid writes a new id to the file
	 * but leaves this field empty until a later guuid call reads the file back.
	 */
	public static String uuid = "";

	/**
	 * Computed once by getappkey and then reused for the life of the process; playv and startdown
	 * append it to request URLs.
	 */
	public static String appkey = "";

	/**
	 * Runs on the worker thread started by postInfo2Server: it sends mobileinfo as the s parameter
	 * of a GET, appended without URL encoding, and hands the cleaned response to postinfo_handler
	 * in a Bundle under "value".
	 */
	Runnable postinfo = new Runnable()
	{
		@Override
		public void run()
		{
			String url = "";
			url = urlget("http://stats.videoapp.example/stat.php?s=" + mobileinfo);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", url);
			msg.setData(data);
			postinfo_handler.sendMessage(msg);
		}
	};
	/**
	 * Receives the stats reply on the UI thread; the value is read out of the Bundle and not used
	 * further.
	 */
	Handler postinfo_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
		}
	};
	/**
	 * Receives progress from FileDownloadHelper, where msg.obj names the download key: 0 registers
	 * a new item, 1 updates its progress, 2 looks it up, and 3 shows the key text as a toast. A
	 * case-1 message needs an earlier case-0 message for the same key, because it reads the
	 * adapter and the item created there.
	 */
	public Handler mDownloadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String key = msg.obj.toString();
			switch (msg.what)
			{
			case 0:
				POMedia po = new POMedia();
				// The local path is read from the helper's own key-to-path map, so the helper must
				// have stored the key before it sends this message.
				po.path = mFileDownload.mDownloadUrls.get(key);
				File f = new File(po.path);
				po.title = f.getName();
				po.status = 0;
				po.file_size = 0;
				if (mDownloadAdapter == null)
				{
					List<POMedia> items = new ArrayList<POMedia>();
					mDownloadAdapter = new FileAdapter(MainActivity.this, items);
					mDownloadAdapter.add(po, key);
				} else
				{
					mDownloadAdapter.add(po, key);
					mDownloadAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				POMedia upPo = mDownloadAdapter.getItem(key);
				upPo.temp_file_size = msg.arg1;
				upPo.file_size = msg.arg2;
				// Progress is kept in tenths: arg1=350 and arg2=1000 give 0.35*10=3.5, which the
				// cast turns into 3. When arg2 is 0 the double division gives Infinity (cast to
				// Integer.MAX_VALUE, then capped to 10) or NaN for 0/0 (cast to 0).
				int jd = (int) (msg.arg1 * 1.0 / msg.arg2 * 10);
				upPo.status = jd > 10 ? 10 : jd;
				mDownloadAdapter.notifyDataSetChanged();
				break;
			case 2:
				mDownloadAdapter.getItem(key);
				break;
			case 3:
				Toast.makeText(MainActivity.this, key, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 获得屏幕的高度和宽度
	private String getHeightAndWidth()
	{
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		return width + "_" + height;
	}

	// 获取手机信息
	private String getmInfo()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String dId = tm.getDeviceId();
		String sId = tm.getSubscriberId();
		String model = android.os.Build.MODEL;
		String bands = android.os.Build.BRAND;
		String num = tm.getLine1Number();
		return dId + "_" + sId + "_" + model + "_" + bands + "_" + num;
	}

	/**
	 * Returns the bare names, not paths, of the regular files in the folder whose trimmed name
	 * ends in ".mp4" in any letter case. If the path is not a readable directory, listFiles
	 * returns null and the loop throws a NullPointerException.
	 */
	public static Vector<String> GetVideoFileName(String fileAbsolutePath)
	{
		Vector<String> vecFile = new Vector<String>();
		File file = new File(fileAbsolutePath);
		File[] subFile = file.listFiles();

		for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++)
		{
			// 判断是否为文件夹
			if (!subFile[iFileLength].isDirectory())
			{
				String filename = subFile[iFileLength].getName();
				// 判断是否为MP4结尾
				if (filename.trim().toLowerCase().endsWith(".mp4"))
				{
					vecFile.add(filename);
				}
			}
		}
		return vecFile;
	}

	/**
	 * Built by postInfo2Server just before it starts the postinfo thread, which reads it.
	 */
	private static String mobileinfo;

	/**
	 * The no-title feature is requested before setContentView, as Android requires; the WebView is
	 * configured before the bundled index page is loaded, and SdCardUtil.getSdPath runs before
	 * guuid, which builds its file path from SdCardUtil.mempath_down.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 取消自己默认的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.fragment_pager);
		mWebView = (WebView) findViewById(R.id.webview);
		initWebView();
		clearAndLoad("file:///android_asset/html/index.html");
		// 检查SD卡中uuid
		SdCardUtil.getSdPath();
		guuid();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	public void openOptionsMenu()
	{
		super.openOptionsMenu();
	}

	/**
	 * Stops active downloads and destroys the banner before the ad SDK is shut down and before
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy()
	{
		if (mFileDownload != null)
		{
			mFileDownload.stopAll();
		}
		if (adView != null)
		{
			adView.destroy();
		}
		BaiduXAdSDKContext.exit();// 加此方法可以彻底退出XAdSDK中的所有service
		// 广告结束
		super.onDestroy();
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException when no app can open it.
	 */
	public void open_window(String url)
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * 取消通知栏通知
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Cancels the notification whose id is this layout's resource id, so any code that posts
		// that notification has to use the same id.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.layout.fragment_pager);
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids 1 (refresh) and 2 (exit) are the ids that onOptionsItemSelected switches on.
		menu.add(1, 1, 1, "刷新");
		menu.add(2, 2, 2, "退出");
		return true;
	}

	/**
	 * 菜单事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:
			mWebView.reload();
			break;
		case 2:
			exitapp();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The branch order matters: back with page history goes back and removes the banner, so
		// the double-press exit only comes into play on the first page. Example: exitTime 0 and a
		// press at 10000 ms gives a gap above 2000, so a toast shows and exitTime becomes 10000; a
		// press at 11500 ms gives a gap of 1500, so the app exits.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			super.openOptionsMenu();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack(); // 后退
			closeAd();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else
			{
				exitapp();
			}
		} else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 退出app事件
	private void exitapp()
	{
		// Exit is requested through the page's closeapp function instead of finishing here.
		mWebView.loadUrl("javascript:closeapp()");
	}

	// 初始化变量
	private void initVariable()
	{
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this);
		// 设置进度条风格，风格为水平进度条
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 的进度条是否不明确
		m_progressDlg.setIndeterminate(false);
		m_appNameStr = "videoapp.apk";
	}

	// 清空当前页面并加载地址
	private void clearAndLoad(String url)
	{
		// Clears what is shown before loading, so the old page is not visible while the new one
		// loads.
		mWebView.clearView();
		mWebView.loadUrl(url);
	}

	// 更新webview配置
	private void initWebView()
	{
		// The cache mode is fixed by the connection state when this runs: LOAD_DEFAULT when
		// online, LOAD_CACHE_ELSE_NETWORK when offline. The app cache limit is 1024*1024*8 =
		// 8,388,608 bytes, stored in the app's cache directory.
		WebSettings settings = mWebView.getSettings();
		mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		mWebView.setHorizontalScrollBarEnabled(false); // 水平不显示滚动条
		settings.setJavaScriptEnabled(true); // 允许执行javascript
		settings.setDefaultTextEncodingName("UTF-8");

		// 判断网络是否有连通
		if (Common.isNetworkAvailable(this))
		{
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			network = "1";
		} else
		{
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 启用h5local storage
		settings.setDomStorageEnabled(true);
		// 设置缓存的最大容量
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCacheDir);
		// 启用应用缓存
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		// 设置js interface
		mWebView.addJavascriptInterface(this, "bmm");
		// 设置js加载dialog
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result)
			{
				new AlertDialog.Builder(view.getContext())
						.setTitle("提示信息")
						.setMessage(message)
						.setPositiveButton("确定", null)
						.setCancelable(false).create().show();
				result.confirm();
				return true;
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				// 播放视频
				if (!govideo.equals(""))
				{
					// The value goes in raw, so it must already be a valid script literal; for
					// example govideo "123" produces goVideo(123,1).
					mWebView.loadUrl("javascript:goVideo(" + govideo + ",1)");
					govideo = "";
				}
				// 检测是否更新
				if (openapp == "0")
				{
					initVariable();
					// 后台线程进去检查是否有更新
					checkNewestVersionAsyncTask m_checkNewestVersionTask = new checkNewestVersionAsyncTask();
					m_checkNewestVersionTask.execute();

					openapp = "1";
				}
				getappkey();
				postInfo2Server();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				network = "0";
				if (Common.isNetworkAvailable(MainActivity.this))
				{
					network = "1"; // 判断网络是否可用
				}
				// Only the app's own pages get the bmm bridge; other links open in the browser.
				if (!url.startsWith("file:///android_asset/"))
				{
					open_window(url);
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 弹出新版本更新对话框 name：doNewVersionUpdate
	 * param:无 return:无
	 */
	private void doNewVersionUpdate()
	{
		String verName = Common.getVerName(getApplicationContext());
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" ,");
		sb.append("发现新版本：");
		sb.append(m_newVerName);
		sb.append(" ,");
		sb.append("是否更新？");
		sb.append("\n");
		sb.append("更新内容：优化若干细节问题!");
		sb.append("\n");
		sb.append("温馨提示：如果更新失败，请先卸载本应用，然后到视频应用官网下载app安装即可（更新成功后，缓存视频会在，请放心升级）");
		AlertDialog dialog = new AlertDialog.Builder(this)

		.setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								Intent myintent = new Intent(MainActivity.this,
										StatusService_p.class);
								Intent myintent_2 = new Intent(
										MainActivity.this, StatusService.class);
								stopService(myintent);
								stopService(myintent_2);
								// 设置ProgressDialog 标题
								m_progressDlg.setTitle("正在下载");
								// 设置ProgressDialog 提示信息
								m_progressDlg.setMessage("请稍候...");
								// 下载
								downFile("http://img.videoapp.example/app/videoapp.apk");

							}

						}).create();// 创建

		// 显示对话框
		dialog.show();
	}

	/**
	 * 从服务器端下载APK文件 name：downFile
	 * param:URL(APK文件下载地址) return:无
	 */
	private void downFile(final String url)
	{
		// 显示进度条
		m_progressDlg.show();
		new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try
				{
					response = client.execute(get);
					// An error page is not an update: it ends like a lost connection.
					if (response.getStatusLine().getStatusCode() != 200)
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					// 获取文件大小
					long length = entity.getContentLength();
					// 设置进度条的最大值
					m_progressDlg.setMax((int) length);
					// 获取输入流
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null)
					{
						File file = new File(Environment
								.getExternalStorageDirectory(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int ch = -1;
						// 已读取的字节数
						int count = 0;
						while ((ch = is.read(b)) != -1)
						{
							fileOutputStream.write(b, 0, ch);
							count += ch;
							if (length > 0)
							{
								// 如果文件大小已知的话，就设置进度条的已经进行的进度值
								m_progressDlg.setProgress(count);
							}
						}
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null)
					{
						fileOutputStream.close();
					}
					// The install step is reached only after the whole body has been written and
					// the stream closed; any IOException skips it and only closes the dialog.
					down();
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
					m_progressDlg.cancel();
				} catch (IOException e)
				{
					e.printStackTrace();
					m_progressDlg.cancel();
				}
			}
		}.start();
	}

	/**
	 * down方法 name：down param:无 return:无
	 */
	private void down()
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_progressDlg.cancel();
				update();
			}

		});
	}

	/**
	 * 更新方法 name：update param:无 return:无
	 */
	void update()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), m_appNameStr)),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 检查新版方法 return:无
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			// if get the newest version, compare it with current version
			if (postCheckNewestVersionCommand2Server())
			{
				int curVerCode = Common.getVerCode(getApplicationContext());
				if (m_newVerCode > curVerCode)
				{
					// current version is not the newest.
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// dialog to download
				doNewVersionUpdate();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	/**
	 * 发送命令给服务器方法 return:无
	 */
	private Boolean postCheckNewestVersionCommand2Server()
	{
		StringBuilder sb = new StringBuilder();
		Boolean flag = true;
		try
		{
			List params = new ArrayList();
			params.add(new BasicNameValuePair("action", "checkNewestVersion"));
			sb = Common.post_to_server(params);
			JSONArray jArray = new JSONArray(sb.toString());
			if (jArray.length() > 0)
			{
				int m_id = jArray.getJSONObject(0).getInt("id");
				if (m_id == 1)
				{
					flag = true;
					m_newVerName = jArray.getJSONObject(0).getString("verName");
					mainurl = jArray.getJSONObject(0).getString("mainurl_new");
					downurl = jArray.getJSONObject(0).getString("downurl");
					playgf_url = jArray.getJSONObject(0)
							.getString("playgf_url");
					m_newVerCode = jArray.getJSONObject(0).getLong("verCode");
				} else
				{
					flag = false;
				}
			} else
			{
				flag = false;
			}
		} catch (Exception e)
		{
			m_newVerName = "";
			m_newVerCode = -1;
			mainurl = "http://play.videoapp.example:806/video_app_new.php?url=";
			downurl = "http://play.videoapp.example:806/video_down.php?url=";
			playgf_url = "http://playes.videoapp.example:806/playgf.php?url=";
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取UUID name：guuid param:空 return:String
	 */
	public String guuid()
	{
		String str = "";
		String uuid_fname = SdCardUtil.mempath_down + "uuid.txt";
		File mfile = new File(uuid_fname);
		if (mfile.exists())
		{
			uuid = Common.readFile(uuid_fname);
		} else
		{
			uuid = "";
		}
		if (uuid.equals(""))
		{
			GetDeviceId deviceId = new GetDeviceId(this);
			str = deviceId.getCombinedId();
			Common.writeFile(uuid_fname, str);
		} else
		{
			str = uuid;
		}
		return str;
	}

	/**
	 * mobileinfo has eight "_"-joined parts: the id, the five telephony and build fields, then
	 * width and height. The method returns false only if building that string throws, for example
	 * a SecurityException from TelephonyManager; the network result never reaches this return
	 * value.
	 */
	private Boolean postInfo2Server()
	{
		Boolean flag = true;
		try
		{
			mobileinfo = guuid() + "_" + getmInfo() + "_"
					+ getHeightAndWidth();
			new Thread(postinfo).start();
			flag = true;
		} catch (Exception e)
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * 广告条初始化 name：showbanner param:无 return:无
	 */
	private void showbanner()
	{
		AdSettings
				.setKey(new String[]
				{ "baidu", "中 国 " });
		if (adView != null)
		{
			adView.destroy();
		}
		// 创建广告View
		adView = new AdView(MainActivity.this, "YOUR_BAIDU_AD_PLACE_ID");

		adView.setListener(new AdViewListener()
		{
			@Override
			public void onAdSwitch()
			{
				// 广告切换回调
				Log.w("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info)
			{
				// 广告已经渲染出来
				Log.w("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView adView)
			{
				// 资源已经缓存完毕，还未曝光
				Log.w("", "onAdReady " + adView);
			}

			@Override
			public void onAdFailed(String reason)
			{
				// 请求广告无填充
				Log.w("", "onAdFailed " + reason);
			}

			@Override
			public void onAdClick(JSONObject info)
			{
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 将adView添加到父控件底部
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout wrap = (RelativeLayout) findViewById(R.id.dwrap);
		myLayout = wrap;
		wrap.addView(adView, params);
	}

	/**
	 * 把uuid输出到页面 name：getuuid return:无
	 */
	public void getuuid()
	{
		String str = guuid();
		mWebView.loadUrl("javascript:setuuid('" + str + "')");
	}

	/**
	 * 生成当天的appkey并输出到页面 name：getappkey return:无
	 */
	public void getappkey()
	{
		if (appkey.equals(""))
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());
			String strDate = formatter.format(curDate);
			appkey = Md5.getMD5(
					guuid() + "YOUR_APPKEY_SALT" + strDate)
					.toLowerCase();
		}
		mWebView.loadUrl("javascript:setappkey('" + appkey + "')");
	}

	/**
	 * 获取静态文件
	 */
	public String getRequest(String turl)
	{
		String rsp = "";
		HttpGet mp = null;
		HttpClient httpclient = null;
		try
		{
			mp = new HttpGet(turl);
			httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(mp);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				rsp = EntityUtils.toString(response.getEntity());
				rsp = rsp.replaceAll("\r", "");
				rsp = rsp.replaceAll("\t", "");
				rsp = rsp.replaceAll("\n", "");
				rsp = rsp.replaceAll(" ", "");
			} else
			{
				rsp = "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rsp;
	}

	/******************** js 调用 ********************/

	/**
	 * 清空webview历史 return:无
	 */
	public void clearhis()
	{
		mWebView.clearHistory();
	}

	/**
	 * 缓存内容 name：cache_to_mobile return:无
	 */
	public void cache_to_mobile(String key, String cacheStr)
	{
		mCache = ACache.get(this);
		mCache.put(key, cacheStr);
	}

	/**
	 * 读取缓存内容 name：readcache
	 * 无缓存时调用fun，有缓存时把缓存内容传给nofun_s
	 */
	public void readcache(String key, String jquery, String fun, String nofun_s)
	{
		mCache = ACache.get(this);
		String tjson = mCache.getAsString(key);
		if (tjson == null || tjson.equals(""))
		{
			mWebView.loadUrl("javascript:" + fun + "('" + key + "','" + jquery
					+ "')");
		} else
		{
			tjson = tjson.trim();
			tjson = tjson.replace("\"", "\\\"");
			tjson = tjson.replace("'", "\\'");
			mWebView.loadUrl("javascript:" + nofun_s + "('" + tjson + "','"
					+ jquery + "','1')");
		}
	}

	/**
	 * 用内置播放器播放 return:无
	 */
	public void playBySys(String m3u8, String id, String tab, String dstatus,
			String pid)
	{
		String tmp_vTitle = tab;
		// 是否有下载
		int j_video_has_down = 0;
		if (!last_vid.equals(id))
		{
			last_vid = id;
		}
		String tmp_vurl = m3u8;

		// see if disk have this file;
		if (dstatus.equals("100"))
		{
			SdCardUtil.getSdPath();
			String sec_path = "";
			if (!SdCardUtil.sdpath_down.equals(""))
			{
				sec_path = SdCardUtil.sdpath_down;
			} else
			{
				sec_path = SdCardUtil.mempath_down;
			}
			if (!sec_path.equals(""))
			{
				// Example: id "42" and download folder "<sd>/" give "<sd>/v42.mp4"; if that file
				// is absent, mempath_down + "v42.mp4" is tried.
				String tmp_file_name = sec_path + "v" + id + ".mp4";
				File f = new File(tmp_file_name);
				if (f.exists())
				{
					j_video_has_down = 1;
					tmp_vurl = tmp_file_name;
				} else
				{
					String tmp_file_name2 = SdCardUtil.mempath_down + "v" + id
							+ ".mp4";
					f = new File(tmp_file_name2);
					if (f.exists())
					{
						j_video_has_down = 1;
						tmp_vurl = tmp_file_name2;
					}
				}
			}

		}
		// Fills mainurl, or its fallback, with a blocking network round trip before the online URL
		// is built.
		if (mainurl.equals(""))
		{
			postCheckNewestVersionCommand2Server();
		}
		if (j_video_has_down == 0)// 本地无缓存,使用线上地址
		{
			if (network.equals("1"))
				tmp_vurl = mainurl + m3u8;
		}
		if (tmp_vurl.equals(""))
		{
			Toast.makeText(getApplicationContext(), "抱歉，不能播放，请检查网络是否正常!",
					Toast.LENGTH_LONG).show();
		} else
		{
			// 插播广告已停用
			boolean ad_on = false;
			if (playad_nums == 0)
			{
				if (1 == 0)
				{
					ad_on = true;
					playad_nums++;
				}
			}
			if (ad_on)
			{
				ad_on = false;

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					ad_on = false;
			}
			// 播放视频
			if (ad_on)
			{
				final String tmp_vTitle1 = tmp_vTitle;
				final String tmp_vurl2 = tmp_vurl;
				playad_nums++;
				Intent ad_intent = new Intent(this,
						VideoInterstitialActivity.class);
				startActivity(ad_intent);
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask()
				{
					public void run()
					{
						try
						{
							if (adfinish.equals("1"))
							{
								startplaySys(tmp_vTitle1, tmp_vurl2);
								cancel();
							}
						} catch (Exception err)
						{

						}
					}
				};
				timer.schedule(timerTask, 6000, 10);
			} else
			{
				startplaySys(tmp_vTitle, tmp_vurl);
			}
		}
	}

	/**
	 * 提示信息 return:无
	 */
	public void tips(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * get myhome ( js 调用/webview go/back) return:无
	 */
	public void go_webhome(String url_type_s)
	{
		String tmp_url = mWebView.getUrl();
		if (!tmp_url.contains(url_type_s))
		{
			int num = 0;
			WebBackForwardList mWebBackForwardList = mWebView
					.copyBackForwardList();
			int ncurnum = mWebBackForwardList.getCurrentIndex();
			for (int i = ncurnum; i > 0; i--)
			{
				if (mWebBackForwardList.getItemAtIndex(i) != null)
				{
					String tmp_url_2 = mWebBackForwardList.getItemAtIndex(i)
							.getUrl();
					if (tmp_url_2.contains(url_type_s))
					{
						break;
					} else
					{
						num--;
					}
				}
			}
			mWebView.goBackOrForward(num);
		}
	}

	/**
	 * js调用 网络是否通畅 return:无
	 */

	public void ok_network()
	{
		if (Common.isNetworkAvailable(this))
		{
			network = "1";
		} else
		{
			network = "0";
		}
		mWebView.loadUrl("javascript:ok_network('" + network + "')");
	}

	/**
	 * url get 请求
	 */

	public String urlget(String url)
	{
		String rsp = "";
		HttpGet mp = null;
		HttpClient httpclient = null;
		try
		{
			mp = new HttpGet(url);
			httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(mp);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				rsp = EntityUtils.toString(response.getEntity());
				rsp = rsp.replaceAll("\r", "");
				rsp = rsp.replaceAll("\t", "");
				rsp = rsp.replaceAll("\n", "");
				rsp = rsp.replaceAll(" ", "");
			} else
			{
				rsp = "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * 关闭广告
	 */

	public void closeAd()
	{
		if (adView != null)
		{
			adView.destroy();
			myLayout.removeView(adView);
		}
	}

	/**
	 * 网页后退
	 */

	public void goback()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		mWebView.loadUrl("javascript:history.go(-1)");
	}

	/**
	 * 其他播放器播放
	 */

	public void playgf(String vurl, String vid, String title)
	{
		Intent it = new Intent(this, EswVideoActivity.class);
		it.setData(Uri.parse(vurl));
		it.putExtra("displayName", title);
		it.putExtra("videoid", vid);
		startActivity(it);
	}

	/**
	 * 播放本地已下载的视频
	 */
	public void playlocation(String m3u8, String vid, String title,
			String dstatus, String pid)
	{
		String tmp_vurl = "";

		// see if disk have this file;
		if (dstatus.equals("100"))
		{
			SdCardUtil.getSdPath();
			String sec_path = "";
			if (!SdCardUtil.sdpath_down.equals(""))
			{
				sec_path = SdCardUtil.sdpath_down;
			} else
			{
				sec_path = SdCardUtil.mempath_down;
			}
			if (!sec_path.equals(""))
			{
				String tmp_file_name = sec_path + "v" + vid + ".mp4";
				File f = new File(tmp_file_name);
				if (f.exists())
				{
					tmp_vurl = tmp_file_name;
				} else
				{
					String tmp_file_name2 = SdCardUtil.mempath_down + "v"
							+ vid + ".mp4";
					f = new File(tmp_file_name2);
					if (f.exists())
					{
						tmp_vurl = tmp_file_name2;
					}
				}
			}

		}

		if (!tmp_vurl.equals(""))
		{
			Intent intent = new Intent(this, VitamioPlayerActivity.class);
			intent.setData(Uri.parse(tmp_vurl));
			intent.putExtra("displayName", title);
			startActivityForResult(intent, 0);
		} else
		{
			Toast.makeText(getApplicationContext(), "播放地址不存在，无法播放!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用Vitamio播放器播放
	 */
	public void startplaySys(String tmp_vTitle, String tmp_vurl)
	{
		Intent intent = new Intent(this, VitamioPlayerActivity.class);
		intent.setData(Uri.parse(tmp_vurl));
		intent.putExtra("displayName", tmp_vTitle);
		startActivity(intent);
	}

	/**
	 * 播放
	 */

	public void playv(String m3u8, String id, String tab, String dstatus,
			String pid)
	{
		String tmp_vTitle = tab;
		// 是否有下载
		int j_video_has_down = 0;
		if (!last_vid.equals(id))
		{
			last_vid = id;
		}
		String tmp_vurl = m3u8;

		// see if disk have this file;
		if (dstatus.equals("100"))
		{
			SdCardUtil.getSdPath();
			String sec_path = "";
			if (!SdCardUtil.sdpath_down.equals(""))
			{
				sec_path = SdCardUtil.sdpath_down;
			} else
			{
				sec_path = SdCardUtil.mempath_down;
			}
			if (!sec_path.equals(""))
			{
				String tmp_file_name = sec_path + "v" + id + ".mp4";
				File f = new File(tmp_file_name);
				if (f.exists())
				{
					j_video_has_down = 1;
					tmp_vurl = tmp_file_name;
				} else
				{
					String tmp_file_name2 = SdCardUtil.mempath_down + "v" + id
							+ ".mp4";
					f = new File(tmp_file_name2);
					if (f.exists())
					{
						j_video_has_down = 1;
						tmp_vurl = tmp_file_name2;
					}
				}
			}

		}
		if (mainurl.equals(""))
		{
			postCheckNewestVersionCommand2Server();
		}
		if (j_video_has_down == 0)// 本地无缓存,使用线上地址
		{
			// Example: mainurl "M?url=", m3u8 "abc", appkey "k" and uuid "u" give
			// "M?url=abc&appkey=k&uuid=u&newc=1"; m3u8 is appended raw, so mainurl has to end
			// where a parameter value is expected.
			tmp_vurl = mainurl + m3u8 + "&appkey=" + appkey + "&uuid=" + uuid
					+ "&newc=1";
		}
		if (tmp_vurl.equals(""))
		{
			Toast.makeText(getApplicationContext(), "抱歉，不能播放，请检查网络是否正常!",
					Toast.LENGTH_LONG).show();
		} else
		{
			// 插播广告已停用
			boolean ad_on = false;
			if (playad_nums == 0)
			{
				if (1 == 0)
				{
					ad_on = true;
					playad_nums++;
				}
			}
			if (ad_on)
			{
				ad_on = false;

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					ad_on = false;
			}
			// 播放视频
			if (ad_on)
			{
				final String tmp_vTitle1 = tmp_vTitle;
				final String tmp_vurl2 = tmp_vurl;
				playad_nums++;
				Intent ad_intent = new Intent(this,
						VideoInterstitialActivity.class);
				startActivity(ad_intent);
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask()
				{
					public void run()
					{
						try
						{
							if (adfinish.equals("1"))
							{
								cancel();
								// 自己的播放器
								Intent intent = new Intent(MainActivity.this,
										VitamioPlayerActivity.class);
								intent.setData(Uri.parse(tmp_vurl2));
								intent.putExtra("displayName", tmp_vTitle1);
								intent.putExtra("videoid", id);
								startActivity(intent);
							}
						} catch (Exception err)
						{

						}
					}
				};
				timer.schedule(timerTask, 6000, 10);
			} else
			{
				if (j_video_has_down == 0)// 自己的播放器
				{
					Intent intent = new Intent(this, VitamioPlayerActivity.class);
					intent.setData(Uri.parse(tmp_vurl));
					intent.putExtra("displayName", tmp_vTitle);
					intent.putExtra("videoid", id);
					startActivity(intent);
				} else
				// 本地文件交给系统播放器
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("title", tmp_vTitle);
					intent.setDataAndType(Uri.parse(tmp_vurl), "video/*");
					try
					{
						startActivity(intent);
					} catch (Exception e)
					{

					}
				}
			}
		}
	}

	/**
	 * 开始下载
	 */

	public void startdown(String videoid)
	{
		List<Object[]> all_list = db_downlist.select(Integer
				.parseInt(videoid));
		try
		{
			String turl = "";
			String vid = "";
			String tpid = "";
			for (Object[] obj : all_list)
			{
				vid = obj[1].toString();
				turl = obj[5].toString();
				tpid = obj[9].toString();
			}
			if (turl.equals(""))
			{
				turl = getRequest("http://api.videoapp.example/api.php?op=vurl&videoid="
						+ vid);
			}
			if (!turl.equals(""))
			{
				if (downurl.equals(""))
				{
					postCheckNewestVersionCommand2Server();
				}
				mFileDownload = new FileDownloadHelper(mDownloadHandler);
				turl = downurl + turl + "&appkey=" + appkey + "&uuid=" + uuid;
				String fileName = "v" + vid + ".mp4";
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()))
				{
					String sd = SdCardUtil.getSdPath();
					File pp = new File(sd);
					if (!pp.exists())
					{
						pp.mkdirs();
					}
					sd += fileName;
					try
					{
						downing_nums++;
						mFileDownload.newDownloadFile(turl, sd, vid, mWebView,
								tpid);
					} catch (Exception err)
					{
						downing_nums--;
					}
				} else
				{
					Toast.makeText(getApplicationContext(), "下载失败，请检查SD卡是否有足够空间!",
							1000).show();
				}
			}
		} catch (Exception e)
		{
			// Any failure inside the try marks the row failed in the database and tells the page
			// through its error_down function.
			error_down(videoid);
		}

	}

	/**
	 * 退出app
	 */
	public void closeapp()
	{
		this.finish();
		System.exit(0);
	}

	/**
	 * 获取下载缓存
	 */
	public static String getdownvc_from_net(String tvid)
	{
		String mstrResult = "";
		if (tvid.equals(""))
		{
			return mstrResult;
		}
		if (!uuid.equals(""))
		{
			String fname = SdCardUtil.mempath_down + "downcache" + tvid
					+ ".txt";
			String url = "http://api.videoapp.example/index.php?m=content&c=index&a=show&catid=5&id="
					+ tvid + "&in=app&downmrg=1&uuid=" + uuid;
			try
			{
				HttpGet request = new HttpGet(url);
				HttpResponse response = new DefaultHttpClient()
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					String result = EntityUtils
							.toString(response.getEntity());
					result = result.replaceAll("\r", "");
					result = result.replaceAll("\t", "");
					result = result.replaceAll("\n", "");
					mstrResult = result;
					Common.writeFile(fname, mstrResult);
				}
			} catch (Exception e)
			{
			}
		}
		return mstrResult;
	}

	/**
	 * 获取全部下载缓存
	 */
	public static String getdownc_from_net()
	{
		String mstrResult = "";
		if (!network.equals("1"))
		{
			return mstrResult;
		}
		if (!uuid.equals(""))
		{
			String fname = SdCardUtil.mempath_down + "downcache.txt";
			String url = "http://api.videoapp.example/api.php?op=app&a=cachevideo&action=all&uuid="
					+ uuid;
			try
			{
				HttpGet request = new HttpGet(url);
				HttpResponse response = new DefaultHttpClient()
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					String result = EntityUtils
							.toString(response.getEntity());
					result = result.replaceAll("\r", "");
					result = result.replaceAll("\t", "");
					result = result.replaceAll("\n", "");
					mstrResult = result;
					Common.writeFile(fname, mstrResult);
				}
			} catch (Exception e)
			{
			}
		}
		return mstrResult;
	}

	/**
	 * 删除一个视频（传入所有id）
	 */
	public void delv(String allids)
	{
		if (allids.equals(""))
		{
			return;
		}
		String[] idlist = allids.split(",");
		for (int i = 0, len = idlist.length; i < len; i++)
		{
			deletef(idlist[i]);
		}
	}

	/**
	 * 删除一个视频（传入vid）
	 */
	public void deletef(String id)
	{
		String n_mstrFilePath = SdCardUtil.sdpath_down + "v" + id + ".mp4";
		File n_mFile = new File(n_mstrFilePath);

		if (n_mFile.exists())
		{
			try
			{
				n_mFile.delete();
			} catch (Exception err)
			{

			}
		} else
		{
			n_mstrFilePath = SdCardUtil.mempath_down + "v" + id + ".mp4";
			n_mFile = new File(n_mstrFilePath);
			if (n_mFile.exists())
			{
				try
				{
					n_mFile.delete();
				} catch (Exception err)
				{

				}
			}
		}
	}

	/**
	 * 获取下载缓存
	 */
	public void downcachev(String tvid)
	{
		String mstrResult = "{}";
		if (network.equals("1"))
		{
			mstrResult = getdownvc_from_net(tvid);
		}
		if (network.equals("0"))
		{
			String fname = SdCardUtil.mempath_down + "downcache" + tvid
					+ ".txt";
			File mfile = new File(fname);
			if (mfile.exists())
			{
				mstrResult = Common.readFile(fname);
				if (mstrResult.length() > 10)
				{} else
				{
					mstrResult = "{}";
				}
			}
		}
		// JSONObject.quote turns the text into an escaped string literal, so the page function
		// receives a string it has to parse itself.
		mWebView.loadUrl("javascript:downcachev(" + JSONObject.quote(mstrResult) + ")");
	}

	/**
	 * 获取下载缓存
	 */
	public void downcache(String fm)
	{
		String mstrResult = "{}";
		if (fm.equals("0"))
		{
			mstrResult = getdownc_from_net();
			mWebView.loadUrl("javascript:downcache(" + JSONObject.quote(mstrResult) + ")");
		} else
		{
			String fname = SdCardUtil.mempath_down + "downcache.txt";
			File mfile = new File(fname);
			if (mfile.exists())
			{
				mstrResult = Common.readFile(fname);
				if (mstrResult.length() > 10)
				{} else
				{
					mstrResult = "{}";
				}
			} else
			{
				mstrResult = getdownc_from_net();
			}
			mWebView.loadUrl("javascript:downcache(" + JSONObject.quote(mstrResult) + ")");
		}
	}

	/**
	 * 保存默认下载路径
	 */
	public void set_defpath(String dpath)
	{
		String fpath = SdCardUtil.mempath_down + "def_downpath.txt";
		Common.writeFile(fpath, dpath);

	}

	/**
	 * 输出默认下载路径
	 */
	public void get_defpath()
	{
		SdCardUtil.getSdPath();
		String fpath = SdCardUtil.mempath_down + "def_downpath.txt";
		fpath = Common.readFile(fpath);
		mWebView.loadUrl("javascript:out_defpath('" + fpath + "')");
	}

	/**
	 * 输出sd卡信息
	 */
	public void readSdCard()
	{
		SdCardUtil.getSdPath();
		String tdpath = SdCardUtil.sdpath;
		String tmpdpath = "";
		if (tdpath.equals(""))
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()))
			{
				tdpath = Environment.getExternalStorageDirectory().getPath();
				tmpdpath = tdpath + "/bmm_video/";
			}
		} else
		{
			tmpdpath = SdCardUtil.sdpath_down;
		}

		if (tdpath.equals(""))
		{
			return;
		}
		StatFs stat = new StatFs(tdpath);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();

		String result = Common.formatFileSize(totalBlocks * blockSize);
		String resultv = Common.formatFileSize(availableBlocks * blockSize);
		result = tmpdpath + "，共" + result + "，剩余" + resultv;
		mWebView.loadUrl("javascript:outSdCard('" + result + "')");
	}

	/**
	 * 输出手机内存信息
	 */
	public void readSysCard()
	{
		SdCardUtil.getSdPath();
		String tdpath = SdCardUtil.mempath;
		StatFs stat = new StatFs(tdpath);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();

		String result = Common.formatFileSize(totalBlocks * blockSize);
		String resultv = Common.formatFileSize(availableBlocks * blockSize);
		result = tdpath + "，共" + result + "，剩余" + resultv;
		mWebView.loadUrl("javascript:outSysCard('" + result + "')");
	}

	/**
	 * 获取全部关注
	 */

	public void getAllGz()
	{
		String tStr = "";
		if (db_gz_on == 0)
		{
			db_gz = new DB_gz(this);
			db_gz_on = 1;
		}
		List<Object[]> trs = db_gz.findAll();
		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("pid", objl[1].toString());
				reo.put("ptitle", objl[2].toString());
				jrs.put(reo);
			}
			j.put("guanzhu", jrs);
			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:gz_from_db('" + tStr + "')");
	}

	/**
	 * 添加关注
	 */

	public void addGz(String pid, String ptitle)
	{
		if (db_gz_on == 0)
		{
			db_gz = new DB_gz(this);
			db_gz_on = 1;
		}
		if (pid.equals(""))
		{

		} else
		{
			db_gz.insert(Integer.parseInt(pid), ptitle);
		}
	}

	/**
	 * 删除关注
	 */

	public void delGz(String pid)
	{
		if (db_gz_on == 0)
		{
			db_gz = new DB_gz(this);
			db_gz_on = 1;
		}
		if (pid.equals(""))
		{

		} else
		{
			db_gz.del(Integer.parseInt(pid));
		}
	}

	/**
	 * 清空关注
	 */

	public void clearGz()
	{
		db_gz.clear();
		mWebView.loadUrl("javascript:page_refresh()");
	}

	/**
	 * 是否关注
	 */

	public void isgz(String pid)
	{
		if (db_gz_on == 0)
		{
			db_gz = new DB_gz(this);
			db_gz_on = 1;
		}
		if (pid.equals(""))
		{

		} else
		{
			if (db_gz.is_gz(Integer.parseInt(pid)))
			{
				mWebView.loadUrl("javascript:is_gz('1')");
			} else
			{
				mWebView.loadUrl("javascript:is_gz('0')");
			}
		}
	}

	/**
	 * 获取观看历史（按pid）
	 */

	public void getAllPlayhis()
	{
		String tStr = "";
		if (db_playhis_on == 0)
		{
			db_playhis = new DB_playhis(this);
			db_playhis_on = 1;
		}
		List<Object[]> trs = db_playhis.findAllpid();
		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("vid", objl[1].toString());
				reo.put("title", objl[2]);
				reo.put("lastplay", objl[3].toString());
				reo.put("pid", objl[4].toString());
				jrs.put(reo);
			}
			j.put("vhistory", jrs);
			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:playhis_from_db('" + tStr + "')");
	}

	/**
	 * 获取全部观看历史
	 */

	public void getPlayhis()
	{
		String tStr = "";
		if (db_playhis_on == 0)
		{
			db_playhis = new DB_playhis(this);
			db_playhis_on = 1;
		}
		List<Object[]> trs = db_playhis.findAll();
		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("vid", objl[1].toString());
				reo.put("title", objl[2]);
				reo.put("lastplay", objl[3].toString());
				reo.put("pid", objl[4].toString());
				jrs.put(reo);
			}
			j.put("vhistory", jrs);
			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:playhis_from_db('" + tStr + "')");
	}

	/**
	 * get lastplay by pid
	 */

	public void Playhis_by_pid(String pid)
	{
		String tStr = "";
		if (db_playhis_on == 0)
		{
			db_playhis = new DB_playhis(this);
			db_playhis_on = 1;
		}
		List<Object[]> trs = db_playhis.select_by_pid(Integer.parseInt(pid));
		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("id", objl[0].toString());
				reo.put("vid", objl[1].toString());
				reo.put("title", objl[2].toString());
				reo.put("playsec", objl[3].toString());
				reo.put("pid", objl[4].toString());
				jrs.put(reo);
			}
			j.put("lastplay", jrs);
			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:lastplay_from_db('" + tStr + "')");
	}

	/**
	 * 观看记录
	 */

	public void addPlayhis(String pid, String vurl, String utitle,
			String lastplay)
	{
		if (db_playhis_on == 0)
		{
			db_playhis = new DB_playhis(this);
			db_playhis_on = 1;
		}
		if (pid.equals("") || vurl.equals(""))
		{

		} else
		{
			db_playhis.insert(Integer.parseInt(pid), vurl, 0,
					Integer.parseInt(lastplay));
		}
	}

	/**
	 * 清空播放记录
	 */

	public void clearPlayhis()
	{
		db_playhis.clear();
		mWebView.loadUrl("javascript:page_refresh()");
	}

	/**
	 * 清空搜索记录
	 */

	public void clearSearchlog()
	{
		db_searchlog.clear();
		mWebView.loadUrl("javascript:page_refresh()");
	}

	/**
	 * 获取搜索记录
	 */

	public void getSearchlog()
	{
		String tStr = "";
		if (db_searchlog_on == 0)
		{
			db_searchlog = new DB_searchlog(this);
			db_searchlog_on = 1;
		}
		List<Object[]> searchlogs = db_searchlog.findAll();
		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : searchlogs)
			{
				JSONObject reo = new JSONObject();
				reo.put("keywords", objl[1]);
				jrs.put(reo);
			}
			j.put("s_history", jrs);
			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:searchlog_from_db('" + tStr + "')");
	}

	/**
	 * 增加搜索记录
	 */

	public void addSearchlog(String keywords)
	{
		if (db_searchlog_on == 0)
		{
			db_searchlog = new DB_searchlog(this);
			db_searchlog_on = 1;
		}
		if (keywords.equals(""))
		{

		} else
		{
			db_searchlog.insert(keywords);
		}
	}

	/**
	 * 更新数据库信息
	 */

	public void updateDownlist(String id, String status, String progress,
			String filesize, String downsize)
	{
		if (db_downlist_on == 0)
		{
			db_downlist = new DB_downlist(this);
			db_downlist_on = 1;
		}
		if (id.equals("0") || id.equals(""))
		{

		} else
		{
			db_downlist.update(Integer.parseInt(id), Integer.parseInt(status),
					Integer.parseInt(progress), Integer.parseInt(filesize),
					Integer.parseInt(downsize));
			mWebView.loadUrl("javascript:page_refresh()");
		}
	}

	/**
	 * Splits the comma list and passes each id to deleteids as a string, without parsing it.
	 */
	public void delDownlist(String id)
	{
		if (db_downlist_on == 0)
		{
			db_downlist = new DB_downlist(this);
			db_downlist_on = 1;
		}
		if (id.equals(""))
		{

		} else
		{
			String[] idlist = id.split(",");
			for (int i = 0, len = idlist.length; i < len; i++)
			{
				db_downlist.deleteids(idlist[i]);
			}
		}
	}

	/**
	 * Static so it can be reached without an instance; it depends on the static db_downlist and
	 * mWebView having been set.
	 */
	public static void error_down(String id)
	{
		db_downlist.error_down(Integer.parseInt(id));
		String url = "javascript:error_down('" + id + "')";
		mWebView.loadUrl(url);
	}

	/**
	 * Starts a download only when id_done reports that the id is not done; db_downlist must exist
	 * already, since this method does not create it.
	 */
	public void ajaxdown(String did, String durl, String dname,
			String dauthority, String dlistorder)
	{
		if (db_downlist.id_done(Integer.parseInt(did)))
		{
		} else
		{
			ajaxdown_next(did, durl, dname, dauthority);
		}
	}

	/**
	 * The URL only has to contain "http" somewhere. The target path is getSdPath() plus the given
	 * name, and the existing download helper is reused when there is one.
	 */
	public void ajaxdown_next(String did, String durl, String dname,
			String dauthority)
	{
		if (durl.equals("") || durl.indexOf("http") == -1)
		{
			Toast.makeText(this, "选中视频暂不支持下载，请重新选择", 1000).show();
		} else
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()))
			{
				String sd = SdCardUtil.getSdPath();
				File pp = new File(sd);
				if (!pp.exists())
				{
					pp.mkdirs();
				}
				sd += dname;
				try
				{
					if (mFileDownload == null)
						mFileDownload = new FileDownloadHelper(mDownloadHandler);
					downing_nums++;
					mFileDownload.newDownloadFile(durl, sd, did, mWebView,
							dauthority);
				} catch (Exception err)
				{
					downing_nums--;
				}
			} else
			{
				Toast.makeText(getApplicationContext(), "下载失败，请检查SD卡是否有足够空间!",
						1000).show();
			}

		}
	}

	/**
	 * 按pid获取下载列表
	 */

	public void getDownlist_by_pid(String pid)
	{
		String tStr = "";
		if (db_downlist_on == 0)
		{
			db_downlist = new DB_downlist(this);
			db_downlist_on = 1;
		}
		List<Object[]> trs = db_downlist.findAll_by_pid(Integer.parseInt(pid));

		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("videoid", objl[0]);
				reo.put("url", objl[1]);
				reo.put("title", objl[2]);
				reo.put("status", objl[3]);
				reo.put("jd", objl[4]);
				reo.put("totalsize",
						Common.formatFileSize(Long.valueOf(objl[5].toString())));
				reo.put("downsize",
						Common.formatFileSize(Long.valueOf(objl[6].toString())));
				reo.put("pid", objl[7]);
				reo.put("ptitle", objl[8]);
				jrs.put(reo);
			}
			j.put("uuid_d", jrs);

			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:downlist_bypid_from_db('" + tStr + "')");
	}

	/**
	 * 获取下载列表(所有)
	 */

	public void getDownlist()
	{
		String tStr = "";
		if (db_downlist_on == 0)
		{
			db_downlist = new DB_downlist(this);
			db_downlist_on = 1;
		}
		List<Object[]> trs = db_downlist.findAll_show();
		// 数据库无记录，根据本地视频文件重建
		if (trs == null || trs.size() == 0)
		{
			Vector<String> filename = GetVideoFileName(SdCardUtil.mempath_down);
			if (filename.size() > 0)
			{
				String filename_ = "";
				for (int i = 0; i < filename.size(); i++)
				{
					filename_ = filename.get(i);
					// Example: "v123.mp4" becomes "123". The removal of ".mp4" is case-sensitive,
					// so "v5.MP4" keeps its suffix, parseInt throws and that file is skipped by
					// the catch.
					filename_ = filename_.replace("v", "");
					filename_ = filename_.replace(".mp4", "");
					if (network.equals("1"))
					{
						String url = "http://api.videoapp.example/api.php?op=app&a=getvinfo&videoid="
								+ filename_;
						try
						{
							HttpGet request = new HttpGet(url);
							HttpResponse response = new DefaultHttpClient()
									.execute(request);
							if (response.getStatusLine().getStatusCode() == 200)
							{
								String result = EntityUtils.toString(response
										.getEntity());
								result = result.replaceAll("\r", "");
								result = result.replaceAll("\t", "");
								result = result.replaceAll("\n", "");
								JSONArray jArray = new JSONArray(
										result.toString());
								if (jArray.length() > 0)
								{
									String t_pid = jArray.getJSONObject(0)
											.getString("pid");
									String t_ptitle = jArray.getJSONObject(0)
											.getString("ptitle");
									String tvtitle = jArray.getJSONObject(0)
											.getString("title");
									String tvlisturl = jArray.getJSONObject(0)
											.getString("listorder");
									String tpcatid = jArray.getJSONObject(0)
											.getString("pcatid");
									db_downlist.insert(
											Integer.parseInt(filename_),
											tvtitle, "",
											Integer.parseInt(tvlisturl),
											Integer.parseInt(t_pid), t_ptitle,
											Integer.parseInt(tpcatid), 100);
								}
							}
						} catch (Exception e)
						{
						}
					}
				}

				trs = db_downlist.findAll_show();
			}
		}

		try
		{
			JSONObject j = new JSONObject();
			JSONArray jrs = new JSONArray();
			for (Object[] objl : trs)
			{
				JSONObject reo = new JSONObject();
				reo.put("id", objl[0]);
				reo.put("title", objl[1]);
				reo.put("catid", objl[2]);
				jrs.put(reo);
			}
			j.put("show_downs", jrs);

			tStr = j.toString();
		} catch (Exception err)
		{
		}
		mWebView.loadUrl("javascript:downlist_from_db('" + tStr + "')");
	}

	/**
	 * An id of "0" or "" is ignored; the remaining numeric fields are parsed as ints and throw on
	 * bad input.
	 */
	public void addDownlist(String videoid, String url, String title,
			String listorder, String pid, String ptitle, String catid)
	{
		if (db_downlist_on == 0)
		{
			db_downlist = new DB_downlist(this);
			db_downlist_on = 1;
		}
		if (videoid.equals("0") || videoid.equals(""))
		{

		} else
		{
			db_downlist.insert(Integer.parseInt(videoid), url, title,
					Integer.parseInt(listorder), Integer.parseInt(pid), ptitle,
					Integer.parseInt(catid));
		}
	}

	/**
	 * Wraps the base ArrayAdapter list with a key-to-item map so mDownloadHandler can find an item
	 * by its download key. On a duplicate key the list gets both items, but the map keeps the
	 * first.
	 */
	private class FileAdapter extends ArrayAdapter<POMedia>
	{
		private HashMap<String, POMedia> maps = new HashMap<String, POMedia>();

		public FileAdapter(Context context, List<POMedia> menus)
		{
			super(context, menus);
			maps.clear();
		}

		public void add(POMedia a, String key)
		{
			super.add(a);
			if (!maps.containsKey(key))
			{
				maps.put(key, a);
			}
		}

		public POMedia getItem(String key)
		{
			POMedia a = maps.get(key);
			return a;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return convertView;
		}
	}

}
