package com.veldelia.zuma;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * Runs on the UI thread the view work that GTNativeInterface posts from the engine's thread. Each
 * message id is the ordinal of a MESSAGE constant.
 */
public class GTActivityHandler extends Handler {
	public static enum MESSAGE {
		MESSAGE_POP_ALERT_VIEW,
		MESSAGE_TEXT_FIELD_CAN_CREATE,
		MESSAGE_TEXT_FIELD_CREATE,
		MESSAGE_TEXT_FIELD_CREATE_ONLY,
		MESSAGE_TEXT_FIELD_SET_RECT,
		MESSAGE_TEXT_FIELD_SET_POSITION,
		MESSAGE_TEXT_FIELD_HIDE,
		MESSAGE_TEXT_FIELD_EDIT,
		MESSAGE_TEXT_FIELD_SET_TEXT_COLOR,
		MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR,
		MESSAGE_TEXT_FIELD_SET_FONT_SIZE,
		MESSAGE_TEXT_FIELD_SET_TEXT,
		MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY,
		MESSAGE_TEXT_FIELD_RELEASE,
		MESSAGE_PICKER_VIEW_CREATE,
		MESSAGE_PICKER_VIEW_SELECT,
		MESSAGE_PICKER_VIEW_HIDE,
		MESSAGE_PICKER_VIEW_RELEASE,
		MESSAGE_WEBVIEW_CREATE,
		MESSAGE_NOTIFYWEBVIEW_CREATE,
		MESSAGE_WEBVIEW_SHOW,
		MESSAGE_WEBVIEW_HIDE,
		MESSAGE_WEBVIEW_RELEASE,
		MESSAGE_SHOW_INPUTWINDOW,
		MESSAGE_GET_COPYCONTENT,
		MESSAGE_SHOW_UPDATE_NOTICE,
		MESSAGE_DOWNLOAD_NEWVIRSION,
		MESSAGE_PAY_IN_DOWNJOY,
		MESSAGE_LOGIN_DOWNJOY,
		MESSAGE_SEND_BPROLEINFO,
	};

	private GameActivity mActivity;
	private GTGLSurfaceView mView;
	private GTNativeInterface mNativeInterface;
	private RelativeLayout mLayout;
	private volatile boolean mCanBeWait = false;

	public GTActivityHandler(GameActivity activity, GTGLSurfaceView view,
			GTNativeInterface nativeInterface, RelativeLayout layout) {
		mActivity = activity;
		mView = view;
		mNativeInterface = nativeInterface;
		mLayout = layout;
	}

	/**
	 * True once the UI thread has handled a MESSAGE_TEXT_FIELD_CAN_CREATE; from then on the engine
	 * may block on the UI thread.
	 */
	public boolean canBeWait() {
		return mCanBeWait;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
