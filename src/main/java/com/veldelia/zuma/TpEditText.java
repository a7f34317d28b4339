/*
 * Text field that consumes every key-down event by returning true without calling super, so
 * EditText's own key-down handling never runs.
 */
package com.veldelia.zuma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class TpEditText extends EditText{

	public TpEditText(Context context) {
		super(context);
	}

	public TpEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

}
