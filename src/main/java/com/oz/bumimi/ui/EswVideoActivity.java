/*
 * Plays a video in a WebView by loading MainActivity.playgf_url followed by the intent's data
 * string, with JavaScript on. When the page asks for fullscreen, the chrome client hides the
 * WebView and topbar and puts the page's custom view into the video frame. It also shows back_btn,
 * forces landscape and sets the fullscreen window flag, and is_full records this. onHideCustomView
 * reverses those steps. The back key, back_btn and the exit text each end in stopToExit, which
 * destroys the WebView and finishes the activity.
 */
package com.oz.bumimi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oz.bumimi.R;

public class EswVideoActivity extends Activity implements OnClickListener{
	private WebView webView;
	private String playUrl,name,id;
	private TextView mVideoName,mExitBtn;
	/**
	 * 1 while the page's custom fullscreen view is shown, 0 otherwise; onKeyDown reads it to
	 * decide how back behaves.
	 */
	private int is_full=0;
	private Button back_btn;
	private FrameLayout video;
	/**
	 * Null until the page first enters fullscreen, which is why each caller checks it before use.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void LoadUrl(){
		WebSettings webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setUseWideViewPort(true);
		webView.setWebChromeClient(new DefaultWebChromeClient());		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setLoadWithOverviewMode(true);
		// If initData failed, playUrl is still null and the text "null" is appended to the prefix.
		webView.loadUrl(MainActivity.playgf_url+playUrl);
	}
	
	private void initData() {
		// Missing data or extras throw here; the exception is only printed, the fields stay unset
		// and onCreate carries on.
		try {
			playUrl=getIntent().getData().toString();
			name=getIntent().getExtras().getString("displayName");
			id=getIntent().getExtras().getString("videoid");
			mVideoName.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	class MyWebViewClient extends WebViewClient{		  
	    public void onPageFinished(WebView view, String url) {
		         super.onPageFinished(view, url);
		    }
		}
	
	private class DefaultWebChromeClient extends WebChromeClient {
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	    }	    	   
	    public void onHideCustomView() {
	        // The WebView is told its custom view is gone before portrait and the window flags are
	        // restored; the custom view leaves the video frame and the topbar comes back.
	        if(customViewCallback != null){
	        	customViewCallback.onCustomViewHidden();
	        }	        
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			quitFullScreen();
			
			video.removeView(customView);
			findViewById(R.id.topbar).setVisibility(View.VISIBLE);
			is_full=0;
			webView.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.GONE);
	    }
	    
	    @Override
		public void onShowCustomView(View view,CustomViewCallback callback) {
			
	    	// The callback and view are kept so onHideCustomView and the exit paths can release
	    	// the view and remove it from the frame.
	    	customViewCallback = callback;
	    	customView = view;
			/**
			 * 思路：先讲当前的webView隐藏，再将添加自定义的View到VIDEO中
			 * 在全屏播放视频的同时，进行横竖屏的切换
			 */
			//将当前的webView隐藏
			webView.setVisibility(View.GONE);
			back_btn.setVisibility(View.VISIBLE);
			//topbar 
			findViewById(R.id.topbar).setVisibility(View.GONE);
			is_full=1;
			//讲自定义的View添加到VIDEO中
			video.addView(view);
			//强制将横屏切换
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setFullScreen();	
		}
	}
	
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void initView() {
		webView = (WebView)this.findViewById(R.id.webview);
		back_btn= (Button)findViewById(R.id.back_btn);
		video= (FrameLayout)findViewById(R.id.video);
		 webView.setWebViewClient(new MyWebViewClient());
        back_btn.setOnClickListener(this);
		mVideoName = (TextView)findViewById(R.id.play_movie_name1);
		mExitBtn = (TextView)findViewById(R.id.video_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_esw_video);
		initView();
		// initView must run first: initData writes into mVideoName and LoadUrl configures webView.
		initData();
		LoadUrl();
		mExitBtn.setOnClickListener(new OnClickListener(){
            
			@Override
			public void onClick(View v) {
				stopToExit();
			}});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Outside fullscreen back just exits; in fullscreen the custom view is released and
			// portrait and the window restored first, and the activity then exits instead of
			// returning to the page.
			if(is_full==0)
			{  
				stopToExit();
			}
			else
			{			
				
		        if(customViewCallback != null){
		        	customViewCallback.onCustomViewHidden();
		        }	        
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				quitFullScreen();
				stopToExit();
			}
			// Only the back key is consumed; other keys return false without calling the
			// superclass.
			res = true;
			break;
		}
		return res;
	}
	
	   private void quitFullScreen() {
			
		  	final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// The fullscreen bit is cleared in the window attributes and they are reapplied;
			// FLAG_LAYOUT_NO_LIMITS is cleared as well, so the status bar shows again.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	
	   private void stopToExit(){
		    // The WebView is destroyed before finish and dropped, so onPause does not use it again.
		    webView.clearView();
		    webView.destroy();
		    webView = null;
		    finish();
	    }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:				
				// Does the same teardown as the back key in fullscreen, then exits.
				if (customViewCallback != null) {
						customViewCallback.onCustomViewHidden();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					quitFullScreen();								
					stopToExit();				
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onPause() {
			   super.onPause();
			 // webView is null once stopToExit has run, hence the check.
			 if (webView != null) webView.onPause();
		}
	    
		@Override
		protected void onResume() {
			   super.onResume();
			 webView.onResume();
		}
}
