/*
 * Shows a dialog holding a WebView, laid out absolutely within nWidth by nHeight pixels, with a
 * close button, an optional back button and a loading label. LoadUrl records the URL, sets a
 * user-id cookie and a login-token cookie on a background thread, then loads the page on
 * mHandler's thread. The WebViewClient keeps navigation on the host of the last URL given to
 * LoadUrl and sends other hosts to an external viewer. A timer started with each page stops loads
 * still unfinished after 10 seconds. The dialog is registered as the "zhifubao" JavaScript object,
 * and its public methods forward payment, activity, upgrade and bean-refresh requests to
 * GameActivity and landlord.
 */
package com.valsaren.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaren.zydwz.R;
import com.valsaren.zydwz.landlord;

import java.util.Timer;
import java.util.TimerTask;

class WebViewDlg extends Dialog
{
	
	private ImageView imgBg;
	private ImageView imgBgTL,imgBgTM,imgBgTR;
	private ImageView imgBgML,imgBgMR;
	private ImageView imgBgBL,imgBgBM,imgBgBR;

	private ImageButton closeButton;
	private ImageButton mainButton;
	private ImageButton backButton;
	public WebView webView;
	private TextView loadingTxt;
	private String strUrl;
	
	/**
	 * Overwritten by each constructor call; onPageFinished and handler message 2 act on this
	 * static instance, which is the most recently built dialog.
	 */
	public static WebViewDlg _webViewDlg = null;
    /**
     * Created inside the constructor, so it runs on the constructing thread's looper: message 1
     * stops loading and hides the progress dialog, message 2 hides _webViewDlg.
     */
    private Handler mHandler = null;
	
	private Timer timer;
	private Context context;
	
	public WebViewDlg(Context context,final int nWidth, final int nHeight,boolean isHuoDongZhongXin,boolean isCloseButtonOffset,final boolean isShowBack)
	{
		super(context,R.style.mydialogstyle);
		this.context = context;
		
		_webViewDlg = this;
		
		FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(nWidth, nHeight);
		lpRoot.topMargin = 0;
		lpRoot.rightMargin = 0;
		lpRoot.gravity = Gravity.CENTER; 
		
		AbsoluteLayout layout = new AbsoluteLayout(context);
		setContentView(layout);
		
        webView = new WebView(context);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                         switch (msg.what) {
                         case 1:
                        	 Log.v("Ai", " Handler stop loading ");
                        	 webView.stopLoading();
                        	 if (GameActivity._webViewProgressDialog != null) {
                        		 GameActivity._webViewProgressDialog.hide();
                        	 }
                             break;
                         case 2:
                        	 _webViewDlg.hide();
                        	 break;
                                                
                         default:break;
                         }
                   
            }
        };
        
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        
		WebSettings.ZoomDensity zoomDensity;
		 
		switch (densityDpi) {
		   case DisplayMetrics.DENSITY_LOW:
		    zoomDensity = WebSettings.ZoomDensity.CLOSE;
		    break;
		   case DisplayMetrics.DENSITY_MEDIUM:
		    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		    break;
		   case DisplayMetrics.DENSITY_HIGH:
		    zoomDensity = WebSettings.ZoomDensity.FAR;
		    break;
		   default:
		    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		 }
		Log.v("Ai", "nWidth = " + nWidth + " nHeight = " + nHeight);
		
		// The initial scale fits a page laid out 800 px wide, or 567 px otherwise; for nWidth 600
		// that is (int)(600/800*100) = 75 with zoom controls enabled, or (int)105.8 = 105.
		if (isHuoDongZhongXin) {
			if (nWidth < 800) {
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
			}
			webView.setInitialScale((int) ((float) nWidth / 800 * 100));
			Log.v("Ai", " scale webView");
			webView.setBackgroundColor(Color.rgb(254, 251, 198));
		}else {
			Log.v("Ai", "dont scale webView");
			webView.setInitialScale((int) ((float) nWidth / 567 * 100));
			webView.setBackgroundColor(Color.rgb(68, 182, 215));
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);       
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(this, "zhifubao");  
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient( new WebViewClient()
		{
			
			// Hosts are compared with TextUtils.equals, so two null hosts count as equal;
			// same-host links are reloaded in this view and other hosts are opened with
			// ACTION_VIEW. Returning true stops the WebView from handling the URL itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 只在本页的主机内打开，别的网页交给浏览器，不给它 zhifubao 接口
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(strUrl).getHost())) {
					view.loadUrl(url);
				} else {
					WebViewDlg.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			// Reveals the page, hides the loading label and stops the watchdog timer from
			// onPageStarted, then shows the static dialog and hides GameActivity's progress
			// dialog.
			@Override
			public void onPageFinished(WebView view, String url)
			{
				webView.setVisibility(View.VISIBLE);
				loadingTxt.setVisibility(View.GONE);
				webView.requestFocus();
				timer.cancel();
				timer.purge();
				if (_webViewDlg != null) {
					_webViewDlg.show();
				}
				if (GameActivity._webViewProgressDialog != null) {
					GameActivity._webViewProgressDialog.hide();
				}
			}
			
			@Override
			public  void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("testTimeout", "onPageStarted...........");
				
			      super .onPageStarted(view, url, favicon);
			      // Each page start replaces the timer, so only the newest page's watchdog runs.
			      if (timer != null) {
			    	  timer.cancel();
			      }
			      timer = new Timer();
			      TimerTask tt = new TimerTask(){
			         @Override
			         public void run() 
			         {
			        	 
			            // Runs on the timer thread, so the stop is sent to mHandler as message 1;
			            // the timer then cancels itself.
			            if (webView.getProgress() < 100) {
			            	Message msg = new Message();
				            msg.what = 1;
				            mHandler.sendMessage(msg);
				            Log.v("Ai"," time out load webview" );
							timer.cancel();
							timer.purge();
			            }

			      }};
			      // The first check runs after 10000 ms and repeats every millisecond until the
			      // timer is cancelled here or in onPageFinished.
			      timer.schedule(tt, 10000, 1);//10秒后仍未加载完则停止加载

			  }
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String des, String url) {
			}
			
		});
		
		// The WebView sits at the origin, two pixels narrower than the dialog and the full height.
		AbsoluteLayout.LayoutParams alpw = new  AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		alpw.width =nWidth - 2;
		alpw.height = nHeight;
		layout.addView(webView,alpw);
		webView.requestFocusFromTouch();
		
		closeButton = new ImageButton(context);
		closeButton.setBackgroundResource(R.drawable.btnclose);
		closeButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// hide keeps the dialog and its WebView, so onPageFinished or a later show can
            	// display it again.
            	hide();
            }
        });  

		mainButton = new ImageButton(context);
		mainButton.setBackgroundResource(R.drawable.btnhome);
		mainButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	Log.v("Ai", "mainButton click");
            }
        });  

		if (isShowBack) {
			backButton = new ImageButton(context);
			backButton.setBackgroundResource(R.drawable.btnback);
			backButton.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	webView.goBack();
	            	Log.v("Ai", "backButton click");
	            }
	        });  
			// At (50, 10) and sized as a fraction of the dialog; nWidth 900 gives a button 60 px
			// wide.
			AbsoluteLayout.LayoutParams lpb2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,50,10);
			lpb2.width = nWidth / 15;
			lpb2.height = nHeight / 10;
			layout.addView(backButton, lpb2);
		}
		
		
		loadingTxt = new  TextView(context);
		loadingTxt.setText("正在加载中..."); 
		loadingTxt.setTextColor(Color.rgb(0, 0,0));
		  // The close button is at (nWidth-120, 0), or at (nWidth-150, 10) when
		  // isCloseButtonOffset is true, with the same fractional size as the back button.
		  if (!isCloseButtonOffset) {
			  Log.v("Ai", "nWidth == 0 set close button pos ");
			  AbsoluteLayout.LayoutParams lpb = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,nWidth - 120,0);
			  lpb.width = nWidth / 15;
			  lpb.height = nHeight / 10;
			  layout.addView(closeButton, lpb);
		  }else {
			  AbsoluteLayout.LayoutParams lpb = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,nWidth - 150,10);
			  lpb.width = nWidth / 15;
			  lpb.height = nHeight / 10;
			  layout.addView(closeButton, lpb);
		  }
		  // The 130 by 28 label is centred, because its top-left corner is half the dialog size
		  // minus half the label size.
		  AbsoluteLayout.LayoutParams alpw3 = new  AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,nWidth/2 - 65,nHeight/2 - 14);
		  alpw3.width = 130;
		  alpw3.height = 28;
		  layout.addView(loadingTxt,alpw3);
		  loadingTxt.setVisibility(View.GONE);
	}
	
	/**
	 * setCookies makes a network request, so it runs on a new thread, and loadUrl is posted back
	 * to mHandler only after the cookies are set, so the first request carries them. The loading
	 * label shows immediately and onPageFinished hides it.
	 */
	public void LoadUrl(final String url)
	{
		Log.v("Ai", "webview loadurl = " + url);
		strUrl = url;
		new Thread(new Runnable() {
			public void run() {
				setCookies();
				mHandler.post(new Runnable() {
					public void run() {
						webView.loadUrl(url);
					}
				});
			}
		}).start();
		loadingTxt.setVisibility(View.VISIBLE);
	}

    /**
     * The token is md5(dbid + md5(dbid + password) + ip + key). The IP comes from the server, or
     * GameActivity.m_ip when that request returns null or empty, and sync pushes both cookies into
     * the WebView's store.
     */
    private void setCookies() {
    	
    	   CookieSyncManager.createInstance(context);   
    	   Log.v("Ai", "setCookies 1");
    	   
    	   CookieManager cookieManager = CookieManager.getInstance();   
    	   String domain = "http://pokerhall.example";
    	   
    	   String dbid = GameActivity.m_dbid + "";  
    	   String password = GameActivity.m_password;
    	   String md5userid_psw = Utility.md5(dbid + password);
    	   String ip = Utility.getStringFromUrl("http://activity.pokerhall.example/ddz/web/ajaxdata/RequestIP.ashx");
    	   if (ip == null || ip.length() == 0) {
    		   ip = GameActivity.m_ip;
    	   }
    	   String key = "<TOKEN_SALT>";
    	   String token = Utility.md5(dbid + md5userid_psw + ip + key);
    	   
    	   Log.v("Ai", "dbid = " + dbid + " ip = " + ip);
    	   Log.v("Ai", "cookie = " + "chinaGamesUserToken=***" + ";domain=pokerhall.example");
    	   cookieManager.setCookie(domain, "chinaGamesUserToken=" + token + ";domain=pokerhall.example");   
    	   cookieManager.setCookie(domain, "chinaGamesUserId=" + dbid + ";domain=pokerhall.example");
    	   Log.v("Ai", "dbid = " + dbid);
    	   
    	   Log.v("Ai", "setCookies 2");
    	   CookieSyncManager.getInstance().sync();
    	   Log.v("Ai", "setCookies 3");
    	                    
    	}
    
    /**
     * Stretches the bitmap to exactly w by h with filtering, without keeping the aspect ratio;
     * 200x100 resized to 100x100 scales by 0.5 and 1.0.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) 
    {
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight(); 
		float scaleWidth = (float) w / width; 
		float scaleHeight = (float) h / height; 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		return Bitmap.createBitmap(bitmap, 0, 0, 
		width, height, matrix, true); 
    }  
    
    /**
     * Starts the payment through GameActivity, then sets the flag that marks the payment as
     * started from the web page.
     */
    public void startFunction(int yuan,boolean isZhiFuBao,int autodirectpay){
    	Log.v("Ai", "startFunction yuan = " + yuan);
    	
    	GameActivity.payFromWeb(yuan,isZhiFuBao,autodirectpay);
    	GameActivity.isPayZhiFuBaoFromWeb = true;
    	 
     }
    
    /**
     * Hides the dialog through message 2 rather than directly, so the hide runs on mHandler's
     * thread.
     */
    public void activeFunction(){
    	Log.v("Ai", "activeFunction");
    	GameActivity.nativeLayerActiveShow();
    	Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
		
     }
     
	public void upgradeFunction(){
		Log.v("Ai", "upgradeFunction");
		landlord.clickUpdateCallbyCpp();
	}
	
	/**
	 * Stores the value in a static field before sending the message, so GameActivity's handler can
	 * read it when it handles HANDLER_SHIGUOJI_REFRESHBEAN.
	 */
	public void shuiguojiResuilt(int refreshbean){
		Log.v("Ai", "shuiGuoJiResult = " + refreshbean);

		GameActivity.shuiguoji_refreshbean = refreshbean;
		Message message = new Message();
        message.what = GameActivity.HANDLER_SHIGUOJI_REFRESHBEAN;  
        GameActivity.handler.sendMessage(message);
	
	}

}
