/*
 * Shows a non-cancelable waiting dialog and, while it is visible, polls a server to find out
 * whether the payment whose serial is in EgamePaySdk._PaySerial has been credited. onStart
 * schedules one TimerTask, one second later, that loops on a timer thread: fetch the reply, read
 * the code before "<br>", then report success, a malformed reply or a timeout. Each result goes as
 * a message to mHandler, which dismisses the dialog and then calls the timeout listener or
 * GameActivity.refreshBeanRet(1). onStop cancels the timer and clears mTimerTask, so a loop still
 * running stops after its current request.
 */
package com.valsaren.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valsaren.iplay.EgamePaySdk;

import java.util.Timer;
import java.util.TimerTask;

public class PayRetProgressDialog extends ProgressDialog
{	
	
	public static final String TAG = "ProgressDialog";
	public static final int MSG_RET_CODE_URLERROR = -2;
	public static final int MSG_RET_CODE_TIMEOUT = -1;
	public static final int MSG_RET_CODE_SUCCEED = 1;
	
	
	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;

	public PayRetProgressDialog(Context context)
	{
		super(context);		
	}
	
	
    /**
     * Every result first dismisses the dialog; only the timeout code reaches the listener and only
     * success refreshes beans, so the URL-error code (-2) just closes the dialog.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {                    
            dismiss();
            if (msg.arg1 == MSG_RET_CODE_TIMEOUT && mTimeOutListener != null) {
            	mTimeOutListener.onTimeOut(PayRetProgressDialog.this);
            }
            if (msg.arg1 == MSG_RET_CODE_SUCCEED) {
            	Log.v("Ai", "MSG_RET_CODE_SUCCEED");
            	GameActivity.refreshBeanRet(1);
            }
           
        }
    };
    
	public static PayRetProgressDialog createProgressDialog(Context context)
	{
		PayRetProgressDialog progressDialog = new PayRetProgressDialog(context);

		progressDialog.setCancelable(false);//不能取消；

		progressDialog.setMessage("请等待超级豆/道具到账...");
		
		return progressDialog;
	}
	
	/**
	 * The duration is stored even when the listener is null, in which case any earlier listener is
	 * kept; zero or a negative value makes the loop use 40000 ms.
	 */
	public void setTimeOut(long milliseconds, OnTimeOutListener timeOutListener)
	{
		this.mTimeOut = milliseconds;
		
		if(null == timeOutListener)
		{
			return;
		}
		
		mTimeOutListener = timeOutListener;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if(mTimer != null)		
		{
			mTimer.cancel();//取消计时器
			mTimer = null;	
		}
		// Clearing mTimerTask makes the identity check after each request fail, so a request
		// already in flight returns without posting a message to the closed dialog.
		mTimerTask = null;//正在查询的也停下
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		mTimer = new Timer();
	    TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
		        long startTick = System.currentTimeMillis();
				Log.v("Ai", "开始查询超级豆是否到账 ");
				while (true) {	
					long beforeurlTick = System.currentTimeMillis();
					String url = "http://mobileservice.pokerhall.example:8088/sms/checkreturn.aspx?number=" + EgamePaySdk._PaySerial;
					String ret = Utility.getResultFromURL(url);
					// Checked after the blocking request, because onStop may have run while it was
					// waiting.
					if (mTimerTask != this) {
						return;
					}
					long urlduration = System.currentTimeMillis() - beforeurlTick;
					Log.v("Ai", "urlduration = " + urlduration);
					Log.v("Ai", "checkreturn ret = " + ret);
					// A reply such as "1<br>..." gives retCode "1"; a reply without "<br>" ends
					// polling at once with the URL-error code.
					int brpos = ret.indexOf("<br>");
					if (brpos == -1) {
						Log.v("Ai", "查询超级豆是否到账，返回值里没有<br>");
						Message msg = mHandler.obtainMessage();
						msg.arg1 = MSG_RET_CODE_URLERROR;
						mHandler.sendMessage(msg);
						return;
					}
					String retCode = ret.substring(0, brpos);
					Log.v("Ai", "查询超级豆是否到账，retcode = " + retCode);
					if (retCode.equals("1")) {
						Log.v("Ai", "查询超级豆是否到账,到账了！，retcode = " + retCode);
						long curTick = System.currentTimeMillis();
						Log.v("Ai", "curTick - startTick  = " + (curTick - startTick));
						Message msg = mHandler.obtainMessage();
						msg.arg1 = MSG_RET_CODE_SUCCEED;
						mHandler.sendMessage(msg);
						return;
					}
					long curTick = System.currentTimeMillis();
					Log.v("Ai", "curTick - startTick  = " + (curTick - startTick));
					// With no timeout set, a check made more than 40000 ms after startTick breaks
					// the loop; otherwise the loop sleeps one second before the next request.
					if (curTick - startTick > (mTimeOut > 0 ? mTimeOut : 40000)) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.v("Ai", "充值进度查询超时");
				Log.v("Ai", "充值进度查询退出");
				Message msg = mHandler.obtainMessage();
				msg.arg1 = MSG_RET_CODE_TIMEOUT;
				mHandler.sendMessage(msg);				
				return;
			}			
		};
		mTimerTask = timerTask;
		mTimer.schedule(timerTask,1000);

	}
	
	public interface OnTimeOutListener
	{
		void onTimeOut(final PayRetProgressDialog progressDialog);
	}
    /**
     * volatile because onStart and onStop write it on the dialog's thread while the polling loop
     * reads it on the timer thread.
     */
    public volatile TimerTask mTimerTask = null; 
	
}
