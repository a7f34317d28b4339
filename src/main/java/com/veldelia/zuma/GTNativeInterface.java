/*
 * Connects a native game library, loaded when the class is first used, to Android services: it
 * declares the JNI entry points and provides Java helpers for fonts, text encoding, sound, system
 * info, the clipboard and time. Work that must run on a UI thread is not done here. Arguments are
 * packed into a Message, as a Bundle or an obj, and posted either to the GTActivityHandler given
 * through setHandler, keyed by a MESSAGE ordinal, or to the private mGameHandler for the exit,
 * about, help and buy dialogs. Calls must come in order: setHandler before any method that posts
 * to mHandler, initSounds before playSound or playEff, and GetTimeYear before the other GetTime
 * getters, which read the snapshot it takes.
 */
package com.veldelia.zuma;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.veldelia.zuma.GTActivityHandler.MESSAGE;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * Must be built with a GameActivity, because the constructor casts its Context to that class; it
 * also builds a Handler, so the constructing thread needs a Looper.
 */
public class GTNativeInterface {
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / 函数定义区域
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// JNI调用实现
	public native int nativeInit(int w, int h, String apkPath);

	public native int nativesendrokeevent();

	public native int backKey();

	public native int nativePause();

	public native int nativeResume();

	public native int nativeDeinit();

	public native int nativeDraw();

	public native int nativeUpdate();

	/**
	 * Events reach the native side as a raw byte array; the Java side adds no framing.
	 */
	public native int nativeOnEvent(byte[] data);

	

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /实现java功能区域
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	private GTActivityHandler mHandler;
	/**
	 * Set once in the constructor by a cast, so passing any Context that is not a GameActivity
	 * throws ClassCastException there.
	 */
	private GameActivity mContext;
	/**
	 * Made with the no-argument Handler constructor, so it runs messages on the Looper of the
	 * thread that built this object, and its dialogs show on that thread.
	 */
	private Handler mGameHandler;
	/**
	 * Null until GenerateUUID first runs; GetUUID returns whatever was last stored here.
	 */
	private String m_strUUID;
	private Toast mToast;

	/**
	 * These what-codes go only to mGameHandler. The MESSAGE ordinals go to a different handler, so
	 * equal numbers between the two sets do not clash.
	 */
	private static final int MESSAGE_EXIT = 4;
	private static final int MESSAGE_ABOUT = 1;
	private static final int MESSAGE_HELP = 2;
	private static final int MESSAGE_BUY_SOMETHING = 3;
	public native int addDaoju(int shuczbt, int shuczzz, int posX, int posY);
	public native int finishBuyDaoju();
	public native int buyFail(int type_);
	public native void pauseBuy(boolean isPause);
	
	/**
	 * Sent as Message.obj by ShowInputWindow. It is an inner class that is not static, so each
	 * instance also holds a reference to this interface.
	 */
	public class InputData {
		String strInit;
		int nLength;
		boolean bMulLine;

	}

	/**
	 * Sent as Message.obj by the two web-view creators. CreateWebView sets url and type 0;
	 * CreateNotifyWebView leaves url null and stores its channel in type.
	 */
	public class WebViewData {
		int x;
		int y;
		int width;
		int height;
		String url;
		int type;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /构造函数区域
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	static {
		// Loads libGame from the app's native library directory during class initialization. If it
		// is missing, UnsatisfiedLinkError is thrown before any native method can be called.
		System.loadLibrary("Game");
	}
	
	/**
	 * Must run before playSound, which reads both the pool and the map. The pool plays at most 9
	 * streams at once on the music stream, and sound ids 0 to 40 are filled from the raw
	 * resources.
	 */
	@SuppressLint("UseSparseArrays")
	public void initSounds()
	{
		// 最大同时播放声音9个，使用音乐流
		mSoundPool = new SoundPool(9 , AudioManager.STREAM_MUSIC, 100);  
		mSoundPoolMap = new HashMap<Integer, Integer>();
		for(int i = 0; i < 41; i++)
		{
			// Sound ids 0..40 map to 41 consecutive resource ids starting at R.raw.aballchange.
			loadSfx(R.raw.aballchange+i, i);
		}
	}
	
	private SoundPool mSoundPool;  
	private HashMap<Integer, Integer> mSoundPoolMap;	
	
	/**
	 * Maps game sound id ID to the SoundPool sample id returned by load. A load that returns 0 has
	 * failed, so only the resource id is logged and ID gets no entry.
	 */
	public void loadSfx(int raw, int ID)   
	{
		int i = mSoundPool.load(mContext, raw, 1);
		if(i == 0)
		{
			Log.e("loadsfx", ""+raw);
		}
		else
		{
			mSoundPoolMap.put(ID, i);
		}
	}	
	
	/**
	 * Kept as a field but rewritten on each playSound call, so it only holds the last volume read.
	 */
	int streamVolume;
	public void playSound(int ID)   
	{
		// The current music-stream volume is read on each call, so sounds follow the device volume
		// at the moment they play.
		streamVolume = ((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);  
		// Left and right volume are streamVolume / 5 + 1 in integer math: a stream volume of 0
		// gives 1, 10 gives 3 and 15 gives 4. The arguments after them are priority 0, no loop and
		// normal rate 1.
		mSoundPool.play(mSoundPoolMap.get(ID), streamVolume / 5 + 1 , streamVolume / 5 + 1, 0, 0, 1);   
	}
	public GTNativeInterface(Context context) {
		mContext=(GameActivity)context;
		
		mGameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			
				switch (msg.what) {
				// The positive button ends the whole process with System.exit(0). The negative
				// button has a null listener, so it only closes the dialog.
				case MESSAGE_EXIT:
					new AlertDialog.Builder(mContext)
							.setTitle(GameGlobalVar.GAME_NAME)
							.setMessage("您真的舍得退出吗？")
							.setPositiveButton("暂时离开而已",
									new DialogInterface.OnClickListener() {

										public void onClick(
												final DialogInterface dialog,
												final int which) {
											System.exit(0);
										}
									})
							.setNegativeButton("不小心点错了", null).create()
							.show();
					break;

				case MESSAGE_ABOUT:
					new AlertDialog.Builder(mContext)
							.setTitle("关于")
							.setMessage(
									"开发商名称：示例游戏工作室\n"
											+ "客服电话：000-00000000\n"
											+ "客服邮箱：service@studio.example\n"
											+ "示例游戏工作室为天天爱祖玛2014游戏的软件著作权人。示例游戏工作室的中国大陆从事本游戏的商业运营。示例游戏工作室同时负责处理本游戏运营的相关客户服务及技术支持。")
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {

										public void onClick(
												final DialogInterface dialog,
												final int which) {
										}
									}).show();

					break;

				case MESSAGE_HELP:
					new AlertDialog.Builder(mContext)
							.setTitle("帮助")
							.setMessage(
									  "一.游戏介绍\n"
									+ "经典的祖玛游戏, 全新独创的玩法!天天爱祖玛开启了全新的 2014奇妙之旅,在这里你是家庭的守卫者,生活的主导者!生活充满了烦恼!清晨起来,顶着惺忪的双眼来到盥洗室时,找不到可爱的牙刷! 精心打扮正当出门时找不到常带的帽子!上班的路上手机又不翼而飞! 难道这些都是偶然间的巧合吗?当然不,这些小伙伴们联合到一起,悄悄的从你身边一一离去!\n"
									+ "二.操作说明\n"
									+ "1.根据直线，触点射击\n"
									+ "2.使用道具不同射击效果")
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {

										public void onClick(
												final DialogInterface dialog,
												final int which) {
										}
									}).show();
					break;

				case MESSAGE_BUY_SOMETHING:
					// msg.obj is the billing-code String posted by buy_something, handed on to the
					// activity.
					mContext.buy_Code(msg.obj.toString());
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /功能函数区域
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setHandler(GTActivityHandler handler) {
		// Must be called before any method that uses mHandler, because each of them dereferences
		// it at once.
		mHandler = handler;
	}

	/**
	 * The font file is deleted right after the Typeface is built from it, so a path can serve only
	 * one call.
	 */
	public Typeface GEFontManagerCreateMyFont(String str) {
		File file = new File(str);
		Typeface typeface = Typeface.createFromFile(file);
		file.delete();
		return typeface;
	}

	public Typeface GEFontManagerCreateSystemFont(String str) {
		// Looks up a font family by name in the normal style.
		return Typeface.create(str, Typeface.NORMAL);// default
	}

	/**
	 * Renders text as white antialiased pixels. The text is split on line breaks, wrapped to wh[0]
	 * when DTFMT_WORDBREAK is set, and each line is measured with getTextBounds. The size goes
	 * into wh, and the ARGB pixels come back row-major. Height is (lines - 1) * size plus the
	 * first line's ascent and the last line's descent. Example: 3 lines at size 20 with first top
	 * -15 and last bottom 4 give 40 + 15 + 4 = 59.
	 */
	public int[] GEFontManagerCreateFontItem(Typeface typeface, String text_,
			int size, int format, int[] wh) {
		String text = text_;

		// 转换\r\n为\n
		text = text.replace("\r\n", "\n");
		// Runs after the \r\n pass, so a lone \r also ends a line: "a\r\nb\rc" becomes "a\nb\nc".
		text = text.replace('\r', '\n');

		// 根据字符串，创建字符串数组
		Vector<StringBuffer> texts = new Vector<StringBuffer>();
		// A text ending in \n adds an empty last line, and an empty text gives one empty line, so
		// texts is never empty and firstElement and lastElement below always exist.
		while (true) {
			int pos = text.indexOf('\n', 0);

			if (pos < 0) {
				texts.add(new StringBuffer(text));
				break;
			}

			texts.add(new StringBuffer(text.substring(0, pos)));

			text = text.substring(pos + 1, text.length());
		}

		// 根据宽，拆分成多行
		float layoutWidth = 2 << 15; // 65536;
		if ((format & DT_FORMAT.DTFMT_WORDBREAK) != 0) { // 限制宽度
			layoutWidth = wh[0];
		}

		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setARGB(255, 255, 255, 255);
		paint.setAntiAlias(true);
		paint.setTypeface(typeface);

		for (int i = 0; i < texts.size(); i++) {
			StringBuffer text_i = texts.get(i);
			float widths[] = new float[text_i.length()];
			paint.getTextWidths(text_i.toString(), widths);

			float width = 0;
			int inserted = 0;
			for (int j = 0; j < text_i.length(); j++) {
				// Inserting a '\n' shifts the rest of the buffer one place right, but widths was
				// measured before any insert, so buffer index j maps to widths[j - inserted].
				// Example: layoutWidth 20 and three chars of width 8: at j=2 the sum is 24 > 20,
				// so '\n' goes in at 2. At j=3 widths[2] is read again, so the char that
				// overflowed starts the new line. A char wider than layoutWidth gets a line of its own.
				width += widths[j - inserted];

				if (width > layoutWidth && width > widths[j - inserted]) {
					text_i.insert(j, '\n');
					inserted++;

					width = 0;
				}
			}
		}

		// 转换为String
		Vector<String> strs = new Vector<String>();
		// Splits again on the '\n' marks the wrap pass inserted, so strs holds one entry per drawn
		// row.
		for (int i = 0; i < texts.size(); ++i) {
			String text_i = texts.get(i).toString();
			while (true) {
				int pos = text_i.indexOf('\n', 0);
				if (pos < 0) {
					strs.add(text_i);
					break;
				}

				strs.add(text_i.substring(0, pos));
				text_i = text_i.substring(pos + 1, text_i.length());
			}
		}

		// 求left和right
		int x_min = 2 << 15;
		int x_max = (-1) * (2 << 15);
		Vector<Rect> bounds = new Vector<Rect>();
		for (int i = 0; i < strs.size(); i++) {
			String text_i = strs.get(i);
			Rect bound = new Rect();
			// Bounds are relative to the drawing origin: top is negative above the baseline, and
			// left can be nonzero for side bearings.
			paint.getTextBounds(text_i, 0, text_i.length(), bound);
			bounds.add(bound);

			if (bound.left < x_min) {
				x_min = bound.left;
			}

			if (bound.right > x_max) {
				x_max = bound.right;
			}
		}

		// wh is in/out. wh[0] is read as the wrap width only when DTFMT_WORDBREAK is set, and both
		// entries are overwritten with the measured size.
		wh[0] = x_max - x_min;
		// 求top和bottom
		wh[1] = (strs.size() - 1) * size + Math.abs(bounds.firstElement().top)
				+ Math.abs(bounds.lastElement().bottom);

		// Size-only mode, or no ink to draw (an empty text): wh is filled, and the returned
		// one-element array carries no pixels.
		if ((format & DT_FORMAT.DTFMT_CALCRECT) != 0 || wh[0] == 0 || wh[1] == 0) {
			// 只计算尺寸，不创建位图
			return new int[1];
		} else {
			// 创建位图
			Bitmap bitmap = Bitmap.createBitmap(wh[0], wh[1],
					Bitmap.Config.ARGB_8888);
			// Clears to transparent, so pixels with no ink come back as 0 and glyph edges keep
			// partial alpha.
			bitmap.eraseColor(0);
			Canvas canvas = new Canvas(bitmap);
			// The first baseline sits at the first line's ascent, so its tallest ink starts on row
			// 0.
			float y = Math.abs(bounds.firstElement().top);

			// 逐行创建字符串
			for (int i = 0; i < strs.size(); i++) {
				// By default every line is shifted by -x_min, so the leftmost ink of all lines
				// lands on column 0.
				float x = -x_min;

				if ((format & DT_FORMAT.DTFMT_RIGHT) != 0) { // 右对齐
					// Right alignment puts this line's right ink edge on the bitmap's right edge.
					x = (wh[0] - bounds.get(i).right);
				} else if ((format & DT_FORMAT.DTFMT_HCENTER) != 0) { // 居中
					// Centers the line's ink width with integer division. Example: wh[0] = 100 and
					// bounds 2 to 62 give (100 - 60) / 2 - 2 = 18, so the ink covers columns 20 to
					// 80.
					x = (wh[0] - (bounds.get(i).right - bounds.get(i).left))
							/ 2 - bounds.get(i).left;
				}

				canvas.drawText(strs.get(i), x, y, paint);

				// Rows advance by exactly size pixels, the same step the height formula uses.
				y += size;
			}

			// 返回位图
			int[] pixels = new int[wh[0] * wh[1]];
			// Stride is wh[0], so the array holds wh[1] rows of wh[0] ARGB ints each, top row
			// first.
			bitmap.getPixels(pixels, 0, wh[0], 0, 0, wh[0], wh[1]);
			return pixels;
		}
	}

	

	/**
	 * Encodings are picked by index: 0 gb2312, 1 utf-8, 2 utf-16. Any other index throws from
	 * Vector.get, and an unsupported charset returns null. Java's UTF-16 encoder writes a
	 * big-endian byte order mark first, so converting "ab" from index 1 to index 2 gives 6 bytes.
	 */
	public byte[] GEStringStringConvert(byte[] srcBytes, int src_encode, int dest_encode) {
		byte[] result = null;
		Vector<String> codes = new Vector<String>();
		codes.add(0, "gb2312");
		codes.add(1, "utf-8");
		codes.add(2, "utf-16");
		String src = codes.get(src_encode);
		String dest = codes.get(dest_encode);
		try {
			String str = new String(srcBytes, src);
			result = str.getBytes(dest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The result of delete is ignored, so a path that is missing or cannot be deleted fails
	 * silently.
	 */
	public void GEFileDeleteFile(String str) {
		File file = new File(str);
		file.delete();
	}

	public void GEAudioManagerSetVolume(float vol) {
		AudioManager audiomng = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maximum = audiomng.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// vol is a fraction of the stream maximum and is truncated: with a maximum of 15, vol 0.5
		// gives 7 and vol 1.0 gives 15. Flags of 0 show no volume UI.
		int value = (int) (maximum * vol);
		audiomng.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	/**
	 * Holds the background player created last. Helper playback pauses it and helper release
	 * resumes it.
	 */
	MediaPlayer	playermpbg;
	public MediaPlayer GEAudioManagerMediaPlayerCreate(String path)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// Each call replaces the field with a new player; an earlier player is still reachable
		// only through whatever the caller kept.
		playermpbg = new MediaPlayer();
		playermpbg.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playermpbg.setDataSource(path);
		playermpbg.setLooping(true);
		// prepare is synchronous, so the source is open before the file is deleted on the next
		// line and the returned player is ready to start.
		playermpbg.prepare();
		new File(path).delete();
		return playermpbg;
	}

	MediaPlayer playerhelper;
	/**
	 * Prepares the helper clip before touching the background player, so a failing path throws
	 * before the music is paused.
	 */
	private void PlayHelperByMediaPlayer(String helpmusicpath)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		Log.i("playerhelper create", "");
		playerhelper = new MediaPlayer();
		playerhelper.setDataSource(helpmusicpath);
		playerhelper.prepare();
		
		// 再判断是否有开启了的背景音乐，暂停就可以了
		if(playermpbg!=null) 
		{
			playermpbg.pause();
		}

		playerhelper.start();
	}

	/**
	 * Resumes the background player even if it was not playing before the helper started.
	 */
	public void GEAudioManagerMediaPlayerReleasehelper() {
		Log.i("playerhelper release", "");

		if(playerhelper != null)
			playerhelper.release();
		
		if(playermpbg != null)
			playermpbg.start();
	}

	public void GEAudioManagerMediaPlayerPlay(MediaPlayer player) {
		// Checks first, so a player that is already playing is not restarted.
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public boolean GEAudioManagerMediaPlayerIsPlaying(MediaPlayer player) {
		return player.isPlaying();
	}

	public void GEAudioManagerMediaPlayerPause(MediaPlayer player) {
		player.pause();
	}

	public void GEAudioManagerMediaPlayerStop(MediaPlayer player) {
		player.stop();
	}

	public void GEAudioManagerMediaPlayerRelease(MediaPlayer player) {
		// Clears playermpbg whichever player is released, so afterwards helper playback no longer
		// pauses or resumes any background music.
		player.release();
		playermpbg = null;
	}

	/**
	 * Reads a canonical 44-byte little-endian WAV header in which the data chunk follows the
	 * 16-byte fmt chunk, then copies the whole PCM payload into a static AudioTrack. frames[0]
	 * returns the length in frames.
	 */
	public AudioTrack GEAudioManagerAudioTrackCreate(byte[] waveFileData,
			int[] frames) {

		int CHANNEL_CONFIG, AUDIO_FORMAT;
		// 解析44字节的WAV文件头
		ByteBuffer buf = ByteBuffer.wrap(waveFileData, 0, GTWavePCMHeader.headerSize);

		byte[] chunkID = new byte[4];
		buf.get(chunkID);
		Log.d("DEV", "GEAudioManagerAudioTrackCreate");
		// ByteBuffer reads big-endian by default and WAV fields are little-endian, so each
		// multi-byte field is byte-swapped after reading.
		int chunkSize = Integer.reverseBytes(buf.getInt());
		byte[] format = new byte[4];
		buf.get(format);
		byte[] subchunk1ID = new byte[4];
		buf.get(subchunk1ID);
		int subchunk1Size = Integer.reverseBytes(buf.getInt());
		short audioFormat = Short.reverseBytes(buf.getShort());
		short NumChannels = Short.reverseBytes(buf.getShort());
		int SampleRate = Integer.reverseBytes(buf.getInt());
		int ByteRate = Integer.reverseBytes(buf.getInt());
		short BlockAlign = Short.reverseBytes(buf.getShort());
		short BitsPerSample = Short.reverseBytes(buf.getShort());
		byte[] Subchunk2ID = new byte[4];
		buf.get(Subchunk2ID);
		int Subchunk2Size = Integer.reverseBytes(buf.getInt());

		// 得到声道数量
		if (NumChannels == 1) {
			CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else if (NumChannels == 2) {
			CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else {
			CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_INVALID;
		}
		// 读取量化精度
		if (BitsPerSample == 8) {
			AUDIO_FORMAT = AudioFormat.ENCODING_PCM_8BIT;
		} else if (BitsPerSample == 16) {
			AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			AUDIO_FORMAT = AudioFormat.ENCODING_INVALID;
		}
		// A frame is BlockAlign bytes, one sample per channel: 16-bit stereo has BlockAlign 4, so
		// 176400 data bytes give 44100 frames, one second at 44.1 kHz.
		frames[0] = Subchunk2Size / BlockAlign;

		// In static mode the buffer is exactly the payload size and the data is written once,
		// before any play call.
		AudioTrack audio = new AudioTrack(AudioManager.STREAM_MUSIC,
				SampleRate, CHANNEL_CONFIG, AUDIO_FORMAT,
				Subchunk2Size, AudioTrack.MODE_STATIC);
		audio.write(waveFileData, GTWavePCMHeader.headerSize, Subchunk2Size);

		return audio;

	}

	public void GEAudioManagerAudioTrackStop(AudioTrack player) {
		player.stop();
	}

	public void GEAudioManagerAudioTrackPlay(AudioTrack player) {
		Log.d("DEV", "GEAudioManagerAudioTrackPlay");
		player.play();
	}

	public void GEAudioManagerAudioTrackRelease(AudioTrack player) {
		player.release();
	}

	/**
	 * The playback head is counted in frames, matching frames[0] from creation; any exception is
	 * swallowed and returns 0.
	 */
	public int GEAudioManagerAudioTrackGetCurrentFrame(AudioTrack player) {
		int pos = 0;
		try {
			pos = player.getPlaybackHeadPosition();
		} catch (Exception ex) {

		}

		return pos;
	}

	public int GEAudioManagerAudioTrackGetPlayState(AudioTrack player) {
		return player.getPlayState();
	}

	/**
	 * Tries the stock browser component first, and on failure clears the component so the system
	 * picks any app that views the URI. If none exists, the second startActivity throws
	 * ActivityNotFoundException to the caller.
	 */
	public void PlatformAPIOpenURL(String url) {
		// 此处传入的参数为跳转的url
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// 表示直接将内容显示在浏览器
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");

		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No stock browser: any app that views the URL
			intent.setComponent(null);
			mContext.startActivity(intent);
		}

	}

	public String PlatformAPIGetDeviceName() {
		return Build.MODEL;
	}

	public String PlatformAPIGetSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public String PlatformAPIGetAppVersion() {
		// Returns the literal string "null" when the package lookup fails, and versionName itself
		// can also be null.
		String version = "null";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public String PlatformAPIGetBundleID() {
		return mContext.getPackageName();
	}

	public String PlatformAPIGetWifiMacAddress() {
		WifiManager wifiMan = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		// Six colon-separated hex pairs become 12 uppercase hex characters.
		return macAddress.replace(":", "").toUpperCase();
	}

	public void PlatformAPIPopAlertView(String[] strs) {
		// Bundle keys such as "strs" must match the names the handler reads for this MESSAGE
		// ordinal; every posting method below follows the same pattern.
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_POP_ALERT_VIEW.ordinal());
		Bundle bundle = new Bundle();
		bundle.putStringArray("strs", strs);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * This overload only requests creation with a key and a line mode; the overload taking a
	 * rectangle and types sends MESSAGE_TEXT_FIELD_CREATE instead.
	 */
	public void GETextFieldCreate(int key, boolean multiLine) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_CREATE_ONLY.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putBoolean("multiLine", multiLine);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldSetRect(int key, float x, float y, float w, float h) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_RECT.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putFloat("x", x);
		bundle.putFloat("y", y);
		bundle.putFloat("w", w);
		bundle.putFloat("h", h);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Returns the handler's answer at once. When the answer is false it also posts
	 * MESSAGE_TEXT_FIELD_CAN_CREATE to the handler.
	 */
	public boolean GETextFieldCanCreate() {
		boolean canWork = mHandler.canBeWait();

		if (!canWork) {
			mHandler.sendEmptyMessage(MESSAGE.MESSAGE_TEXT_FIELD_CAN_CREATE
					.ordinal());
		}
		return canWork;
	}

	public void GETextFieldCreate(int key, int x, int y, int w, int h,
			int keyboard_type, int line_type, int alignment) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_CREATE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putInt("w", w);
		bundle.putInt("h", h);
		bundle.putInt("keyboard_type", keyboard_type);
		bundle.putInt("line_type", line_type);
		bundle.putInt("alignment", alignment);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldRelease(int key) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_RELEASE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldHide(int key, boolean hide) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_HIDE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putBoolean("hide", hide);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldEdit(int key, boolean edit) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_EDIT.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putBoolean("edit", edit);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldSetTextColor(int key, int RGBA8) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_TEXT_COLOR.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putInt("RGBA8", RGBA8);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldSetBackgroundColor(int key, int RGBA8) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putInt("RGBA8", RGBA8);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldSetFontSize(int key,int size)
	{
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_TEXT_FIELD_SET_FONT_SIZE.ordinal() );

		Bundle bundle = new Bundle();
		bundle.putInt("key",key);
		bundle.putInt("size", size);

		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	public void GETextFieldSetText(int key, String str) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_TEXT.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putString("str", str);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GETextFieldSetPosition(int key, int x, int y){
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_POSITION.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Unlike the posting methods this returns a value from the handler, and it declares
	 * InterruptedException, so the call can wait.
	 */
	public boolean GETextFieldIsEditing(int key) throws InterruptedException {
		return mHandler.textFieldIsEditing(key);
	}

	public String GETextFieldGetText(int key) throws InterruptedException {
		return mHandler.textFieldText(key);
	}

	public void GETextFieldSetSecureTextEntry(int key, boolean secure) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putBoolean("secure", secure);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GEPickerViewCreate(int key, String[][] dataSource, String button) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_PICKER_VIEW_CREATE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		// Each column is stored under "dataSource_" plus its index, with arrayCount saying how
		// many to read back: two columns give keys dataSource_0 and dataSource_1.
		bundle.putInt("arrayCount", dataSource.length);
		for (int i = 0; i < dataSource.length; ++i) {
			bundle.putStringArray(("dataSource_" + i), dataSource[i]);
		}
		bundle.putString("button", button);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GEPickerViewRelease(int key) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_PICKER_VIEW_RELEASE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GEPickerViewHide(int key, boolean hide) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_PICKER_VIEW_HIDE.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putBoolean("hide", hide);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void GEPickerViewSelect(int key, int row) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_PICKER_VIEW_SELECT.ordinal());
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		bundle.putInt("row", row);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Declares InterruptedException like the other query methods, so reading the selected row can
	 * wait.
	 */
	public int GEPickerViewSelected(int key) throws InterruptedException {
		return mHandler.pickerSelected(key);
	}

	
	
	public void PayInDownJoyWindow(float money)
	{		
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_PAY_IN_DOWNJOY.ordinal() );
		// The amount is truncated to an int for arg1, so 9.99 is sent as 9.
		msg.arg1 = (int)money;
		mHandler.sendMessage(msg);
	}
	
	public void LoginDownJoyWindow(int nLoginOption)
	{		
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_LOGIN_DOWNJOY.ordinal() );
		msg.arg1 = nLoginOption;
		mHandler.sendMessage(msg);
	}
	
	public void sendteamtop3RoleInfo(String roleId, String roleName, int roleLv, int roleMoney, int serverId, boolean isCreateRole, String serverName){
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_SEND_BPROLEINFO.ordinal());
		Bundle bundle = new Bundle();
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		bundle.putInt("roleLv", roleLv);
		bundle.putInt("roleMoney", roleMoney);
		bundle.putInt("serverId", serverId);
		bundle.putBoolean("isCreateRole", isCreateRole);		
		bundle.putString("serverName", serverName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}	
	
	//请求显示更新公告
	public void requestUpdateNotice() {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_SHOW_UPDATE_NOTICE.ordinal());
		mHandler.sendMessage(msg);
	}
	
	public void DownloadNewVersion()
	{
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_DOWNLOAD_NEWVIRSION.ordinal() );
		mHandler.sendMessage(msg);
	}
	/**
	 * Coordinates and url travel in a WebViewData as msg.obj, with type fixed at 0.
	 */
	public void CreateWebView(String url, int x, int y, int width, int height) {
		Log.e("webview", "CreateWebView1111111111111");
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_WEBVIEW_CREATE.ordinal());
		WebViewData data = new WebViewData();
		data.x = x;
		data.y = y;
		data.width = width;
		data.height = height;
		data.url = url;
		msg.obj = data;
		data.type = 0;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Float coordinates are truncated toward zero, url stays null, and the channel goes into type.
	 */
	public void CreateNotifyWebView(float x, float y, float width, float height, int channel) 
	{
		Log.e("webview", "CreateWebView1111111111111");
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_NOTIFYWEBVIEW_CREATE.ordinal());
		WebViewData data = new WebViewData();
		data.x = (int)x;
		data.y = (int)y;
		data.width = (int)width;
		data.height = (int)height;
		data.type = channel;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}
	
	public void ShowWebView() {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_WEBVIEW_SHOW.ordinal());
		mHandler.sendMessage(msg);
	}

	public void HideWebView() {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_WEBVIEW_HIDE.ordinal());
		mHandler.sendMessage(msg);
	}

	public void ReleaseWebView() {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_WEBVIEW_RELEASE.ordinal());
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Public and overwritten by each ShowInputWindow call, so only the value from the latest
	 * request is kept.
	 */
	public int m_nPointJniEditText = 0;
	public void ShowInputWindow(String strInit, int nLength, boolean bMulLine, int nPointJniEditText) {
		Message msg = mHandler
				.obtainMessage(MESSAGE.MESSAGE_SHOW_INPUTWINDOW.ordinal());
		InputData data = new InputData();
		data.strInit = strInit;
		data.nLength = nLength;
		data.bMulLine = bMulLine;
		msg.obj = data;
		// Stored before the message is posted, so it is already in place when the handler runs.
		m_nPointJniEditText = nPointJniEditText;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Static; true when any network reported by ConnectivityManager is CONNECTED, and false when
	 * the service or its list is null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public native int nativeUpdateNoticeCallback(int nUpdateNoticeType);
	public native int nativeInputCallback(String strInput, boolean cancelled, int nKeyPoint);
	public native int nativeLoginCallback(String user_id, String token);
	public native int nativePayCallback(String pay_id, int amount);
	
	
	/**
	 * Takes a random UUID with its four hyphens removed, leaving 32 hex characters, and stores it
	 * so GetUUID returns the same value until the next call.
	 */
	public String GenerateUUID()
	{
		UUID uuid = UUID.randomUUID();
		
		String uuidString = uuid.toString();
		String uuidInString = "";
		
		String[] UUIDDivided = uuidString.split("-");
		
		for(int i = 0; i < UUIDDivided.length; i++)
		{
			uuidInString += UUIDDivided[i];
		}
		
		m_strUUID = uuidInString;
		
		return m_strUUID;
	}
	
	public String GetUUID()
	{
		return m_strUUID;
	}
	
	//第三方平台名称 -- channel_id 渠道号
	public String ThirdPlantformName()
	{ 
		return "teamtop3";
	}
	
	//我们自己定义的渠道号
	public String OurPlantformName()
	{
		return "teamtop3@10088";
	}
	
	//获取应用的服务器名称 -- server_id 应用服务器号
	public String GameServerName()
	{
		return  "android_whole_4_0_0.server.example";
	}
	
	//国家  -- 代表用户所处的国家，如中国
	public String Device_nation()
	{
		// Country code of the default locale, which can be an empty string when the locale has no
		// country.
		return Locale.getDefault().getCountry();
	}

	//手机的唯一标识码
	public String Device_Id()
	{
		// Reads Settings.Secure.ANDROID_ID through the activity's ContentResolver.
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	//手机语言
	public String Device_language()
	{
		return Locale.getDefault().getLanguage();
	}
	
	//手机型号    -- 代表用户所使用的机型，如ZTE_N880E-ZTE
	public String Device_type()
	{
		return Build.MODEL;
	}

	//手机系统的版本号
	public String Android_SDK()
	{
		return Build.VERSION.RELEASE;
	}
	
	//获取游戏下载的渠道，返回值为数字
	public int Download_Way()
	{
		Log.v("DEV","----Download_Way111111111111==");
		// PLATFORM_VALUE, 10088, is within short range (max 32767) and widens unchanged to int.
		short channel = Short.parseShort(GameGlobalVar.PLATFORM_VALUE);
		Log.v("DEV","----Download_Way=="+channel);
		return channel;
	}
	
	/**
	 * The older android.text ClipboardManager, looked up again on each SetCopyContent call.
	 */
	ClipboardManager clipboard;
	
	public void SetCopyContent(String CopyContent)
	{
		//剪切板图层对象
			clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
		//设置文本内容
		clipboard.setText(CopyContent);
	}
	
	/**
	 * Returns nothing itself; the clipboard is read by whatever handles MESSAGE_GET_COPYCONTENT.
	 */
	public void GetCopyContent()
	{
		Message msg = mHandler.obtainMessage( MESSAGE.MESSAGE_GET_COPYCONTENT.ordinal());
		mHandler.sendMessage(msg);
	}
	public native int nativeGetCopycontent(String copycontent);
	
	/**
	 * Null until GetTimeYear runs. All the other GetTime getters and GetTimeTotalSec read this one
	 * snapshot, so they agree with each other.
	 */
	private Time mTime;
	//获取当前年
	public int GetTimeYear()
	{
		// Takes a new snapshot on each call, which is why GetTimeYear must come first in a set of
		// reads.
		mTime = new Time();
		mTime.setToNow();
		
		return mTime.year;
	}
	//获取当前月份
	public int GetTimeMonth()
	{
		// Time.month counts from 0, so January is 0 and December is 11.
		return mTime.month;
	}
	//获取当前日
	public int GetTimeDay()
	{
		return mTime.monthDay;
	}
	//获取当前时
	public int GetTimeHour()
	{
		return mTime.hour;
	}
	//获取当前分
	public int GetTimeMin()
	{
		return mTime.minute;
	}
	
	//获取当前秒
	public int GetTimeSec()
	{
		return mTime.second;
	}
	//指定日期的秒数
	public int GetTimeTotalSec()
	{		
		// Starts from the current moment and overrides only the year, month and day from the
		// snapshot, so the time of day is the one at this call. Both Time.month and Calendar.MONTH
		// count from 0, so the month passes through unchanged.
		Calendar c = Calendar.getInstance();
		
		int expireYear = mTime.year;
		int expireMonth = mTime.month;
		int expireDay = mTime.monthDay;
		c.set(Calendar.YEAR, expireYear);
		c.set(Calendar.MONTH, expireMonth);
		c.set(Calendar.DAY_OF_MONTH, expireDay);
		
		// Milliseconds since the epoch are divided by 1000 and cast to int seconds.
		return (int) (c.getTime().getTime()/1000);
	}
	
	//更多游戏
	public void more_games()
	{
	}
	//退出游戏
	public void exit_game()
	{
		// Posted to mGameHandler, so the confirm dialog is built on that handler's thread rather
		// than the caller's.
		Message msg = mGameHandler.obtainMessage();
		msg.what = MESSAGE_EXIT;
		mGameHandler.sendMessage(msg);
	}
	//道具展示
	public void daojuShow()
	{
		
	}
	//是否开启音乐，return 0 or 1, 0-是不开启，1-是开启
	public int isMusicEnabled()
	{
		return 1;
	}
	//关于
	public void about_game()
	{
		Message msg = mGameHandler.obtainMessage();
		msg.what = MESSAGE_ABOUT;
		mGameHandler.sendMessage(msg);
	}
	//帮助
	public void help_game()
	{
		Message msg = mGameHandler.obtainMessage();
		msg.what = MESSAGE_HELP;
		mGameHandler.sendMessage(msg);
	}
	//播放音效
	public void playEff(int musicid)
	{
		// musicid must be a sound id that initSounds loaded, one of 0 to 40.
		playSound(musicid);
	}
	//购买，传入计费代码
	public void buy_something(String num)
	{
		Log.e("buy_something", "buy_something:" + num);
		
		Message msg = mGameHandler.obtainMessage();
		msg.what = MESSAGE_BUY_SOMETHING;
		// The billing code rides as msg.obj and reaches buy_Code through the MESSAGE_BUY_SOMETHING
		// case.
		msg.obj = num;
		mGameHandler.sendMessage(msg);
	}
}
