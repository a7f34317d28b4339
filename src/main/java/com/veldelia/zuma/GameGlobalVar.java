/*
 * Holds app-wide constants: status codes, naming strings, request keys and values, event and
 * action codes, update endpoints, resource version data and storage paths. Everything is static,
 * so values are read directly as GameGlobalVar fields. apkUpdateURL is the only non-final field
 * and can be replaced at run time.
 */
package com.veldelia.zuma;

import android.os.Environment;

public class GameGlobalVar{
	
	public static final int S_OK = 0;
	public static final int E_DATA_NULL = -1;
	public static final String GAME_NAME = "天天爱祖玛2014";

	public static final String THIRD_NAME = "examplestudio";
	/**
	 * Built at class load by joining THIRD_NAME, '@' and the literal suffix.
	 */
	public static final String OUR_NAME = THIRD_NAME +"@"+"10088";

	public static final String APPID_KEY				= "appid";
	public static final String APPID_VALUE				= "ysm";
	public static final String APPVER_KEY				= "appver";
	public static final String APPVER_VALUE				= "4.0";
	public static final String PLATFORM_KEY				= "platform";
	public static final String PLATFORM_VALUE			= "10088";
	public static final String adMid					= "10088";
	public static final int ACTION_OPEN_BROWSER			= 2;
	public static final int ACTION_OPEN_POPUP			= 1;
	public static final int ACTION_OPEN_APP				= 3;
	
	public static final int SCALE_BUTTON_CLOSE			= 15;
	/**
	 * Request codes checked by GameActivity.BpUseridCheck: 1 logs in and 2 logs out.
	 */
	public static final int DOWNJOY_AUTO_LOGIN			= 1;
	public static final int DOWNJOY_CHANGE_USERID		= 2;
	public static final int DOWNJOY_SUBMIT_FAILED		= -1;
	public static final int DOWNJOY_SUBMIT_OK			= 1;
	public static final String KEY_EVENT				= "Event";
	public static final String KEY_POSITION				= "Position";
	public static final String KEY_SESSIONID			= "SessionId";
	public static final int EVENT_CLICK					= 4;
	public static final int EVENT_NOTICE_CLICK			= 6;
	public static final int EVENT_ALARM_REPEATING		= 5;
	/**
	 * Milliseconds in one minute.
	 */
	public static final int TIME_REPEATING_UNIT_MINUTE	= 60000;
	public static String apkUpdateURL					= "http://res.example/daapi.php?platform=10088&appid=ysm";
	public static final String updateUrl				= "http://res.example/resapi.php";
	public static final int UPDATE_DATAERROR			= -1;
	public static final int UPDATE_TIMER				= 1;
	public static final String SERVER_IP				= "android_whole_4_0_0.game.example";
	public static final String APP_PAKEAGE				= "com.teamtop3.zuma";
	public static final String RES_VERSION_CODE			= "00000016";
	public static final String RES_VERSION_FILE			= "res_version.txt";
	public static final String RESPATH					= "com.teamtop3.zuma";
	/**
	 * Computed once when the class loads, from the external storage directory at that moment. It
	 * always ends with '/', so file names can be appended directly.
	 */
	public static final String APP_FILE_FULLPATH		= Environment.getExternalStorageDirectory().getPath() +"/"+ RESPATH +"/";
	public static final long mTotalSize					= 28619086;
	public static final String TAG						= "TpPayPlatform";
	public static final String APP_FILE_NAME				= "com.teamtop3.ysm.apk";
	/**
	 * Full path of the app file under APP_FILE_FULLPATH.
	 */
	public static final String APP_FILE_FULLNAME			= APP_FILE_FULLPATH + APP_FILE_NAME;
	
}
