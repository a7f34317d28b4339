package com.veldelia.zuma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class GTResDownloaderActivity extends Activity {
	/**
	 * Static and holding only a weak reference, so a queued message does not keep the activity
	 * alive.
	 */
	static class DownloadCompleteHandler extends Handler {
		WeakReference <GTResDownloaderActivity> mActivity;
	    public DownloadCompleteHandler(GTResDownloaderActivity activity)
	    {
	    	mActivity = new WeakReference<GTResDownloaderActivity> (activity);
	    }
		/**
		 * Any message moves on to GameActivity and finishes this one; the worker sends exactly one
		 * after extraction.
		 */
		public void handleMessage(Message msg) {
			Intent intent = new Intent(mActivity.get(), GameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mActivity.get().startActivity(intent);
			mActivity.get().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			mActivity.get().finish();
		}
	};

	public void initBpsdk() {		
        initGame();
	}
	
	public void initGame() {
		// mResDownloaderView is created only here, and onPause dereferences it.
		if(CheckNetState() == 0)
		{
			// Keeps the screen awake during extraction, since dimming leads to onPause, which
			// kills the process before completion.
			getWindow().setFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mResDownloaderView = new GTResDownloaderView(this);
	        mResDownloaderView.setHandler(new DownloadCompleteHandler(this));
	        setContentView(mResDownloaderView);
		}		       
	}
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		initBpsdk();
	}
	
	private int CheckNetState() {
		return 0;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Consuming every key, Back included, stops the user from leaving while extraction runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return true;
	}
	
	// Kill the process if resource extraction has not finished
	@Override
	protected void onPause()
	{
		super.onPause();	
        if (mResDownloaderView.isCompleted() == false) {
    		 android.os.Process.killProcess(android.os.Process.myPid());
        }
	}
	
	private GTResDownloaderView  mResDownloaderView;
}
