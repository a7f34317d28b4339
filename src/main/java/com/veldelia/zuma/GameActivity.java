/*
 * Hosts the game: a GL surface view inside a relative layout, wired to a native interface that
 * receives touches, back-key decisions and purchase results. onCreate builds the view, the handler
 * and the native bridge, and starts a thread that loads sounds. It then sets up an in-app purchase
 * SDK with its listener and registers an accelerometer listener that vibrates on a strong shake.
 * Purchases start in buy_Code, which orders the paycode mapped from a three-digit id and pauses
 * the game. IAPListener later reports back through savePaycode, native addDaoju or buyFail calls,
 * and buyPause(false). Bought paycodes are remembered in the "data" shared preferences, so
 * non-repeatable items are not ordered twice.
 */
package com.veldelia.zuma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class GameActivity extends Activity{

	/**
	 * Bridge to native game code; public because IAPListener calls it directly after billing.
	 */
	public GTNativeInterface mNativeInterface;
	
	private RelativeLayout			mLayout;
	private GTActivityHandler 		mHandler;
	private GTGLSurfaceView			mView;
	
	private IAPListener mListener;
	private Context context;
	
	public static int state;
	
	private static final String APPID 			= "YOUR_APP_ID";
	private static final String APPKEY 			= "YOUR_APP_KEY";
	
	private static final String LEASE_PAYCODE1 			=	"YOUR_PAYCODE_1";
	private static final String LEASE_PAYCODE2 			=	"YOUR_PAYCODE_2";
	private static final String LEASE_PAYCODE3 			=	"YOUR_PAYCODE_3";
	private static final String LEASE_PAYCODE4 			=	"YOUR_PAYCODE_4";
	public static final String LEASE_PAYCODE5 			=	"YOUR_PAYCODE_5";
	/**
	 * fee_ID holds the last id passed to buy_Code, and buyId holds that id's final digit.
	 * IAPListener reads buyId for failure reporting and for the extra reward on id 5.
	 */
	public static String fee_ID;
	public static int buyId;
	
	/**
	 * Maps the three-digit purchase ids 001 to 005 to their SDK paycodes; initListCode fills it in
	 * onCreate before any purchase.
	 */
	private Map<String, String> listcode;
	
	/**
	 * Set once in onCreate from Purchase.getInstance and used by buy_Code to place orders.
	 */
	public static Purchase purchase;
	
	private ProgressDialog		mProgressDialog;

	private String callbackurlString = "";
	private String mroleId = "";
	private String mroleName = "";
	private int mroleLv = 0;
	private int mroleMoney = 0;
	private int mserverId = 0;
	private String mserverNameString = "";
	public static String strUid;
	public static String strNikeName;
	
	/**
	 * Shake-tracking state shared by the sensor listener and initShake; every value returns to
	 * zero after each detected shake.
	 */
	private long lastTime;
	private long duration;
	private long curTime;
	private long initTime;
	private float last_x;
	private float last_y;
	private float last_z;
	private float shake;
	private float totalShake;
	private SensorEventListener mySensorEventListener;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LEO", "----onDestroy---");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v("LEO", "----onDestroy---");
	}
	
	public int dobackKey()
	{
		return mNativeInterface.backKey();
	}

	@Override 
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		Log.v("LEO", "----onCreate---");
		
		// Keeps the display on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
							 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		
		mNativeInterface = new GTNativeInterface(this);
		mView = new GTGLSurfaceView(this);
		mView.setNativeInterface(mNativeInterface);
		
		// Sound loading runs off the UI thread; mNativeInterface must be assigned above, because
		// the thread reads it when it runs.
		mThread.start();

		mLayout = new RelativeLayout(this);
		mLayout.addView(mView);
		// The handler and the native interface reference each other, so setHandler must follow the
		// handler's construction.
		mHandler = new GTActivityHandler(this, mView, mNativeInterface, mLayout);
		mNativeInterface.setHandler(mHandler);
		
		setContentView(mLayout);
		
		initListCode();
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		this.context = this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		
		purchase = Purchase.getInstance();
	
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
			// If SDK init throws, onCreate returns here and the shake listener below is never
			// created or registered.
			return;
		}
		
		Log.v("LEO", "AAA=" + GameGlobalVar.apkUpdateURL);
			
		
		// Shake detection: sums per-axis changes every 100 ms and reacts above a threshold
		mySensorEventListener = new SensorEventListener(){
		 
		 
			public void   onAccuracyChanged(Sensor sensor, int accuracy) {
		 
			}
		 
			public void   onSensorChanged(SensorEvent event) {
				if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ){
		 
					float x = event.values[SensorManager.DATA_X]; 
					float y = event.values[SensorManager.DATA_Y]; 
					float z = event.values[SensorManager.DATA_Z]; 
					long curTime = System.currentTimeMillis();
		 
					// Samples arriving within 100 ms of the previous one are ignored; lastTime
					// starts at 0, so the first reading always passes.
					if( (curTime - lastTime) > 100 ){
						duration = curTime - lastTime;
		 
						// All-zero last values mean there is no baseline yet, either at start or
						// just after initShake. This reading then only records the baseline, and
						// shake keeps its previous value, which is 0 after a reset.
						if( last_x == 0.0f  &&  last_y == 0.0f && last_z == 0.0f ){
							
							initTime = System.currentTimeMillis();
							
						}else{
		 
							// Example: last (0.5, 9.8, 1.0) and now (12.0, -2.0, 3.0) give 11.5 +
							// 11.8 + 2.0 = 25.3, which is above 20, so the shake fires.
							shake = Math.abs(x-last_x)+Math.abs(y-last_y)+Math.abs(z-last_z);
							
						}
						totalShake += shake;
						
						if( shake > 20f ){
							 action();
							 onVibrator();
							 // Resetting clears the baseline, so the next sample only restarts
							 // tracking and one movement cannot fire twice in a row.
							 initShake();
						}
		 
						last_x = x;
						last_y = y;
						last_z = z;
						lastTime = curTime;
					}
				}
			}
		};
		
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE); 
		sm.registerListener(mySensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	/**
	 * Created with the activity, so it must not start before onCreate assigns mNativeInterface.
	 */
	public Thread 			mThread = new Thread() 
	{
        public void run() 
        {
           
        	mNativeInterface.initSounds();
        }
	};
	
	private void action()
	{
	}

	
      /**
       * Vibrates for 100 ms, falling back to the application context's service when the activity
       * returns none.
       */
      private void onVibrator()
      {   
		  Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          if( null == vibrator){
              vibrator = (Vibrator)this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE); 
          }
          vibrator.vibrate(100);
      }   
      
      /**
       * Zeroes all shake state, including the baseline, so detection restarts from the next
       * sample.
       */
      public void initShake(){
    	  lastTime = 0;
    	  duration = 0;
    	  curTime = 0;
    	  initTime = 0;
    	  last_x = 0;
    	  last_y = 0;
    	  last_z = 0;
    	  shake = 0;
    	  totalShake = 0;
      }
	
	/**
	 * Pauses GL rendering and stops accelerometer events while the activity is not in front;
	 * onResume reverses both.
	 */
	protected void onPause()
	{
		super.onPause();

		mView.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mySensorEventListener);
		Log.v("LEO", "----onPause---");
	}
	
	/**
	 * Resumes the GL view and registers the shake listener again at the fastest sensor rate.
	 */
	protected void onResume()
	{
		super.onResume();
		mView.onResume();
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sm.registerListener(mySensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		Log.v("LEO", "----onResume---");
	}

	public void sendteamtop3RoleInfo( String roleId, String roleName, int roleLv, int roleMoney, int serverId, boolean isCreateRole, String serverName)
	{
		mroleId = roleId;
		mroleName = roleName;
		mroleLv = roleLv;
		mroleMoney = roleMoney;
		mserverId = serverId;
		mserverNameString = serverName;
	}
	
	public void bpPay( int payId)
	{

	}
	
	public void login()
	{

	}
	
	/**
	 * Dispatches a login request code: DOWNJOY_AUTO_LOGIN calls login, DOWNJOY_CHANGE_USERID calls
	 * logout, and any other value does nothing.
	 */
	public void BpUseridCheck(int loginParam)
	{
		
		if( loginParam == GameGlobalVar.DOWNJOY_AUTO_LOGIN)
		{
			login();
			return;
		}
		
		if( loginParam == GameGlobalVar.DOWNJOY_CHANGE_USERID)
		{
			logout();
			return;
		}

 
    }
	
	private void logout()
	{

	}

	
	
	/**
	 * Asks native code whether it handled the back key; only a result of 0 shows the exit dialog,
	 * whose confirm button ends the process with System.exit. dobackKey runs twice per call, once
	 * for the log line and once for the test, so native backKey is invoked twice. Always returns
	 * 0.
	 */
	public synchronized int ShowExitCommitDialog(Context cnt) {
		Log.e("dobackKey",""+dobackKey());
		if (dobackKey() == 0) 
		{  
			new AlertDialog.Builder(this)
		    .setTitle(GameGlobalVar.GAME_NAME)
		    .setMessage("您真的舍得退出吗？")
		    .setPositiveButton("暂时离开而已", new DialogInterface.OnClickListener(){  
		        public void onClick(DialogInterface dialog, int which){
		        	System.exit(0);	    
		        }  
		    })  
		    .setNegativeButton("不小心点错了", null)
		    .create().show(); 
		}
	    return 0;
	}	
	
	/**
	 * Volume keys change the music stream by one step and show the system volume UI. Back returns
	 * false, leaving the key-down to default handling, while the exit prompt is raised in onKeyUp.
	 * All other keys are consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			int delta = 0;
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				delta = -1;
			}
			else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				delta = 1;
			} 

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume (AudioManager.STREAM_MUSIC, delta, AudioManager.FLAG_SHOW_UI);
		} 
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Releasing back opens the exit prompt; every key-up is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			ShowExitCommitDialog(this);
			return true;
		}

		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The event is copied because the framework may recycle the original after this method
		// returns, while the copy is read later on the GL thread through queueEvent.
		final MotionEvent event_obtain = MotionEvent.obtain(event);
		mView.queueEvent(new Runnable() {
				public void run() {
					mView.onViewTouchEvent(event_obtain);
				}
			});
		
		
		return true;
	}
	
	/**
	 * The keys are the ids buy_Code receives; the last digit of each key becomes buyId.
	 */
	private void initListCode()
	{
		listcode = new HashMap<String, String>();
		listcode.put("001", LEASE_PAYCODE1);
		listcode.put("002", LEASE_PAYCODE2);
		listcode.put("003", LEASE_PAYCODE3);
		listcode.put("004", LEASE_PAYCODE4);
		listcode.put("005", LEASE_PAYCODE5);
	}
	
	/**
	 * Recreates the dialog if it is missing and shows it unless it is already visible.
	 */
	private void showProgressDialog() {
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	public void dismissProgressDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Looks up the value stored under the key equal to the paycode mapped from fee_id, and returns
	 * "test" when nothing was saved. savePaycode stores each paycode under itself, so a saved
	 * purchase reads back equal to the mapped code.
	 */
	private String readPaycode(String fee_id)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
		String paycode = sharedPreferences.getString(listcode.get(fee_id), "test");

		return paycode;
	}

	
	
	/**
	 * commit writes synchronously, so the record exists before buy_Code's next check.
	 */
	public void savePaycode(String paycode) {
		SharedPreferences settings = this.getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor sharedata = settings.edit();
		sharedata.putString(paycode, paycode);
	
		sharedata.commit();
	}
	
	/**
	 * Example: id "003" sets buyId to 3 and orders LEASE_PAYCODE3 unless readPaycode already
	 * returns that code, while "005" is ordered every time. The game is paused right after the
	 * order call, and IAPListener.onBillingFinish unpauses it. The id must be non-empty and end in
	 * a digit, or parseInt throws.
	 */
	public void buy_Code(String id)
	{
		fee_ID = id;
		String i = fee_ID.substring(fee_ID.length()-1);
		buyId = Integer.parseInt(i);
		if(!readPaycode(fee_ID).equals(listcode.get(fee_ID))||fee_ID.equals("005"))
		{
			purchase.order(GameActivity.this, listcode.get(fee_ID), mListener);
			buyPause(true);
		}
	}
	
	/**
	 * Forwards state unchanged to native buyFail.
	 */
	public void buyfail(int state)
	{
		mNativeInterface.buyFail(state);
	}
	
	/**
	 * Passes the same id for all four addDaoju arguments.
	 */
	public void buydaoju(int buyId)
	{
		mNativeInterface.addDaoju(buyId, buyId, buyId, buyId);
	}
	
	public void buyPause(boolean bPause)
	{
		mNativeInterface.pauseBuy(bPause);
	}
}
