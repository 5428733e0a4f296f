/*
 * Connects a Cocos2d-x game to Android services. Many static methods are entry points that post a
 * Message to the static handler, which does the work on the UI thread; the native methods pass
 * results back into the game. onCreate must run first, because it sets me and handler, copies the
 * hall account extras, picks the SIM channel, starts the MAC lookup and the channel log, and sets
 * up the pay SDK and the shake listener. Web requests run on short-lived threads and report
 * through native callbacks, usually after cutting the reply at a '*' or '|'. Avatar selection
 * chains three activity results (pick or capture, crop, save), and sharing sends a saved
 * screenshot to WeChat.
 */
package com.valsaren.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsaren.iplay.EgamePaySdk;
import com.valsaren.tools.LocalWebDlg;
import com.valsaren.zydwz.R;
import com.valsaren.zydwz.landlord;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxBitmap;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much state lives in static fields so the static entry points can reach the live instance through
 * me and the UI thread through handler; the View.OnClickListener contract is met by an empty
 * onClick.
 */
public class GameActivity extends Cocos2dxActivity implements View.OnClickListener
{

	/**
	 * Returned as-is by getVersionType; the trailing comment there lists what each value means.
	 */
	private static final int VERSION_TYPE = 1;
	private static final boolean IS_CALL_TEST_SERVICE = false; // 充值时是否调用测试服务器
	private static final String LOG_TAG = "Ai";
    /**
     * Both callbacks only log or do nothing, so binding with this connection has no effect beyond
     * the log line.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.v(LOG_TAG, "onServiceConnected");
        }
    };
    private Intent serviceIntent;

	/**
	 * Filled in onCreate; onVibrate looks up its own Vibrator instead of reading this field.
	 */
	Vibrator mVibrator;
	private static final String TAG = "landlord";
	/**
	 * Created in onCreate on the UI thread, so every message posted to it from any thread is
	 * handled there; static entry points that post to it need onCreate to have run first.
	 */
	public static Handler handler;
	public static FrameLayout framelayout;
	public static Cocos2dxGLSurfaceView my_mCocos2dxGLSurfaceView;

	int versionCode = 0;

	public static final int DOWNLOAD_FILE_SUCCEED = 1;
	public static final int DOWNLOAD_FILE_ERROR = -1;
	private static final int DOWNLOAD_PIC_SUCCEED = 1;
	private static final int DOWNLOAD_PIC_FAIL = 0;
	/**
	 * Starts at construction time, so a huodong or localhtml call within 3000 ms of the activity
	 * being created is also rejected.
	 */
	private long m_lastClickTick = System.currentTimeMillis();

	/**
	 * Message codes for handler; a Java switch rejects duplicate case labels at compile time, so a
	 * new code must differ from every value already used in handleMessage.
	 */
	public final static int HANDLER_XUDING_FAIL = 38; //续订失败
    public final static int HANDLER_WEIXIN_SHARETALK = 39; //分享到朋友圈
    public final static int HANDLER_NETWORK_AVAILABLE = 40; //网络不可用
    public final static int HANDLER_BROCASTMISSION = 41; //我收到任务完成的广播了
    public final static int HANDLER_YIYUAN_SUCCESS = 42;
	public final static int HANDLER_YIYUAN_FAIL = 43; //逸元充值返回失败
	public final static int HANDLER_SHIGUOJI_REFRESHBEAN = 44; //老虎机返回刷新当前的豆子数
    public final static int HANDLER_EXIT_APP = 45; //弹出退出游戏框
    public final static int HANDLER_SetHalfSceen = 46; //设置半屏老虎机
	public final static int HANDLER_SetFullSceen = 47; //设置全屏显示老虎机
	public final static int HANDLER_SetVideoShowOrNot = 48; //设置老虎机显示
    public final static int HANDLER_BINDYUNWA = 49; //绑定云娃
	public final static int HANDLER_PAYDOUYA = 50; //豆芽广告支付
	public final static int HANDLER_PAYDOUYACount = 51; //豆芽广告支付后返回广告个数
	public final static int HANDLER_CLOSE_PROGRESSDLG = 52; //登入状态下关闭浏览器的progress dlg
	public final static int HANDLER_CREATE_PROGRESSDLG = 54; //登入时弹出浏览器的progress dlg
    public final static int HANDLER_LOGON_BYWX = 55; //微信用的accesscode返回
    public final static int HANDLER_TOAST_TIP = 56; //弹出toast tip



    /** For get Id **/
	private static final String APPID   = "YOUR_APP_ID";
	private static final String APPKEY  = "YOUR_APP_KEY";

	/**
	 * Written by setYunWaToken and read by nothing else shown here.
	 */
	public static String YunWtoken = "";

	/*
	 * 接收广播动作,和主平台约定
	 */
	private static final String RECEIVER_ACTION = "chinagames.gamehall.cg.game.event.receiver";
	

	/**
	 * Extra keys for that broadcast: USER_ID_KEY carries m_dbid and EVENT_ID_KEY the event number.
	 */
	private static final String USER_ID_KEY = "user_id_key"; // 用户ID
	private static final String EVENT_ID_KEY = "event_id_key"; // 事件ID

	
	/**
	 * Private message codes, handled in the same switch as the public ones, so they share the
	 * no-duplicates rule.
	 */
	private static final int HANDLER_PAY = 10;
	private static final int HANDLER_HUODONG = 9;
	private static final int HANDLER_LOCALHTML = 11;
	
	
	private static final int HANDLER_ACTIVITY_USER_BEAN = 19;
	private static final int HANDLER_ACTIVITY_ACTIVATE = 22;
	private static final int HANDLER_MATCH_BAOMING = 27;
    public static final int HANDLER_EGAME_AGENT = 32;
	public static final int HANDLER_OPEN_SHARE = 33;
	public static final int HANDLER_OPEN_PIC = 34;
	public static final int HANDLER_SDCARD_FULL = 35;
	public static final int HANDLER_SDCARD_WEIXIN = 36;
	public static final int HANDLER_WEIXIN_SHARE = 37;


	
	private static final int HANDLER_VIBRATE = 24;

	/**
	 * Replaced in onCreate by the app meta-data value; UPDATE_ID is then copied from it.
	 */
	public static String MARKET_ID = "80001";
	protected static String UPDATE_ID = "80001";
	/**
	 * Hall account values copied from the launch Intent in onCreate; they stay empty strings when
	 * the Intent lacks the name, pass or bean extra.
	 */
	private static String egId = "", egName = "", cgName = "", cgPass = "", cgBean = "";

	/**
	 * Set by setDBIDAndPassword; used as the user id in the prop list URL and in the hall
	 * broadcast.
	 */
	public static int m_dbid = 0;

	public static String m_password = "";
	
	//渠道
	public static final int CHANEL_ID_CTC = 1;
	public static final int CHANEL_ID_OTHER = 4;
	public static final int CHANEL_ID_CUC = 3;
	
	public static final int CHANEL_ID_CMCC = 2;


	//demo  你应该为这个activity 弄个静态成员变量方便给Activity 里的方法使用
	public static Activity me = null;


    //摇一摇监听
    public static ShakeListener mShakeListener = null;

    //活动界面
    public static WebViewDlg webViewDlg = null;
    /**
     * Set after PayDouYa(2) is called from the handler and cleared by setDouYaCount when it closes
     * DouYadlg.
     */
    public static boolean isPayDouYa = false;
    public static ProgressDialog DouYadlg = null;


	//豆芽广告，获取倒计时
	public static long douyaCount = 10;
	public static boolean isExitVideo = true;

    /**
     * Must be set before posting HANDLER_SHIGUOJI_REFRESHBEAN, because the handler passes this
     * field, not a message argument, to shuiGuoJiResult.
     */
    public static int shuiguoji_refreshbean = 0;
	/**
	 * subtime, nowtime and pretime are reset to zero together by setDouYaCount.
	 */
	public static long subtime = 0;
	public static long nowtime = 0;
	public static long pretime = 0;


	public static Thread thread = null;

	private static final String CMCC_PAYCODE_1YUAN  = "YOUR_PAYCODE_1YUAN";
	private static final String CMCC_PAYCODE_2YUAN  = "YOUR_PAYCODE_2YUAN";
	private static final String CMCC_PAYCODE_5YUAN  = "YOUR_PAYCODE_5YUAN";
	private static final String CMCC_PAYCODE_10YUAN = "YOUR_PAYCODE_10YUAN";
	private static final String CMCC_PAYCODE_15YUAN = "YOUR_PAYCODE_15YUAN";
	private static final String CMCC_PAYCODE_20YUAN = "YOUR_PAYCODE_20YUAN";
	public static boolean isYunWaFullScene = false;

	//渠道类型
	public static int _nChannel = CHANEL_ID_CTC;
    /**
     * Filled in onCreate from Utility.getIMSI.
     */
    public static String phoneimsi = "";

	/**
	 * 是否为 debug版本
	 *
	 * @return
	 */
	public static boolean isDebugVersion() {
		return false;
	}



	// 调用截屏的功能需要这个接口
	private static native void nativeGetScreen();

	// 调用 设置图像的路径
	@SuppressWarnings("unused")
	private static native void nativeSetPaths(String msg);
	


	// 调用系统的
	private static native void opShare();

	/**
	 * Native methods are resolved through JNI from the native library; a call fails if no matching
	 * native function is registered.
	 */
	private static native void Share();

	// 设置登陆用户的信息
	@SuppressWarnings("unused")
	private static native void nativeSetMemberState(int _eMemberState);
	
	//用户充值的回调函数
	@SuppressWarnings("unused")
	private static native void nativePayRet(int payID,int ret,int errorCode,int nChannel,String payCode);

	
	
	//比赛的报名接口
	@SuppressWarnings("unused")
	private static native void nativeMatchBaoMingRet(String retStrTip,int ret);
	
	//和特殊活动相关的接口
	@SuppressWarnings("unused")
	private static native void nativeSetProp(int nPropID,int nPropNum,String strName,String nPeroidOfValidity);

	/**
	 * Receives the part of the bean query reply before the first '*', or an empty string.
	 */
	@SuppressWarnings("unused")
	private static native void nativeReturnActivityBean(String end_time);

	/**
	 * Receives the part of the activation reply before the first '*', or an empty string.
	 */
	@SuppressWarnings("unused")
	private static native void nativeReturnActivation(String code);
	
	
	//摇一摇 返回的数据 用于跟新速度进度
	@SuppressWarnings("unused")
	private static native void nativeShakeRet(boolean ret,double dSpeedX,double dspeedY,float speedZ);
	
	
	@SuppressWarnings("unused")
	private static native void yaoyiyaoInfo(double dSpeedX,double dspeedY,float speedZ);
	
	/**
	 * Called from setDBIDAndPassword with false whenever the network flag is down, otherwise with
	 * the wifi flag.
	 */
	@SuppressWarnings("unused")
	private static native void setIsWifi(boolean isWifi);

	@SuppressWarnings("unused")
    private static native void setSlotMachinePos(boolean svaOutSlot);


        
    @SuppressWarnings("unused")
	private static native void setHeadPic(boolean isHave);

	public static native void exitCocos2Dx();

	public static native void nativeSetXuDingButton(int state);

	public static native void payFromWeb(int yuan, boolean isZhifubao, int type);

	/**
	 * refreshBeanRet and shuiGuoJiResult pass a bean count into the game; the handler feeds
	 * shuiGuoJiResult from shuiguoji_refreshbean.
	 */
	public static native void refreshBeanRet(int refreshBean);

	public static native void shuiGuoJiResult(int refreshBean);
	
	/**
	 * Hands the login code to handler so nativeReturnLoginCode runs on the UI thread, whatever
	 * thread called this.
	 */
	public static void LoginCodeCallBack(String Code){
		Message msg = new Message();
		msg.what = HANDLER_LOGON_BYWX;
		msg.obj = Code;
		handler.sendMessage(msg);
	}

	public static native void nativeReturnLoginCode(String Code);

	/**
	 * The tip text rides in msg.obj and is shown as a long Toast by the handler.
	 */
	@SuppressWarnings("unused")
	public static void showToastTip(String tip){
		Message msg = new Message();
		msg.what = HANDLER_TOAST_TIP;
		msg.obj = tip;
		handler.sendMessage(msg);
    }

	/**
	 * Posts HANDLER_CREATE_PROGRESSDLG, so the dialog is created on the UI thread by
	 * onCreateProgressDialog.
	 */
	public static void showProgressDlg(){
		Message msg = new Message();
		msg.what = HANDLER_CREATE_PROGRESSDLG;
		handler.sendMessage(msg);
	}

	/**
	 * Posts HANDLER_CLOSE_PROGRESSDLG, which ends in onCloseProgressDialog.
	 */
	@SuppressWarnings("unused")
	public static void closeProgressDialog(){
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_PROGRESSDLG;
		handler.sendMessage(msg);
	}

	/**
	 * Holds the latest dialog made by onCreateProgressDialog; each create replaces the reference
	 * without dismissing the previous one.
	 */
	public static Dialog _progressDialog_login = null;   //加载框
	/**
	 * Dismisses but keeps the reference, so closing again with no new create dismisses the same
	 * dialog again.
	 */
	public void onCloseProgressDialog(){
		if(_progressDialog_login!=null) {
			_progressDialog_login.dismiss();
		}
	}


	/**
	 * Builds the dialog with createLoadingDialog, docks it to the bottom 30 pixels up, and makes
	 * it cancelable even though createLoadingDialog set it not cancelable.
	 */
	public void onCreateProgressDialog()
	{
		_progressDialog_login = createLoadingDialog(this,"");

		WindowManager.LayoutParams params =_progressDialog_login.getWindow().getAttributes();

		 _progressDialog_login.getWindow().setGravity(Gravity.BOTTOM);

		params.y=30;
		 _progressDialog_login.getWindow().setAttributes(params);

		_progressDialog_login.setCancelable(true);
		_progressDialog_login.show();

	}

	public void onYunWaInit(){

    }

    /**
     * flag 1 posts HANDLER_OPEN_SHARE, which shares to a WeChat chat; flag 0 posts
     * HANDLER_WEIXIN_SHARETALK, which shares to the timeline; any other value posts nothing.
     */
    public static void openShare(int flag){
        Message msg;
        if (flag == 1){
            msg = new Message();
            msg.what = HANDLER_OPEN_SHARE;
            handler.sendMessage(msg);
            Log.v(LOG_TAG, "openShare");
        }else if (flag == 0){
            msg = new Message();
            msg.what = HANDLER_WEIXIN_SHARETALK;
            handler.sendMessage(msg);
            Log.v(LOG_TAG, "openShare");
        }

    }

    /**
     * Path of the screenshot that shareToWeixin reads; empty until setImagePath is called.
     */
    private static String scrshotImgPath = "";
	/**
	 * Only the path is kept; format is not used.
	 */
	@SuppressWarnings("unused")
	public static void setImagePath(String path,int format){
		scrshotImgPath = path;
		Log.v(LOG_TAG, scrshotImgPath);
	}

	/**
	 * Posts HANDLER_OPEN_PIC so the avatar source dialog opens on the UI thread.
	 */
	public static void showPic(){
		Message msg = new Message();
		msg.what = HANDLER_OPEN_PIC;
		handler.sendMessage(msg);
		Log.v(LOG_TAG, "openPic");
	}

	/**
	 * Same message as openShare(0): a WeChat timeline share of the screenshot.
	 */
	public static void sendTalk(){
		Message msg = new Message();
		msg.what = HANDLER_WEIXIN_SHARETALK;
		handler.sendMessage(msg);
		Log.v(LOG_TAG, "sendTalk");
	}

	/**
	 * The handler answers HANDLER_WEIXIN_SHARE with a Toast only; no share request is sent for it.
	 */
	public static void sendShare(){
		Message msg = new Message();
		msg.what = HANDLER_WEIXIN_SHARE;
		handler.sendMessage(msg);
		Log.v(LOG_TAG, "sendShare");
	}

    /**
     * First step of the avatar flow: the gallery button starts request 1, the camera button starts
     * request 2, and onActivityResult takes both on to cropping.
     */
    private void ShowPickDialog(){
		new AlertDialog.Builder(this).setTitle("设置头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "image/*");
				// Request code 1 is matched in onActivityResult, where the picked image Uri comes
				// back in data.
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Builds a file name from the current time fields joined without padding;
				// Time.month is zero-based. The name is stored in picName so onActivityResult can
				// find the photo.
				Time t=new Time();
			    t.setToNow(); // 取得系统时间。
			    int year = t.year;
			    int month = t.month;
			    int date = t.monthDay;
			    int hour = t.hour; // 0-23
			    int minute = t.minute;
			    int second = t.second;
				picName =  "/jietu"+year+month+date+hour+minute+second+".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),picName)));
				// Request code 2: the camera writes to the file given in EXTRA_OUTPUT, so the
				// result Intent is not needed and onActivityResult checks the file instead.
				startActivityForResult(intent, 2);
			}
		}).show();		
	}

	//头像名字
	public static String picName = "";

	/**
	 * Codes 1 and 2 lead to cropping (request 3), and code 3 saves the cropped bitmap; resultCode
	 * is never checked, so a cancelled step is caught only by the null data or missing file tests.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	       switch (requestCode) {
	       case 1:
	    	    if(data != null)
	    	       startPhotoZoom(data.getData());
	            break;
	       case 2:
	    	   // Rebuilds the same path as the camera intent: external storage root plus picName,
	    	   // which starts with a slash.
	    	   File temp = new File(Environment.getExternalStorageDirectory() + picName);
	    	   if(temp.exists()){
					Log.v(LOG_TAG, picName);
				   startPhotoZoom(Uri.fromFile(temp));
	    	   }
	           break;
           case 3:
	    	   if(data != null)
	    	      setPicToView(data);
	           break;
	       }
	       // Called after the switch so the Cocos2d-x base activity still sees every result.
	       super.onActivityResult(requestCode, resultCode, data);
	}

    
    /**
     * Asks a crop activity for a 1:1 square scaled to 150x150; the result comes back as request 3.
     */
    public void startPhotoZoom(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data asks for the cropped bitmap inline, which setPicToView reads from the extras
        // under data.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);
        Log.v(LOG_TAG, "Intent3");
    }
    
    
    
    /**
     * Takes the bitmap under the data extra and saves it; no extras means nothing is saved.
     */
    private void setPicToView(Intent picdata){
		Log.v(LOG_TAG, "setPicToView");

        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
              saveCompressPic(photo);
       }
    }
    
    /**
     * Writes the bitmap as JPEG at quality 80 to headpic.jpg in the download dir, replacing any
     * earlier file; a null bitmap writes nothing.
     */
    private void saveCompressPic(Bitmap bitmap){
    	if (bitmap != null) {  
            File file = new File(Utility.getDownLoadDir() +"/headpic.jpg");  
            if (!file.exists()) {  
                try {  
                	file.createNewFile();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
            else
            {
              // An existing file is deleted and created again, so the stream below always starts
              // on an empty file.
              file.delete();
              Log.v(LOG_TAG, "file.delete()");
              try {  
            	  file.createNewFile();  
              } catch (IOException e) {  
                  e.printStackTrace();  
              }            	
            }    
            try {  
                // Flushes only when compress reports success; failures of create, open or write
                // are printed and leave whatever bytes were written.
                FileOutputStream out = new FileOutputStream(file);  
                // 80压缩质量
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {  
                    out.flush();  
					Log.v(LOG_TAG, "file.length=" + file.length());
                }  
                out.close();  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
    	
    }







	/**
	 * Returns the flag read from Utility._isNetworkAvailable after calling
	 * Utility.isNetworkAvailable(), not that call's return value; when false it also posts a
	 * message that shows a no-network Toast.
	 */
	public static boolean isNetworkAvailable() {
		Utility.isNetworkAvailable();
		if(!Utility._isNetworkAvailable) {
			Message msg = new Message();
			msg.what = HANDLER_NETWORK_AVAILABLE;
			msg.arg1 = 0;
			handler.sendMessage(msg);
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Sets _nChannel from the IMSI prefix: 46003 gives CTC, 46001 gives CUC, 46000/46002/46007
	 * give CMCC, and any IMSI not starting with 460 gives OTHER. A null IMSI or another 460 prefix
	 * keeps the current value, CTC by default. It needs me to be set.
	 */
	public static void setChanel(){
		//判断SIM卡接入的网络
		TelephonyManager tm = (TelephonyManager) me.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
    	if(imsi != null)
    	{
    		if (imsi.startsWith("46003")){
				//ctc
				Log.v(LOG_TAG,"ctc 10000 test");
    			_nChannel = CHANEL_ID_CTC;
    		}
    		else if (imsi.startsWith("46001")){
				//cuc
				Log.v(LOG_TAG,"联通  test");
    			_nChannel = CHANEL_ID_CUC;
    		}
    		else if (imsi.startsWith("46000") 
    				||imsi.startsWith("46002")
    				||imsi.startsWith("46007")){
				//cmcc
				Log.v(LOG_TAG,"移动cmcc 10086 test");
    			_nChannel = CHANEL_ID_CMCC;
    		}
    		else if(!imsi.startsWith("460")){
				//其它地区
    			_nChannel = CHANEL_ID_OTHER;
    		}
    	}
	}

	/**
	 * Last decoded screenshot, assigned inside the file check in shareToWeixin.
	 */
	private static Bitmap bitmap = null;
	public static 	boolean isShare_sdk = true;

	public static long share_time = 0;
	public static boolean isPayZhiFuBaoFromWeb = false;
	/**
	 * The order matters: me is set before anything that reads it, handler before any post, and
	 * getWifiMacAddress before sendQuDao so the log thread can join macThread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(LOG_TAG, "onCreate1");
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "onCreate2");
        me = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //取得用户的信息
        Intent in =getIntent();
        if (in == null)
        {
            Log.e(LOG_TAG, "in == null");
        }else{
            String egId = in.getStringExtra("chinagames.gamehall.CGId");
            String egName = in.getStringExtra("chinagames.gamehall.EgameNickname");
            String cgName = in.getStringExtra("chinagames.gamehall.CGAccount");
            String cgPass = in.getStringExtra("chinagames.gamehall.CGPass");
            String cgBean = in.getStringExtra("chinagames.gamehall.Bean");
            System.out.println("getIntent000:" + egId + "," + egName + "," + cgName + "," + cgBean);
            // The five values are copied only as a set when name, pass and bean are all present;
            // egId and egName may still be null then.
            if (cgName != null && cgPass != null && cgBean != null)
            {
                //将数据保存在本地
                GameActivity.egId = egId;
                GameActivity.egName = egName;
                GameActivity.cgName = cgName;
                GameActivity.cgPass = cgPass;
                GameActivity.cgBean = cgBean;

            }
        }

		// Gives Cocos2dxBitmap a context before Cocos2dxHelper.init runs at the end of onCreate.
		Cocos2dxBitmap.setContext(this);

		// A Handler built with no Looper binds to the calling thread; onCreate runs on the main
		// thread, so every case below runs there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Both pay results call setPayCallback in the page of the current webViewDlg, so
				// huodong or localhtml must have created one first.
				case HANDLER_YIYUAN_SUCCESS: {
						webViewDlg.webView.loadUrl("javascript:setPayCallback(true)");
                    }
					break;
					case HANDLER_YIYUAN_FAIL: {
						webViewDlg.webView.loadUrl("javascript:setPayCallback(false)");
					}
					break;

                    // Sends the value held in shuiguoji_refreshbean at handling time, not at
                    // posting time.
                    case HANDLER_SHIGUOJI_REFRESHBEAN: {
						shuiGuoJiResult(shuiguoji_refreshbean);
					}
					break;

                // runOnUiThread runs the task at once when called on the UI thread, which is the
                // case inside this handler.
                case HANDLER_EXIT_APP: {
                    me.runOnUiThread(new Runnable(){
						@Override
						public void run() {
                            EgamePaySdk.onExit();
                        }
                    });

				}
					break;

					// Calls native PayDouYa(2) and marks the pay as in progress; setDouYaCount
					// clears the mark.
					case HANDLER_PAYDOUYA:{
						PayDouYa(2);
						isPayDouYa = true;
					}
					break;
					case HANDLER_CLOSE_PROGRESSDLG:
						GameActivity.this.onCloseProgressDialog();
						break;
					case HANDLER_CREATE_PROGRESSDLG:
						GameActivity.this.onCreateProgressDialog();
						break;
					// msg.obj is the code from LoginCodeCallBack.
					case HANDLER_LOGON_BYWX:
						nativeReturnLoginCode((String) msg.obj);
						break;
					case HANDLER_TOAST_TIP:
						Toast.makeText(me, (String) msg.obj, Toast.LENGTH_LONG).show();
						break;
				// msg.obj is the user id turned into a string by getActivityUserBean; the query
				// itself runs on a worker thread.
				case HANDLER_ACTIVITY_USER_BEAN:
					GameActivity.this.queryActivityUserBean((String)msg.obj);

					break;
				// msg.obj is a MyMessage from makeActivation: msg1 is the user id and msg2 is the
				// number.
				case HANDLER_ACTIVITY_ACTIVATE:
				{
					MyMessage mme = (MyMessage)msg.obj;
					GameActivity.this.callActivation(mme.msg1, mme.msg2);
				}
					break;	
				// msg.obj is the URL and arg1/arg2 are width/height; huoDongCallByCpp sends 0 for
				// full screen, openRankWeb sends a scaled size.
				case HANDLER_HUODONG: {
					GameActivity.this.huodong((String) msg.obj, msg.arg1,
							msg.arg2);
				}
					break;
				case HANDLER_VIBRATE:
				{
					System.out.println("handle HANDLER_VIBRATE");
					GameActivity.this.onVibrate(msg.arg1);
				}break;
				// arg1 is the user id, arg2 the amount in yuan, obj the boxed type; the prop id
				// and flags were already stored on EgamePaySdk by payFeeCallByCpp.
				case HANDLER_PAY: {
					EgamePaySdk.payfee(msg.arg1, msg.arg2, (Integer) msg.obj);

				}
					break;

				case HANDLER_LOCALHTML: {
					GameActivity.this.localhtml((String) msg.obj, msg.arg1,
							msg.arg2);
				}
					break;
				// Both share failures show a Toast and restart the shake listener, which
				// shareUnShake may have stopped before the share.
				case HANDLER_SDCARD_FULL:
					Toast.makeText(me, "SD卡容量不足/或没有SD卡...", Toast.LENGTH_SHORT).show();
					mShakeListener.start();
					break;
				case HANDLER_SDCARD_WEIXIN:
					Toast.makeText(me, "手机未装载微信，请下载后进行分享", Toast.LENGTH_SHORT).show();
					mShakeListener.start();
					break;
				// One branch for both codes: only HANDLER_WEIXIN_SHARETALK picks the timeline, and
				// HANDLER_OPEN_SHARE sends to a chat.
				case HANDLER_OPEN_SHARE:
				case HANDLER_WEIXIN_SHARETALK:
					shareToWeixin(msg.what == HANDLER_WEIXIN_SHARETALK);
					break;
				// arg1 is the event id from broadCastMisson, broadcast to the hall with m_dbid.
				case HANDLER_BROCASTMISSION:
					sendEventIdToHall(msg.arg1);
					break;
				case HANDLER_WEIXIN_SHARE:
						Toast.makeText(me, "摇摇斗地主分享中...", Toast.LENGTH_SHORT).show();
					break;
				case HANDLER_OPEN_PIC:

					ShowPickDialog();
					break;
				case HANDLER_NETWORK_AVAILABLE:
					Toast.makeText(me, "网络连接不可用，请检查网络设置", Toast.LENGTH_LONG).show();
					break;
				case HANDLER_MATCH_BAOMING:{
					Log.v(LOG_TAG, "handle HANDLER_MATCH_BAOMING ");
					GameActivity.this.onMatchBaoMing(msg.arg1, msg.arg2,(String)msg.obj);
					
				}
					break;
				// msg.obj is the {eventID, key, value} array from egame_agent; it is copied back
				// into the static fields that onegame_agent reads.
				case HANDLER_EGAME_AGENT:{
					Log.v(LOG_TAG, "handle HANDLER_EGAME_AGENT ");
					String[] event = (String[]) msg.obj;
					m_egameAgent_eventID = event[0];
					m_egameAgent_key = event[1];
					m_egameAgent_Value = event[2];
					GameActivity.this.onegame_agent();	
					
				}
					break;
				}
			}


		};

       Log.v(LOG_TAG, "onCreate3");
       // setChanel and getWifiMacAddress both read me, so they must follow me = this.
       setChanel();
       Log.v(LOG_TAG, "onCreate3 3.1 "); 
       getWifiMacAddress();
       Log.v(LOG_TAG, "onCreate3 3.2 ");


       // MARKET_ID comes from the meta-data key in the manifest; sendQuDao below reads it, so it
       // must be set first.
       MARKET_ID = ""+ Utility.getAppMetaData(me,"chinagames.gamehall.marketId");
		UPDATE_ID = MARKET_ID;


       sendQuDao();  // send quDao
       Log.v(LOG_TAG, "onCreate4");

		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Each shake is forwarded to nativeShakeRet with true; the float X and Y speeds widen to
		// the double parameters.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake(float speedX, float speedY, float speedZ) {
				nativeShakeRet(true, speedX, speedY, speedZ);
			}
		});

		// Creates the download dir that saveCompressPic later writes headpic.jpg into.
		Utility.createDownLoadDir();
		Log.v(LOG_TAG, "onCreate9");
		phoneimsi = Utility.getIMSI(this);
		Log.v(LOG_TAG, "onCreate10");

		// Pay SDK setup comes before any pay message can be handled, since handler only gets posts
		// once control returns to the UI looper.
		EgamePaySdk.init();
		
        LocalWebDlg.init(me);       //wx maybe should move to uithread

        getWindowManager().getDefaultDisplay();
		// Runs last, after the context and handler are ready.
		Cocos2dxHelper.init(this, this);
		Log.v(LOG_TAG, "onCreate12");
	}


	
	/**
	 * Builds a loading dialog from the loading_dialog layout with its image spinning through
	 * loading_animation; it is not cancelable with Back, and its dim flag is set with dimAmount 0,
	 * so the screen behind does not darken.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view  
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局  
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);  

        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
                context, R.anim.loading_animation);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消  
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));  
        WindowManager.LayoutParams lp = loadingDialog.getWindow()  
        		.getAttributes();  
        lp.dimAmount = 0f;

        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		   
        return loadingDialog;  
 
}        

	/**
	 * Posts HANDLER_EXIT_APP; the handler then calls EgamePaySdk.onExit on the UI thread.
	 */
	public static void exitApp(){
		Message msg = new Message();
		msg.what = HANDLER_EXIT_APP;
		handler.sendMessage(msg);
	}

	/**
	 * The match type goes into the static _matchtypeID, which onMatchBaoMing reads when its thread
	 * builds the URL; matchRet, dbid and the phone number travel in the Message.
	 */
	public static void matchBaoMing(int matchtypeID,int matchRet,int dbid,String phoneNum){
		Log.v(LOG_TAG, " matchBaoMing matchtypeID = " + matchtypeID+"matchRet = "+matchRet);
		_matchtypeID = matchtypeID;
		Message msg = new Message();
		msg.what = HANDLER_MATCH_BAOMING;
		msg.obj = phoneNum;
		msg.arg1 = matchRet;
		msg.arg2 = dbid;
		
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns the static field as is; nothing shown here assigns it.
	 */
	public static Cocos2dxGLSurfaceView getMyCocos2dSurFaceView(){
		return my_mCocos2dxGLSurfaceView;
	}


	/**
	 * Makes a request id from the type and the current millis, e.g. type img at 1234 ms gives
	 * img1234; a null type gives the millis alone.
	 */
	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	// 把截屏分享到微信：好友，或朋友圈
	private void shareToWeixin(boolean toTimeline) {
		// Checks, in order, that WeChat is installed and that the screenshot exists and decodes;
		// each failure posts its own Toast message and stops.
		if (!landlord.api.isWXAppInstalled()) {
			handler.sendEmptyMessage(HANDLER_SDCARD_WEIXIN);
			return;
		}
		if (!new File(scrshotImgPath).exists() || (bitmap = BitmapFactory.decodeFile(scrshotImgPath)) == null) {
			handler.sendEmptyMessage(HANDLER_SDCARD_FULL);
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		// The full image is sent by file path; only the thumbnail is sent as bytes.
		imgObj.imagePath = scrshotImgPath;
		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = imgObj;
		// The thumbnail is 150 wide and keeps the aspect ratio with integer math, e.g. 960x640
		// gives 150*640/960 = 100; the scaled copy is recycled by bmpToByteArray, not the decoded
		// bitmap.
		wxMsg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / bitmap.getWidth(), true), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = wxMsg;
		// true sends to the WeChat timeline, false to a single chat.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		landlord.api.sendReq(req);
	}

	/**
	 * Encodes the bitmap as PNG into a byte array; PNG is lossless, so the quality value 30 has no
	 * effect.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 30, output);
		// Recycling happens after compress, so the bytes are complete; the caller must not draw
		// bmp again when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean isFileExistInStorage(String fileName)
	{
		return Utility.isFileExistInStorage(fileName);
	}

	public static String getDownLoadDir()
	{
		return Utility.getDownLoadDir();
	}

	/*
	 * ====================================================================
	 * 下面这些就是接口回调
	 * ====================================================================
	 */

	//从服务器取到道具列表后直接保存
	public static void getPropListFromWeb(){
		// Runs on its own thread and calls nativeSetProp from that thread once per prop in the
		// reply; the sample reply in the comment below shows the expected shape.
		new Thread(new Runnable() {
        	public void run() {
        		String url = "http://activity.portal.example/ddz/web/GetUserPropList.aspx?UserID="+ m_dbid;
				Log.v(LOG_TAG, "getPropListFromWeb url = " + url);
        		String strJson = Utility.getStringFromUrl(url);
				Log.v(LOG_TAG, "getPropListFromWeb strJson = " + strJson);
        		// The string -1 from Utility.getStringFromUrl counts as a failed fetch and stops
        		// here.
        		if(strJson.equals("-1")){
					Log.v(LOG_TAG, "getPropListFromWeb strJson == -1  get prop fail");
        		}else{
        			JSONObject jsonObject;
					/*
					     {"ResultCode":1,"ReturnMsg":"成功","Result":[{"PropID":"1","PropName":"不让踢","PropNum":0,"PropValidtime":"2013-10-09"}
					     ,{"PropID":"2","PropName":"防聊天","PropNum":0,"PropValidtime":"2013-10-09"}]}"\
					 */
					try {
						jsonObject = new JSONObject(strJson);
						String code = jsonObject.getString("ResultCode");
						// ResultCode is read as a string, so both 1 and "1" in the JSON pass.
						if(!code.equals("1")){
							Log.v(LOG_TAG, "getPropListFromWeb result code != 1");
						}else{
							JSONArray array = jsonObject.getJSONArray("Result");
							if(array !=null ){
								for(int i=0;i<array.length();i++){
									JSONObject prop = array.getJSONObject(i);
									if(prop !=null){
										String PropID = prop.getString("PropID");
										String PropName = prop.getString("PropName");
										String PropNum = prop.getString("PropNum");
										String PropValidtime = prop.getString("PropValidtime");
										Log.v(LOG_TAG, "propid = " + PropID+ " PropName = "+PropName+" PropNum =  "+PropNum+" PropValidtime = "+PropValidtime);
										int nPropID = Integer.parseInt(PropID);
										int nPropNum = Integer.parseInt(PropNum);
										// PropID and PropNum come as strings and are parsed to
										// int; PropName and PropValidtime are passed through.
										nativeSetProp(nPropID,nPropNum,PropName,PropValidtime);
									}else{
										Log.v(LOG_TAG, "getPropListFromWeb  array.getJSONObject  ==  null :" + i);
										// A missing item ends the whole loop, so props after it
										// are not delivered.
										return;
									}
								}										
							}else{
								Log.v(LOG_TAG, "getPropListFromWeb JSONArray ==  null");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
        			
        			
        		}

			}
        }
			
		).start();
	}

    //是否是渠道版本，必须手动设置
    public static int getVersionType()
	{
		return  VERSION_TYPE; //渠道用 1  cp用 3 debug用  2
	}
    //测试服务器ip
	public static String getTestIp()
	{
		return "203.0.113.36";
	}

	//屏保打开排行榜
	public static void openRankWeb(String batch,int type, int dbid,int isRuby)
	{
		// isRuby 1 opens the ruby ranking page, any other value the win count page; only batch is
		// URL-encoded.
		Log.v(LOG_TAG, " openRankWeb = batch = "+batch+"type = "+type+" dbid = " +dbid);
		String url; 
		if (isRuby ==1)
			url = "http://activity.portal.example/ddz/web/rubyranking.aspx?mbid=" +URLEncoder.encode(batch)+"&mtype="+type+"&userid="+dbid;
		else
			url = "http://activity.portal.example/ddz/web/wincountranking.aspx?mbid=" + URLEncoder.encode(batch)+"&mtype="+type+"&userid="+dbid;
		
		Log.v(LOG_TAG, " openRankWeb url = " + url);
		Message msg = new Message();
		msg.what=HANDLER_HUODONG;
		msg.obj=url;
		DisplayMetrics dm = new DisplayMetrics();
		me.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Scales a 567x329 box from an 800x480 design to the screen, e.g. 1280x720 gives 907x493;
		// the non-zero width makes huodong open a fixed-size dialog.
		msg.arg1 = (int) (dm.widthPixels / 800.0f * 567);
		msg.arg2 = (int) (dm.heightPixels / 480.0f * 329);
		Log.v(LOG_TAG,  "dm.widthPixels = " + dm.widthPixels + "dm.heightPixels = "+dm.heightPixels+
		" openRankWeb arg1 = "+msg.arg1+" arg2 = "+msg.arg2);
		handler.sendMessage(msg);		
	}

	public static int _matchtypeID = 0;
	/**
	 * The thread does anything only for ret -1 or 200; ret 200 adds the phone number to MobileNo.
	 * The reply must look like code|tip: 1*|ok gives nativeMatchBaoMingRet("ok", 1), no '|' gives
	 * the fixed failure text with -1, and an unknown code gives no callback.
	 */
	public void onMatchBaoMing(int ret,int dbid,String phoneNum)
	{
		new Thread(new Runnable() {
        	public void run() {
        	    if(ret==-1||ret==200){
        		String url = " http://mobileservice.portal.example:8088/jsgd201303/bmgame39.aspx?matchtypeid="+_matchtypeID+"&matchbatchid=1&imsi="+getIMSI()+"&userid="+dbid+"&MobileNo=";
		    	Log.v(LOG_TAG,"onMatchBaoMing URL = "+ url);
        	    if(ret == 200)
        	    	url  += phoneNum;
		    	String result = Utility.getResultFromURL(url);
		    	Log.v(LOG_TAG,   "result = " + result);
    		    	int pos = result.indexOf("|");
					if(pos == -1 )
					{
		    			nativeMatchBaoMingRet("报名失败", -1);
		    		}
					else
		    		{
              			String retStr = result.substring(0,pos);
						Log.v(LOG_TAG,   "报名返回码 = " + retStr);
              			String retStrTip = result.substring(pos+1, result.length());
						Log.v(LOG_TAG,   "报名返回字符串 = " + retStrTip);

              			if(retStr.equals("200*")){
							nativeMatchBaoMingRet(retStrTip, 200);
		    			}
						else if(retStr.equals("1*")){
							Log.v(LOG_TAG, "报名成功");
		    				nativeMatchBaoMingRet(retStrTip, 1);
		    			}else if(retStr.equals("-1*")){
		    				nativeMatchBaoMingRet(retStrTip, -1);
		    			}
		    		}
		    	}
			}
		}).start();	
		
	}

	static String imei = null;
	/**
	 * IMEI and versionCode are read on the calling thread; the worker then waits for macThread so
	 * the MAC taken when wifi was off can make it into the log URL.
	 */
	public void sendQuDao()
	{
		Log.v(LOG_TAG, "sendQuDao ");
		imei = Utility.getIMEI(me);
		if(imei == null)
			imei = "";

		PackageManager pm = me.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(me.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi != null)
			versionCode = pi.versionCode;

		new Thread(new Runnable() {
			public void run() {
				String marketID = MARKET_ID;
				String imsi = getIMSI();
				try {
					// macThread is null when the MAC was read at once or wifi was already on, and
					// the join is skipped.
					if (macThread != null)
						macThread.join(); // 等MAC地址取到
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String mac = macAddress;
				String version = "" + versionCode;
				if(mac == null)
					mac = "";
				// GameID is fixed at 33; a missing MAC is sent as an empty value.
				String url = "http://mhall.play.cn/ajax_data/AddMarketLog.ashx?MarketID=" + marketID
						+ "&GameID=33&imsi=" + imsi + "&mac=" + mac + "&imei=" + imei + "&VersionNo=" + version;
				Log.v(LOG_TAG, "渠道 url = " + url);
				Utility.getResultFromURL2(url);
			}
		}).start();
	}

	/**
	 * Stops shake detection; the share failure paths and shakeCallByCpp start it again.
	 */
	public static void shareUnShake()
	{
		Log.v(LOG_TAG, "shareUnShake");
		mShakeListener.stop();
	}

	public static void shakeCallByCpp()
	{
		Log.v(LOG_TAG, "shakeCallByCpp 1 ");
		mShakeListener.start();
		Log.v(LOG_TAG, "shakeCallByCpp 2 ");
	}

	public static void shakeCancelCallByCpp()
	{

	}

	/**
	 * Prefixes the app version name with V, e.g. 1.2 becomes V1.2.
	 */
	public static String getVersionName()
	{
		String versionName = Utility.getAppVersionName(me);
		Log.v(LOG_TAG, "getVersionName = " + versionName);
		return "V" + versionName;
	}

	//查询活动的豆子数，返回 '*' 之前的内容
	public void queryActivityUserBean(String userId)
	{
		// Sends back the text before the first '*', e.g. 350*ok gives 350; a reply with no '*'
		// gives an empty string.
		new Thread(new Runnable() {
			public void run() {
				String result = Utility.getResultFromURL2("http://mobileservice.portal.example:8088/gdhd/getUserBeans.aspx?userid=" + userId);
				if(result.indexOf('*') != -1){
					nativeReturnActivityBean(result.substring(0, result.indexOf('*')));
				}else{
					nativeReturnActivityBean("");
				}
			}
		}).start();
	}

	/**
	 * The long user id becomes a string in msg.obj, so the handler can pass it to
	 * queryActivityUserBean.
	 */
	public static void getActivityUserBean(long userId)
	{
		Message msg = new Message();
		msg.what = HANDLER_ACTIVITY_USER_BEAN;
		msg.obj = String.valueOf(userId);
		handler.sendMessage(msg);
	}

	public static String getHallUserInfo()
	{
		Log.e(LOG_TAG, "getHallUserInfo:" + egId + "," + egName + "," + cgName + "," + cgBean);
		// Joins egId, egName, cgPass and cgBean with single spaces in that order; the log line
		// above prints cgName rather than cgPass.
		return egId + " " + egName + " " + cgPass + " " + cgBean;
	}

	//激活，返回 '*' 之前的内容
	public void callActivation(String userId, String number)
	{
		// Adds the SIM IMSI to the URL when available, then returns the text before the first '*',
		// or an empty string.
		new Thread(new Runnable() {
			public void run() {
				String url = "http://mobileservice.portal.example:8088/jsgd201303/default.aspx?userid=" + userId + "&number=" + number;
				TelephonyManager tm = (TelephonyManager) me.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = tm.getSubscriberId();
				if(imsi != null)
					url += "&imsi=" + imsi;
				String result = Utility.getResultFromURL2(url);
				if(result.indexOf('*') != -1){
					nativeReturnActivation(result.substring(0, result.indexOf('*')));
				}else{
					nativeReturnActivation("");
				}
			}
		}).start();
	}

	   // 道具
	public static boolean payFeeCallByCpp(int payID,int userID,int yuan, int type,int propID, boolean isZhifubao, boolean isRefreshBean) {
		// The prop id and the two flags are stored on EgamePaySdk before the message is posted, so
		// they are in place when payfee runs on the UI thread; payID is not used, and the method
		// returns true without waiting.
		EgamePaySdk._isRefreshBean = isRefreshBean;
		Log.v(LOG_TAG, "_isRefreshBean = " + EgamePaySdk._isRefreshBean);

        Message msg = new Message();
		msg.what = HANDLER_PAY;
		msg.arg1 = userID;
		msg.arg2 = yuan;
		msg.obj = type;

		EgamePaySdk._payPropID =  propID;
		EgamePaySdk._isZhifubao = isZhifubao;
		handler.sendMessage(msg);
		return true;
	}
	
	//弹出活动界面
	public static boolean	huoDongCallByCpp (String url){

		// Width and height 0 make huodong open a full-screen WebViewDlg.
		Message msg = new Message();
		msg.what = HANDLER_HUODONG;
		msg.obj =url;
		msg.arg1 = 0;
		msg.arg2 = 0;

		handler.sendMessage(msg);
		return true;	
	}

	//后台进入打开显示帮助界面 本地页面
	public static boolean	helpHtmlCallByCpp (String url){
		Message msg = new Message();
		msg.what = HANDLER_LOCALHTML;
		msg.obj =url;

		DisplayMetrics dm = new DisplayMetrics();
		me.getWindowManager().getDefaultDisplay().getMetrics(dm);

		msg.arg1 = (int) (dm.widthPixels / 960.0f * 567);
		msg.arg2 = (int) (dm.heightPixels / 480.0f * 329);
		// The scaled size above is replaced by 0, so localhtml gets width 0 and opens full-screen.
		msg.arg1 = 0;
		msg.arg2 = 0;
		handler.sendMessage(msg);
		return true;
	}

	public static boolean setCookByCpp() {
		return true;
	}

	/**
	 * Stores the values in the static fields and also sends them in the Message; the handler
	 * copies the array back before onegame_agent runs, so the values of this call are the ones
	 * reported.
	 */
	public static void egame_agent(String eventID,String key,String value)
	{
		Log.v(LOG_TAG, "egame_agent key = "+key+" value = "+value);
		m_egameAgent_eventID = eventID;
		m_egameAgent_key = key;
		m_egameAgent_Value = value;
		Message msg = new Message();
		msg.what = HANDLER_EGAME_AGENT;
		msg.obj = new String[] {eventID, key, value};
		handler.sendMessage(msg);
	}

	public static String m_egameAgent_eventID= "";
	public static String m_egameAgent_key = "";
	public static String m_egameAgent_Value = "";

	/**
	 * Reports a single key/value pair under the stored event id.
	 */
	public void onegame_agent()
	{
		HashMap<String, String> values = new HashMap<String, String>();
		values.put(m_egameAgent_key, m_egameAgent_Value);
		Log.v(LOG_TAG, "m_egameAgent_eventID = "+m_egameAgent_eventID+" m_egameAgent_key = "+m_egameAgent_key+ " m_egameAgent_Value = "+m_egameAgent_Value);
		EgamePaySdk.onEvent(m_egameAgent_eventID,values);
		
	}


	/**
	 * Shares the 3000 ms gate in m_lastClickTick with localhtml and returns false inside it. Width
	 * 0 opens a WebViewDlg at the screen size with all three flags true, otherwise at the given
	 * size with all false; a cancelable wait dialog is then shown and kept in
	 * _webViewProgressDialog.
	 */
	public boolean huodong(String url, int width, int height) {

		//防止重复点击过快
		if(System.currentTimeMillis() - m_lastClickTick < 3000) {
			Log.v(LOG_TAG, "活动点击速度过快!");
			return false;
		}
		// The tick is taken only after a call passes the gate, so rejected taps do not push the
		// window back.
		m_lastClickTick = System.currentTimeMillis();

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v(LOG_TAG, "屏幕分辨率为:" + dm.widthPixels+" * "+dm.heightPixels);
        
        webViewDlg = null;
		if (width == 0){
            webViewDlg = new WebViewDlg(this, dm.widthPixels, dm.heightPixels,true,true,true);
        }else{
            webViewDlg = new WebViewDlg(this, width, height,false,false,false);
        }
        webViewDlg.LoadUrl(url);

  		// A new ProgressDialog is made on each call; the reference to any earlier one is
  		// overwritten.
  		_webViewProgressDialog = new ProgressDialog(this);
  		_webViewProgressDialog.setCancelable(true);
  		_webViewProgressDialog.setMessage("请等待...");
  		_webViewProgressDialog.show();

		return true;
	}

	public static ProgressDialog _webViewProgressDialog    = null;
	
	
	/**
	 * Same as huodong except that full-screen mode passes false as the third flag and no log line
	 * is written.
	 */
	public boolean localhtml(String url, int width, int height) {

		//防止重复点击过快
		if(System.currentTimeMillis() - m_lastClickTick < 3000) {
			return false;
		}
		m_lastClickTick = System.currentTimeMillis();

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        webViewDlg = null;
		if (width == 0){
            webViewDlg = new WebViewDlg(this, dm.widthPixels, dm.heightPixels,true,true,false);
        }else{
            webViewDlg = new WebViewDlg(this, width, height,false,false,false);
        }
        webViewDlg.LoadUrl(url);
                
  		_webViewProgressDialog = new ProgressDialog(this);
 
  		_webViewProgressDialog.setCancelable(true);
  		_webViewProgressDialog.setMessage("请等待...");
  		_webViewProgressDialog.show();

		return true;
	}

	/**
	 * 发送事件的id给主程
	 * @param eventId
	 */
	private void sendEventIdToHall(int eventId)
	{
		// Broadcasts the event id with m_dbid under RECEIVER_ACTION, using the two extra keys
		// above.
		Intent intent = new Intent(RECEIVER_ACTION);
		intent.putExtra(EVENT_ID_KEY, eventId);
		intent.putExtra(USER_ID_KEY, m_dbid);
		me.sendBroadcast(intent);
		Log.v(LOG_TAG, "EVENT_ID_KEY = "+eventId+ "dbid = " + m_dbid);
	}
	
	
//*********************************** 与此项目无关的功能***************************************

	//    判断系统版本是否不低于2.2
    public static boolean isValidSysVersion()
    {
        float minVer = 2.2f;
        // Parses at most the first three characters of the release string, e.g. 4.4.2 gives 4.4
        // and 2.2.1 gives 2.2, then compares with 2.2.
        float ver = Float.parseFloat(Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())));
        if(ver >= minVer)
            return true;
        return false;
    }

	public static String getPhoneType() {
		return Build.MODEL;
	}

    /**
     * Written by getWifiMacAddress, possibly from macThread, and read by sendQuDao after the join
     * and by getLocalMacAddress.
     */
    public static String macAddress = null;
    static Thread macThread = null;
    public static String m_ipAddress ="";
    /**
     * Reads the MAC at once when possible; if it is null and wifi is off, a thread turns wifi on,
     * polls up to 10 times at 500 ms (about 5 s at most), and then turns wifi off again whether or
     * not a MAC was found.
     */
    public void getWifiMacAddress() {
    	WifiManager wifi = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if(macAddress == null && !wifi.isWifiEnabled()){
                //必须先打开，才能获取到MAC地址
                macThread = new Thread(){
                    public void run(){
                        wifi.setWifiEnabled(true);
                        for(int i=0; i<10; i++){
                            WifiInfo _info = wifi.getConnectionInfo();
                            macAddress = _info.getMacAddress();
                            if(macAddress != null)
                                break;
                            else{
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        wifi.setWifiEnabled(false);
                    }
                };
                macThread.start();
            }
        }
    }
    /**
     * 获取本机MAC地址
     * @return
     */
    public static String getLocalMacAddress() {
        String mac = "";
        try {
            mac = macAddress;
            if(mac == null || mac.trim().length() == 0){
                Log.e(LOG_TAG, "getLocalMacAddress 取不到MAC地址");
                // With no MAC yet, the current time in millis stands in, so the value differs from
                // one call to the next.
                mac = String.valueOf(System.currentTimeMillis());
            }

            Log.e(LOG_TAG, "MAC地址 " + mac);
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }
        return mac;

    }
	/**
	 * A null IMSI or the fifteen-zero value becomes an empty string. With _testRegister set, the
	 * result is 46003 plus 10 random digits, 15 characters in all, and it changes on each call.
	 */
	public static String getIMSI()
	{
		String imsi = Utility.getIMSI(me);
		Log.e(LOG_TAG, "getIMSI :" + imsi);
		if(imsi == null)
		{
			Log.e(LOG_TAG, "getIMSI  == null");
			imsi = "";
		}
		if(imsi.equals("000000000000000")){
			imsi = "";
		}
		
		  if(_testRegister){
				imsi ="46003";
				for(int i=0;i<10;i++){
		       	   Random ran = new Random();
		       	   String num = ran.nextInt(10)+"";
			       	   imsi += num;	
			    }
				Log.v(LOG_TAG, "测试注册 IMSI = " + imsi);
	       }
		
		
		return imsi;
	}	

	public static String getIMEI()
	{
		String imei = Utility.getIMEI(me);
		Log.e(LOG_TAG, "getIMEI :" + imei);
		if(imei == null)
		{
			Log.e(LOG_TAG, "getIMEI  == null");
			imei = "";
		}
		return imei;  
	}

	public static String getMarketID()
	{
		return  MARKET_ID;
	}

	/**
	 * Created when the class is initialized, and only defers to Handler's default handleMessage.
	 */
	public static Handler MyHandler = new Handler() {

		public void handleMessage(Message message) {
            super.handleMessage(message);
		}
	};

	public static Handler getMyHandler()
	{
		return MyHandler;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(LOG_TAG, " onDestroy");

        // Static methods that read me, such as setChanel, getIMSI and openRankWeb, need a live
        // activity and cannot be used after this.
        me = null;

	}

    @Override
    protected void onResume() {
		super.onResume();

		Log.v(LOG_TAG, "onResume");

	}
    
    @Override
    protected void onPause()
    {
  		super.onPause();
  		Log.d(LOG_TAG, "onPause");
  		
  		// Forwards the pause to the pay SDK after the base class handles it.
  		EgamePaySdk.onPause();

    }

    /**
     * Switches getIMSI to random test values; it is false by default.
     */
    public static boolean _testRegister = false;

    /**
     * Wraps the user id and number in a MyMessage with three empty extra fields; the handler reads
     * msg1 and msg2.
     */
    public static void makeActivation(long userId, String num)
    {
		Message msg = new Message();
		msg.what = HANDLER_ACTIVITY_ACTIVATE;
		msg.obj = new MyMessage(String.valueOf(userId), num, "", "", "");
		handler.sendMessage(msg);
    }

	public static void Vibrate(long milliseconds)
	{
		Message msg = new Message();
		msg.what = HANDLER_VIBRATE;
		// The duration is narrowed to int to fit arg1 and widened again in onVibrate, so values
		// beyond the int range do not pass through unchanged.
		msg.arg1 = (int)milliseconds;
		handler.sendMessage(msg);
		System.out.printf("Vibrate milliseconds = " + milliseconds);
	}

	/**
	 * Looks up the vibrator service on each call and vibrates for the given milliseconds.
	 */
	public void onVibrate(long milliseconds)
	{
		Vibrator vi= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vi.vibrate(milliseconds);
		System.out.printf("onVibrate milliseconds = " + milliseconds);
	}
   
    /**
     * Stores the id and password, then reports wifi to the game: false when the network flag is
     * down, otherwise the wifi flag, both read from Utility after calling
     * Utility.isWifiAvailable().
     */
    @SuppressWarnings("unused")
	public static void setDBIDAndPassword(int dbID,String password)
    { 
    	m_dbid = dbID;
    	m_password = password;
		Log.v(LOG_TAG, "setDBIDAndPassword dbid = " + dbID);

		String s = "{dbid:"+m_dbid+",imsi:"+phoneimsi+"}";
		Log.v(LOG_TAG, "setDBIDAndPassword dbid = " + dbID);

		Log.v(LOG_TAG, "setDBIDAndPassword dbid = " + dbID);

		Utility.isWifiAvailable();
		if(Utility._isNetworkAvailable){
			setIsWifi(Utility._isWifiAvailable);  //setIsWifi
		}else{
			setIsWifi(false);  //setIsWifi
		}

    }

	public static void setHalfSceen()
	{
		//游戏运行到老虎机界面
		Message msg = new Message();
		msg.what = HANDLER_SetHalfSceen;
		handler.sendMessage(msg);
	}

	public static void setFullSceen()
	{
		Message msg = new Message();
		msg.what = HANDLER_SetFullSceen;
		handler.sendMessage(msg);

	}

	public static void setVideoShowOrNot()
	{
		//游戏运行到老虎机界面
		Message msg = new Message();
		msg.what = HANDLER_SetVideoShowOrNot;
		handler.sendMessage(msg);
	}

	/*
	  接受任务完成的广播
	 */
	public static void broadCastMisson(int id)
	{
		// Handled as HANDLER_BROCASTMISSION, which passes id to sendEventIdToHall on the UI
		// thread.
		Message msg = new Message();
		msg.what = HANDLER_BROCASTMISSION;
		msg.arg1 = id;
		Log.v(LOG_TAG, "broadCastMisson id = " + id);
		handler.sendMessage(msg);
	}

	public static void setYunWaToken(String token)
	{
		YunWtoken = token;
	}

	public static void bindYunWa(){

	}


	public static native void getDouYaCount();

	/**
	 * -1 leaves douyaCount unchanged, any other value replaces it; if DouYadlg is open it is
	 * dismissed and the pay flag and the three timers are reset.
	 */
	public static void setDouYaCount(int count){
    if(count!=-1)
			douyaCount = count;


		if(DouYadlg!=null){
				DouYadlg.dismiss();
				DouYadlg=null;
			isPayDouYa = false;
			subtime = 0;
			pretime = 0;
			nowtime = 0;
		}
	}

	public static native void closeSlotLayer();

	public static String m_ip = "";
	/**
	 * Stores the address in m_ip and logs it.
	 */
	public static void setIp(String ip)
	{
		m_ip = ip;
		Log.v(LOG_TAG, "setIp m_ip = " + m_ip);
	}

	public static native void nativeLayerActiveShow();

   /**
    * Required by View.OnClickListener; clicks are ignored.
    */
   @Override
	public void onClick(View paramView) {

	}

	public static native void PayDouYa(int type);

	/**
	 * Defers every key to Cocos2dxActivity's handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


}
