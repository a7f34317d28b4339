package com.veldelia.zuma;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLES 2 view that forwards frame ticks, pause and resume, and touches to the native interface.
 * setNativeInterface must run before any of these, because each call goes through
 * mNativeInterface.
 */
public class GTGLSurfaceView extends GLSurfaceView {

	private class Renderer implements GLSurfaceView.Renderer	{
		long begin = 0;
		long end = 0;
		@Override
		public void onDrawFrame(GL10 gl)	{
			// Draw the frame
			//能控制时间功能更新的程序帧数上限
			end = System.currentTimeMillis();
			// Caps updates at about 30 frames per second: if the last frame took 20 ms, the
			// renderer sleeps the remaining 13. On the first frame begin is 0, so no sleep
			// happens.
			if (end - begin < 33) {
				try {
					Thread.sleep(33 - (end - begin));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// begin is taken after the sleep, so the next 33 ms budget covers only the native
			// update and draw.
			begin = System.currentTimeMillis();
			mNativeInterface.nativeUpdate();
			mNativeInterface.nativeDraw();
		}
	
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)	{
		}
	
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)	{
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			// This is the same folder that GTResDownloaderView extracts the assets into.
			String savepath = sdcard + File.separator + GameGlobalVar.RESPATH + File.separator + "res";
            Log.e("LEO", "Game savepath=" + savepath);
			// Passes the size last recorded by onSizeChanged; both values are still 0 if none has
			// been recorded yet.
			mNativeInterface.nativeInit(mWidth, mHeight, savepath);
		}
		
		public void setScreenWidthAndHeight(int w, int h)	{
			mWidth = w;
			mHeight = h;
		}
		
		private int														mWidth;
		private int														mHeight;
	};
	
	public GTGLSurfaceView(Context context)	{
		super(context);
		setEGLContextClientVersion(2);

		mRenderer = new Renderer();
		setRenderer(mRenderer);
		mContext = context;
	}
	
	@Override
	public void onPause()	{
		super.onPause();	
		// queueEvent runs the native call on the GL render thread instead of the UI thread.
		queueEvent(new Runnable()	{
			public void run()	{
				mNativeInterface.nativePause();
			}
		});
	}
	
	@Override
	public void onResume()	{
		super.onResume();
		queueEvent(new Runnable()	{
			public void run()	{
				mNativeInterface.nativeResume();
			}
		});
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)	{
		// Only records the size; it reaches native code at the next onSurfaceCreated.
		mRenderer.setScreenWidthAndHeight(w, h);
	}
	
	public void setNativeInterface(GTNativeInterface nativeInterface)	{
		this.mNativeInterface = nativeInterface;
	}
	
	public void onViewTouchEvent(MotionEvent event)	{
		int			action;
		int			index;
		int			count;
		
		action = event.getAction();
		count  = event.getPointerCount();
		// Bits 8–15 of the action hold the pointer index for POINTER_DOWN and POINTER_UP; for
		// example, action 0x0105 gives index 1.
		index  = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		
		int	touchPointCount = 0;
		GTEvent	eve = new GTEvent();
		eve.setType(GTEvent.EVENT_TYPE.EVENT_TYPE_TOUCH);
		
		Vector<GTEvent.Pointf> points = new Vector<GTEvent.Pointf>();
		Vector<GTEvent.Pointf> pointsPrevious = new Vector<GTEvent.Pointf>();
		
		switch (action & MotionEvent.ACTION_MASK)	{
				
		case MotionEvent.ACTION_DOWN:
			GTEvent.Pointf p = new GTEvent.Pointf();
			p.x = event.getX(index);
			p.y = event.getY(index);
			touchPointCount = 1;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_DOWN);
			
			// The same Pointf goes into both lists, so the "previous" position always equals the
			// current one.
			points.add(p);
			pointsPrevious.add(p);
			break;
			
		case MotionEvent.ACTION_CANCEL:	
			Log.e("onTouchEvent", "ACTION_CANCEL:" + index + " count:" + count);
			p = new GTEvent.Pointf();
			p.x = event.getX(index);
			p.y = event.getY(index);

			points.add(p);
			pointsPrevious.add(p);
			touchPointCount = 1;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_CANCEL);

			break;
			
		case MotionEvent.ACTION_MOVE:	
			// a move event carries every active pointer
			touchPointCount = count;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_MOVE);
			for (int i = 0; i < count; i ++)	{
				 p = new GTEvent.Pointf();
				 p.x = event.getX(i);
				 p.y = event.getY(i);
				 points.add(p);
				 pointsPrevious.add(p);
			}
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:	
			Log.e("onTouchEvent", "ACTION_POINTER_DOWN:" + index + " count:" + count);
			p = new GTEvent.Pointf();
			p.x = event.getX(index);
			p.y = event.getY(index);
			touchPointCount = 1;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_DOWN);
	
			points.add(p);
			pointsPrevious.add(p);

			break;
			
		case MotionEvent.ACTION_POINTER_UP:	
			Log.e("onTouchEvent", "ACTION_POINTER_UP:" + index + " count:" + count);

			p = new GTEvent.Pointf();
			p.x = event.getX(index);
			p.y = event.getY(index);
			points.add(p);
			pointsPrevious.add(p);
			touchPointCount = 1;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_UP);
			break;
			
		case MotionEvent.ACTION_UP:	
			Log.e("onTouchEvent", "ACTION_UP:" + index + " count:" + count);
			p = new GTEvent.Pointf();
			p.x = event.getX(index);
			p.y = event.getY(index);
			points.add(p);
			pointsPrevious.add(p);
			touchPointCount = 1;
			eve.setCode(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_UP);
			break;

		default:
			Log.e("onTouchEvent", "ACTION_UNKNOWN:" + index + " count:" + count);
			
		}		
		
		// Unknown actions leave the count at 0, so nothing is sent.
		if (touchPointCount > 0)	{
			eve.setPoints(touchPointCount, points, pointsPrevious);
			// call on native func.
			// event info mapped..
			ByteBuffer b = ByteBuffer.allocate(4 * (3 + 2*(touchPointCount * 2)));	
			b.putInt(eve.getType());
			b.putInt(eve.getCode());
			b.putInt(eve.getPointCount());
			for (int i = 0; i < touchPointCount; i ++)	{
				GTEvent.Pointf p2 = eve.getPoints().get(i);
				b.putFloat(p2.x);
				b.putFloat(p2.y);
			}
			for (int i = 0; i < touchPointCount; i ++)	{
				GTEvent.Pointf p2 = eve.getPointsPrevious().get(i);
				b.putFloat(p2.x);
				b.putFloat(p2.y);
			}

			mNativeInterface.nativeOnEvent(b.array());
		}
	}
	
	private final Context														mContext;
	private final Renderer														mRenderer;
	
	private GTNativeInterface													mNativeInterface;
}
