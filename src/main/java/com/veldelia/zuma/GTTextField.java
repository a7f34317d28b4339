package com.veldelia.zuma;

import android.content.Context;
import android.widget.EditText;

public class GTTextField extends EditText {	
	public enum ALIGNMENT {
		ALIGNMENT_LEFT,
		ALIGNMENT_CENTER,
	};
	
	public enum TYPE	{
		TYPE_FIELD,
		TYPE_VIEW,
	};
	
	public enum KEYBOARD_TYPE	{
		KEYBOARD_TYPE_DEFAULT,
		KEYBOARD_TYPE_ASCII_CAPABLE,
		KEYBOARD_TYPE_NUMBERS_AND_PUNCTUATION,
		KEYBOARD_TYPE_URL,
		KEYBOARD_TYPE_NUMBER_PAD,
		KEYBOARD_TYPE_PHONE_PAD,
		KEYBOARD_TYPE_NAME_PHONE_PAD,
		KEYBOARD_TYPE_EMAIL_ADDRESS,
		KEYBOARD_TYPE_DECIMAL_PAD,
		KEYBOARD_TYPE_TWITTER,
		KEYBOARD_TYPE_ALPHA_BET,
	};
	
	public GTTextField(Context context)	{
		super(context);
	}
	
	/**
	 * Only stores the flag; nothing in this class changes focus, the keyboard or whether the text
	 * can be edited.
	 */
	public void edit(boolean is) {
		mIsEditing = is;
	}
	
	public boolean isEditing() {
		return mIsEditing;
	}
	
	private boolean mIsEditing = false;
}
