package com.veldelia.zuma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Draws a background and a progress bar while a worker thread copies bundled asset files to
 * external storage, then signals the handler.
 */
public class GTResDownloaderView extends ImageView {
	public static class FileInfo {
		FileInfo(String n) {
			name = n;
			size = 0;
		}

		public String name;
		public int size;
		public byte[] md5;
	};

	public GTResDownloaderView(Context context) {
		super(context);
		
		mContext = context;
		Log.e("LEO", "AAAAA=" + mContext.getPackageName());
		mDownloadedSize = 0;
		mCompleted = false;
		
		mWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		mHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

		setImageBitmap(mBitmap);	
		try {
			mBG = new BitmapDrawable(mContext.getResources(), mContext.getAssets().open("bg.jpg")).getBitmap();
	        mBar = new BitmapDrawable(mContext.getResources(), mContext.getAssets().open("progress.png")).getBitmap();
		} catch (IOException e1) {
		}
	}
	
	/**
	 * Each call starts a new worker thread.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
		mThread = new Thread(new Runnable() {
			long mSize = 0;
			String mSdcard = Environment.getExternalStorageDirectory().getPath();
			

			// Copying is skipped only when the first token of RES_VERSION_FILE equals
			// RES_VERSION_CODE; a missing file or any other token returns false.
			private boolean verifyVersion() {
				File res_version_file = new File(mSdcard + File.separator + GameGlobalVar.RESPATH + File.separator + GameGlobalVar.RES_VERSION_FILE);	
				if (res_version_file.exists() && res_version_file.isFile())	{
					FileInputStream fis;			
					try {
						fis = new FileInputStream(res_version_file);
				        Scanner s = new Scanner(fis);
				        String code = s.hasNext() ? s.next() : "";
				        s.close();
				        if (code.equals(GameGlobalVar.RES_VERSION_CODE)) {
				        return true;
				        } 
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}	
				}
				
				return false;
				
			}
			
			private void createResVersionFile()	{
				PrintStream ps;
				try {
					ps = new PrintStream(new FileOutputStream(mSdcard + File.separator + GameGlobalVar.RESPATH + File.separator + GameGlobalVar.RES_VERSION_FILE));
					// Written only after the copy succeeds, so a failed or interrupted copy leaves
					// no marker and the next start copies again.
					ps.print(GameGlobalVar.RES_VERSION_CODE);
					ps.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			private boolean copyFilesFromAssetsToSDCard() {
				ApplicationInfo appInfo = mContext.getApplicationInfo();
				ZipFile zf;
				try {
					// Reads the APK as a zip file. The prefix match depends on File.separator
					// being "/", as it is on Android and in zip entry names.
					zf = new ZipFile(appInfo.sourceDir);
					Enumeration<? extends ZipEntry> zem = zf.entries();
					
					int len;
					byte[] buffer = new byte[8192];
					
					while (zem.hasMoreElements()) {
						ZipEntry ze = zem.nextElement();
						String entryName = ze.getName();
						if (entryName.startsWith("assets" + File.separator + GameGlobalVar.RESPATH)) {
							BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
							// For example, "assets/com.teamtop3.zuma/res/a.png" becomes the
							// storage root plus "/com.teamtop3.zuma/res/a.png".
							String outName = mSdcard + entryName.substring("assets".length()); // 去除头Assets
							mCurrFile = outName;
							if (ze.isDirectory() == false) {
								String dirName = outName.substring(0, outName.lastIndexOf(File.separator));
								File dir = new File(dirName);
								if (dir.exists() == false)
									dir.mkdirs();
								BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outName));
								while ((len = bis.read(buffer)) != -1) {
									mSize += len;
									// Fixed-point progress where FULL_SIZE (1<<30) means 100%: bytes
									// copied times 2^30 divided by the fixed total mTotalSize. Half
									// that total gives 1<<29. Copying more than the total pushes
									// the value past FULL_SIZE.
									mDownloadedSize = (mSize << 30) / GameGlobalVar.mTotalSize;
									postInvalidate();
									bos.write(buffer, 0 , len);
								}
								bis.close();
								bos.close();
							}
						}
					}
					zf.close();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			public void run() {
				mCurrFile = GameGlobalVar.RESPATH;
		    	Log.v("LEO", "AAAAA game start11111");
		    	if (verifyVersion() == false)	{
            		Log.v("LEO", "AAAAA game start22222");
            		if (copyFilesFromAssetsToSDCard())
            			createResVersionFile();
        			Log.v("LEO", "AAAAA game start33333");
            	}
            	
            	// Forced to 100% on both paths, including when the copy was skipped.
            	mDownloadedSize = FULL_SIZE;
            	// Set before the message is sent, so the activity's onPause does not kill the
            	// process when it switches to GameActivity.
            	mCompleted = true;
            	mHandler.sendEmptyMessage(0);
				Log.v("LEO", "AAAAA game start");
			}});
		mThread.start();
	}
	
	public boolean isCompleted()	{
		return mCompleted;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The positions below are in bg.jpg pixel space and are scaled to the view by these
		// factors.
		float zoom_x = (float)mWidth / (float)mBG.getWidth();
		float zoom_y = (float) mHeight / (float)mBG.getHeight();
		canvas.drawBitmap(mBG, 0 , 0 , null);
		canvas.drawBitmap(mBG, new Rect(0,0,mBG.getWidth(),mBG.getHeight()), new RectF(0,0,mWidth,mHeight), null);
		float bar_x = 248;
		float bar_y = 536;
		// The fraction mDownloadedSize / 2^30 picks how much of the bar image to show; 1<<29 shows
		// half, and the value is clamped to the full width below.
		float bar_w = mBar.getWidth() * (float)mDownloadedSize / FULL_SIZE;
		float bar_h = mBar.getHeight();
		if (bar_w > mBar.getWidth())
			bar_w = mBar.getWidth();
		canvas.drawBitmap(mBar, new Rect(0, 0, (int) bar_w, (int) bar_h), new RectF(bar_x * zoom_x, bar_y * zoom_y, (bar_x + bar_w) * zoom_x, (bar_y + bar_h) * zoom_y), null);
	
		float text_x = 410;
		float text_y = 590;
		Paint p = new Paint();
		p.setTextSize(30*zoom_y);
		p.setARGB(255, 255, 255, 255);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
        // Percent is (mDownloadedSize*100)>>30; for example, 1<<29 gives 50. This value is not
        // clamped, unlike the bar.
        canvas.drawText("正在解压资源:" + ((mDownloadedSize * 100) >> 30) + "%...", text_x*zoom_x, text_y*zoom_y, p);
        p.setARGB(255, 255, 255, 0);
        // The second line of text appears once progress reaches 30%.
        if (((mDownloadedSize * 100) >> 30) >= 30)
        {
        	canvas.drawText("马上会有点小黑屏,那是开启祖玛 黎明前的黑暗...不要离开哦!", (text_x - 220)*zoom_x, (text_y + 150)*zoom_y, p);
        }
	}
	
	private Bitmap  mBG;
	private Bitmap  mBar;
	private int		mWidth;
	private int		mHeight;
	private final Bitmap mBitmap;
	private final Context mContext;
	private Handler mHandler;
	
	private Thread mThread;
	private final long FULL_SIZE = (1<<30);
	private long mDownloadedSize;
	private boolean mCompleted;
	private String mCurrFile = "";
}
