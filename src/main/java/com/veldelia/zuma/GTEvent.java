package com.veldelia.zuma;

import java.util.Vector;

/**
 * getType and getCode return enum ordinals, and those are sent to native code as raw ints, so
 * reordering or inserting constants changes the values received there.
 */
public class GTEvent {
	public static enum EVENT_TYPE	{
		EVENT_TYPE_NONE,
		EVENT_TYPE_TOUCH,
		EVENT_TYPE_KEY_DOWN,
		EVENT_TYPE_KEY_UP,
		EVENT_TYPE_ALERT_CALLBACK,
		EVENT_TYPE_PICKER_SELECTED;	
	};

	public static enum EVENT_CODE	{
		EVENT_CODE_NONE,
		EVENT_CODE_TOUCH_DOWN,
		EVENT_CODE_TOUCH_MOVE,
		EVENT_CODE_TOUCH_UP,
		EVENT_CODE_TOUCH_CANCEL,			
		EVENT_CODE_KEY_0,
		EVENT_CODE_KEY_1,
		EVENT_CODE_KEY_2,
		EVENT_CODE_KEY_3,
		EVENT_CODE_KEY_4,
		EVENT_CODE_KEY_5,
		EVENT_CODE_KEY_6,
		EVENT_CODE_KEY_7,
		EVENT_CODE_KEY_8,
		EVENT_CODE_KEY_9,
		EVENT_CODE_KEY_A,
		EVENT_CODE_KEY_B,
		EVENT_CODE_KEY_C,
		EVENT_CODE_KEY_D,
		EVENT_CODE_KEY_E,
		EVENT_CODE_KEY_F,
		EVENT_CODE_KEY_G,
		EVENT_CODE_KEY_H,
		EVENT_CODE_KEY_I,
		EVENT_CODE_KEY_J,	
		EVENT_CODE_KEY_K,
		EVENT_CODE_KEY_L,
		EVENT_CODE_KEY_M,
		EVENT_CODE_KEY_N,
		EVENT_CODE_KEY_O,
		EVENT_CODE_KEY_P,
		EVENT_CODE_KEY_Q,
		EVENT_CODE_KEY_R,
		EVENT_CODE_KEY_S,
		EVENT_CODE_KEY_T,	
		EVENT_CODE_KEY_U,
		EVENT_CODE_KEY_V,
		EVENT_CODE_KEY_W,
		EVENT_CODE_KEY_X,
		EVENT_CODE_KEY_Y,
		EVENT_CODE_KEY_Z,
		EVENT_CODE_KEY_DELETE,
		EVENT_CODE_KEY_ENTER,
		EVENT_CODE_KEY_SPACE,
		EVENT_CODE_KEY_ESCAPE,
		EVENT_CODE_KEY_LEFT,
		EVENT_CODE_KEY_UP,
		EVENT_CODE_KEY_RIGHT,
		EVENT_CODE_KEY_DOWN,
		EVENT_CODE_KEY_CENTER,
		EVENT_CODE_KEY_CALL,	
		EVENT_CODE_KEY_ENDCALL,
		EVENT_CODE_KEY_CAMERA,
		EVENT_CODE_KEY_POWER,
		EVENT_CODE_KEY_MENU,
		EVENT_CODE_KEY_HOME,
		EVENT_CODE_KEY_BACK,
		EVENT_CODE_KEY_VOLUME_UP,
		EVENT_CODE_KEY_VOLUME_DOWN;
	};

	public static class Pointf	{
		public float x;
		public float y;
	};
	
	private EVENT_TYPE									mType;
	private EVENT_CODE									mCode;
	private int											mTouchPointCount;
	private Vector<Pointf> 								mPoints;
	private Vector<Pointf> 								mPointsPrevious;
	
	/**
	 * mPoints and mPointsPrevious stay null until setPoints runs, and the count check keeps
	 * clear() from being called on them before then.
	 */
	private void ReleasePoints()	{
		if (mTouchPointCount > 0)	{
			mPoints.clear();
			mPointsPrevious.clear();
			mTouchPointCount = 0;
		}
	}
	public GTEvent()	{
		setType(EVENT_TYPE.EVENT_TYPE_NONE);
		setCode(EVENT_CODE.EVENT_CODE_NONE);
		mTouchPointCount = 0;
	}

	public int getType() {
		return mType.ordinal();
	}
	public void setType(EVENT_TYPE mType) {
		this.mType = mType;
	}
	public int getCode() {
		return mCode.ordinal();
	}
	public void setCode(EVENT_CODE mCode) {
		this.mCode = mCode;
	}
	/**
	 * Copies every point into new objects, so later edits to the caller's vectors do not reach
	 * this event. The count is stored as given and is not checked against either vector's size.
	 */
	public void setPoints(int count, Vector<Pointf> points, Vector<Pointf> pointPrevious)	{
		int				i;
		
		ReleasePoints();
		mTouchPointCount = count;
		mPoints = new Vector<Pointf>();
		for (i = 0; i < points.size(); i ++)	{
			Pointf p = new Pointf();
			p.x = points.get(i).x;
			p.y = points.get(i).y;
			mPoints.add(p);
		}
		mPointsPrevious = new Vector<Pointf>();
		for (i = 0; i < pointPrevious.size(); i ++)	{
			Pointf p = new Pointf();
			p.x = pointPrevious.get(i).x;
			p.y = pointPrevious.get(i).y;
			mPointsPrevious.add(p);	
		}
	}
	public int getPointCount() {
		return mTouchPointCount;
	}
	/**
	 * Returns null if setPoints was never called.
	 */
	public Vector<Pointf> getPoints() {
		return mPoints;
	}
	public Vector<Pointf> getPointsPrevious() {
		return mPointsPrevious;
	}

}
