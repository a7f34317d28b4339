/*
 * Shows each message's obj as a short toast on the given activity; obj must be a String or the
 * cast fails.
 */
package com.veldelia.zuma;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the billing result text that IAPListener puts in msg.obj.
 */
public class IAPHandler extends Handler {
	private Activity context;

	public IAPHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
	}
}
