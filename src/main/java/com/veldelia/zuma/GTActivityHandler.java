/*
 * Carries out the view work the engine asks for: alerts, text fields, pickers, a single web view,
 * clipboard reads, an update dialog and calls into GameActivity. Each request is a Message whose
 * what is a MESSAGE ordinal, with its arguments in the data Bundle or in obj. Text fields and
 * pickers are looked up by the "key" in that Bundle. handleMessage builds views, adds them to the
 * shared RelativeLayout and keeps fields and pickers in maps by that key. Answers go back through
 * GTGLSurfaceView.queueEvent, so native callbacks run on the GL thread, either as direct native
 * calls or as int events packed by toEngine. The engine can also read state synchronously through
 * the Callables passed to answer, which wait behind all earlier messages.
 */
package com.veldelia.zuma;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs on the UI thread the view work that GTNativeInterface posts from the engine's thread. Each
 * message id is the ordinal of a MESSAGE constant.
 */
public class GTActivityHandler extends Handler {
	/**
	 * Message ids are ordinals, so adding or reordering constants changes the ids that both sides
	 * must agree on; handleMessage maps msg.what back through values().
	 */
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
	/**
	 * Written only by the handler thread and read from other threads through canBeWait, hence
	 * volatile; nothing here ever sets it back to false.
	 */
	private volatile boolean mCanBeWait = false;
	/**
	 * Both maps are read and written only on the handler thread, by handleMessage and by the
	 * Callables that answer runs.
	 */
	private HashMap<Integer, GTTextField> mTextFields = new HashMap<Integer, GTTextField>();
	private HashMap<Integer, LinearLayout> mPickers = new HashMap<Integer, LinearLayout>();
	/**
	 * At most one web view exists at a time, because every create releases the current one first.
	 */
	private WebView mWebView;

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

	/** The field's text, or "" for an unknown key; waits for the UI thread. */
	public String textFieldText(final int key) throws InterruptedException {
		return answer(new Callable<String>() {
			public String call() {
				GTTextField field = mTextFields.get(key);
				return field == null ? "" : field.getText().toString();
			}
		});
	}

	/** Whether the field is being edited, false for an unknown key; waits for the UI thread. */
	public boolean textFieldIsEditing(final int key) throws InterruptedException {
		return answer(new Callable<Boolean>() {
			public Boolean call() {
				GTTextField field = mTextFields.get(key);
				return field != null && field.isEditing();
			}
		});
	}

	/** The picker's selected row, 0 for an unknown key; waits for the UI thread. */
	public int pickerSelected(final int key) throws InterruptedException {
		return answer(new Callable<Integer>() {
			public Integer call() {
				LinearLayout picker = mPickers.get(key);
				return picker == null ? 0 : selectedRow(picker);
			}
		});
	}

	/**
	 * Runs call on the UI thread once every message posted before it has been handled, and waits
	 * for its answer.
	 */
	private <T> T answer(Callable<T> call) throws InterruptedException {
		// A FutureTask is a Runnable, so post queues it on the same message queue as the engine's
		// requests; it runs after every message posted before it, so a create followed by a read
		// sees the new field.
		FutureTask<T> task = new FutureTask<T>(call);
		post(task);
		try {
			// get blocks the caller until the handler thread has run the task, so calling this on
			// the handler's own thread would wait forever.
			return task.get();
		} catch (ExecutionException e) {
			// Failures inside call are rethrown unchecked with their original cause; an interrupt
			// while waiting propagates as InterruptedException.
			throw new RuntimeException(e.getCause());
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Bundle.getInt gives 0 when "key" is absent. field and picker are fetched up front for
		// the cases that act on an existing view, and are null for an unknown key.
		Bundle data = msg.getData();
		final int key = data.getInt("key");
		GTTextField field = mTextFields.get(key);
		LinearLayout picker = mPickers.get(key);

		// msg.what must be a valid ordinal; any other value throws before a case runs.
		switch (MESSAGE.values()[msg.what]) {
		case MESSAGE_POP_ALERT_VIEW:
			// strs holds the title, the message and then up to three button labels, so it needs at
			// least two entries.
			String[] strs = data.getStringArray("strs");
			DialogInterface.OnClickListener chosen = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// BUTTON_POSITIVE, _NEGATIVE and _NEUTRAL are -1, -2 and -3: the buttons in the
					// order strs gives them.
					toEngine(GTEvent.EVENT_TYPE.EVENT_TYPE_ALERT_CALLBACK, -1 - which);
				}
			};
			// Only the labels present get buttons, so two strings give a dialog without buttons;
			// with five, choosing the negative button sends index 1 (-1 - -2).
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle(strs[0]).setMessage(strs[1]);
			if (strs.length > 2)
				alert.setPositiveButton(strs[2], chosen);
			if (strs.length > 3)
				alert.setNegativeButton(strs[3], chosen);
			if (strs.length > 4)
				alert.setNeutralButton(strs[4], chosen);
			alert.show();
			break;

		case MESSAGE_WEBVIEW_CREATE:
		case MESSAGE_NOTIFYWEBVIEW_CREATE:
			GTNativeInterface.WebViewData web = (GTNativeInterface.WebViewData) msg.obj;
			// The old view is released before the new one is made, so a second create replaces and
			// destroys the first.
			releaseWebView();
			mWebView = new WebView(mActivity);
			// The plain create loads web.url; the notify variant ignores url and builds a query of
			// app id, app version and platform, the platform being web.type.
			mWebView.loadUrl(msg.what == MESSAGE.MESSAGE_WEBVIEW_CREATE.ordinal() ? web.url
					: GameGlobalVar.updateUrl + "?" + GameGlobalVar.APPID_KEY + "=" + GameGlobalVar.APPID_VALUE
							+ "&" + GameGlobalVar.APPVER_KEY + "=" + GameGlobalVar.APPVER_VALUE
							+ "&" + GameGlobalVar.PLATFORM_KEY + "=" + web.type);
			mLayout.addView(mWebView, rect(web.x, web.y, web.width, web.height));
			break;

		case MESSAGE_WEBVIEW_SHOW:
			mWebView.setVisibility(View.VISIBLE);
			break;

		case MESSAGE_WEBVIEW_HIDE:
			mWebView.setVisibility(View.INVISIBLE);
			break;

		case MESSAGE_WEBVIEW_RELEASE:
			releaseWebView();
			break;

		case MESSAGE_SHOW_INPUTWINDOW:
			GTNativeInterface.InputData input = (GTNativeInterface.InputData) msg.obj;
			// The initial text and length pass through unchanged, bMulLine is negated, and the
			// engine interface and view are handed over for the callback.
			TpInputContext.GetInstance().ShowInApp(mActivity, input.strInit, input.nLength, !input.bMulLine,
					mNativeInterface, mView);
			break;

		case MESSAGE_GET_COPYCONTENT:
			ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// When the clipboard has no text the engine gets "" rather than null. The clipboard is
			// read here on the handler thread and only the string crosses to the GL thread.
			final String copied = clipboard.hasText() ? clipboard.getText().toString() : "";
			mView.queueEvent(new Runnable() {
				public void run() {
					mNativeInterface.nativeGetCopycontent(copied);
				}
			});
			break;

		case MESSAGE_SHOW_UPDATE_NOTICE:
			DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					mView.queueEvent(new Runnable() {
						public void run() {
							// The positive button maps to 1 and any other choice to 0.
							mNativeInterface.nativeUpdateNoticeCallback(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
						}
					});
				}
			};
			new AlertDialog.Builder(mActivity)
					.setTitle(GameGlobalVar.GAME_NAME)
					.setMessage("发现新版本，是否现在更新？")
					.setPositiveButton("立即更新", update)
					.setNegativeButton("以后再说", update)
					.show();
			break;

		case MESSAGE_DOWNLOAD_NEWVIRSION:
			mNativeInterface.PlatformAPIOpenURL(GameGlobalVar.apkUpdateURL);
			break;

		case MESSAGE_PAY_IN_DOWNJOY:
			mActivity.bpPay(msg.arg1);
			break;

		case MESSAGE_LOGIN_DOWNJOY:
			mActivity.BpUseridCheck(msg.arg1);
			break;

		case MESSAGE_SEND_BPROLEINFO:
			mActivity.sendteamtop3RoleInfo(data.getString("roleId"), data.getString("roleName"), data.getInt("roleLv"),
					data.getInt("roleMoney"), data.getInt("serverId"), data.getBoolean("isCreateRole"),
					data.getString("serverName"));
			break;

		case MESSAGE_TEXT_FIELD_CAN_CREATE:
			// The flag flips only once this message reaches the front of the queue, which shows
			// the handler thread is handling messages and can answer blocking reads.
			mCanBeWait = true;
			break;

		case MESSAGE_TEXT_FIELD_CREATE:
			// Only TYPE_VIEW gives a multi-line field; any other line_type is single-line.
			boolean multiLine = data.getInt("line_type") == GTTextField.TYPE.TYPE_VIEW.ordinal();
			field = newTextField(key, inputType(data.getInt("keyboard_type")), multiLine);
			// For example ALIGNMENT_CENTER with TYPE_VIEW gives CENTER_HORIZONTAL | TOP, and a
			// left-aligned single-line field gets LEFT | CENTER_VERTICAL.
			field.setGravity((data.getInt("alignment") == GTTextField.ALIGNMENT.ALIGNMENT_CENTER.ordinal()
					? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | (multiLine ? Gravity.TOP : Gravity.CENTER_VERTICAL));
			mLayout.addView(field, rect(data.getInt("x"), data.getInt("y"), data.getInt("w"), data.getInt("h")));
			break;

		case MESSAGE_TEXT_FIELD_CREATE_ONLY:
			// A plain-text field with a zero-size rect at the origin; it takes no space until
			// MESSAGE_TEXT_FIELD_SET_RECT gives it a size.
			mLayout.addView(newTextField(key, InputType.TYPE_CLASS_TEXT, data.getBoolean("multiLine")), rect(0, 0, 0, 0));
			break;

		case MESSAGE_TEXT_FIELD_SET_RECT:
			// Casting truncates toward zero, so a width of 30.9 becomes 30.
			field.setLayoutParams(rect((int) data.getFloat("x"), (int) data.getFloat("y"),
					(int) data.getFloat("w"), (int) data.getFloat("h")));
			break;

		case MESSAGE_TEXT_FIELD_SET_POSITION:
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
			// Only the margins move; width and height are kept from the current params, which are
			// RelativeLayout.LayoutParams because every field is added with rect.
			field.setLayoutParams(rect(data.getInt("x"), data.getInt("y"), params.width, params.height));
			break;

		case MESSAGE_TEXT_FIELD_HIDE:
			field.setVisibility(data.getBoolean("hide") ? View.INVISIBLE : View.VISIBLE);
			break;

		case MESSAGE_TEXT_FIELD_EDIT:
			boolean edit = data.getBoolean("edit");
			field.edit(edit);
			InputMethodManager keyboard = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (edit) {
				// Focus is taken before showSoftInput, because the soft keyboard serves the
				// focused view.
				field.requestFocus();
				keyboard.showSoftInput(field, 0);
			} else {
				field.clearFocus();
				keyboard.hideSoftInputFromWindow(field.getWindowToken(), 0);
			}
			break;

		case MESSAGE_TEXT_FIELD_SET_TEXT_COLOR:
			// The engine's colour is reordered by argb: 0x11223344 becomes 0x44112233.
			field.setTextColor(argb(data.getInt("RGBA8")));
			break;

		case MESSAGE_TEXT_FIELD_SET_BACKGROUND_COLOR:
			field.setBackgroundColor(argb(data.getInt("RGBA8")));
			break;

		case MESSAGE_TEXT_FIELD_SET_FONT_SIZE:
			// The size is in raw pixels, not scaled units.
			field.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt("size"));
			break;

		case MESSAGE_TEXT_FIELD_SET_TEXT:
			field.setText(data.getString("str"));
			break;

		case MESSAGE_TEXT_FIELD_SET_SECURE_TEXT_ENTRY:
			// A null transformation method shows the text in plain form again.
			field.setTransformationMethod(data.getBoolean("secure") ? PasswordTransformationMethod.getInstance() : null);
			break;

		case MESSAGE_TEXT_FIELD_RELEASE:
			// The field leaves the map and the layout together; later reads for this key answer ""
			// and false, as for an unknown key.
			mLayout.removeView(mTextFields.remove(key));
			break;

		case MESSAGE_PICKER_VIEW_CREATE:
			picker = new LinearLayout(mActivity);
			// One NumberPicker column per "dataSource_i" array, with values 0 to rows.length - 1
			// shown as the strings.
			for (int i = 0; i < data.getInt("arrayCount"); i++) {
				String[] rows = data.getStringArray("dataSource_" + i);
				NumberPicker column = new NumberPicker(mActivity);
				column.setMinValue(0);
				column.setMaxValue(rows.length - 1);
				column.setDisplayedValues(rows);
				picker.addView(column);
			}
			final LinearLayout selection = picker;
			Button button = new Button(mActivity);
			button.setText(data.getString("button"));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reports the picker's key and the row of its first column.
					toEngine(GTEvent.EVENT_TYPE.EVENT_TYPE_PICKER_SELECTED, key, selectedRow(selection));
				}
			});
			picker.addView(button);
			mPickers.put(key, picker);
			// The picker wraps its content and sits at the bottom centre of the layout; no
			// position comes from the engine.
			RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLayout.addView(picker, bottom);
			break;

		case MESSAGE_PICKER_VIEW_SELECT:
			((NumberPicker) picker.getChildAt(0)).setValue(data.getInt("row"));
			break;

		case MESSAGE_PICKER_VIEW_HIDE:
			picker.setVisibility(data.getBoolean("hide") ? View.INVISIBLE : View.VISIBLE);
			break;

		case MESSAGE_PICKER_VIEW_RELEASE:
			mLayout.removeView(mPickers.remove(key));
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * Does nothing when no web view exists, so it is called before every create and on release.
	 */
	private void releaseWebView() {
		if (mWebView != null) {
			mLayout.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * put replaces any field already in the map under the same key.
	 */
	private GTTextField newTextField(int key, int inputType, boolean multiLine) {
		GTTextField field = new GTTextField(mActivity);
		field.setInputType(inputType);
		field.setSingleLine(!multiLine);
		mTextFields.put(key, field);
		return field;
	}

	/**
	 * Width and height become the view's size, and the margins place its top-left corner relative
	 * to the layout's, e.g. rect(10, 20, 300, 200).
	 */
	private static RelativeLayout.LayoutParams rect(int x, int y, int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

	/** The input type for a GTTextField.KEYBOARD_TYPE ordinal. */
	static int inputType(int keyboardType) {
		// Takes a KEYBOARD_TYPE ordinal; KEYBOARD_TYPE_DEFAULT and any unlisted type get plain
		// text.
		switch (GTTextField.KEYBOARD_TYPE.values()[keyboardType]) {
		case KEYBOARD_TYPE_NUMBERS_AND_PUNCTUATION:
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		case KEYBOARD_TYPE_URL:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		case KEYBOARD_TYPE_NUMBER_PAD:
			return InputType.TYPE_CLASS_NUMBER;
		case KEYBOARD_TYPE_PHONE_PAD:
			return InputType.TYPE_CLASS_PHONE;
		case KEYBOARD_TYPE_NAME_PHONE_PAD:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
		case KEYBOARD_TYPE_EMAIL_ADDRESS:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		case KEYBOARD_TYPE_DECIMAL_PAD:
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		case KEYBOARD_TYPE_TWITTER:
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
		default:
			return InputType.TYPE_CLASS_TEXT;
		}
	}

	/** 0xRRGGBBAA, as the engine gives colours, to Android's 0xAARRGGBB. */
	static int argb(int rgba) {
		// The unsigned shift keeps the top byte clear: 0xff000080 gives 0x00ff0000 | 0x80000000 =
		// 0x80ff0000, where a signed shift would have filled it with ones.
		return (rgba >>> 8) | (rgba << 24);
	}

	/**
	 * Only the first column counts as the selection, whatever the number of columns.
	 */
	private static int selectedRow(LinearLayout picker) {
		return ((NumberPicker) picker.getChildAt(0)).getValue();
	}

	/** Packs the event as GTGLSurfaceView packs a touch, and hands it to the engine on the GL thread. */
	private void toEngine(GTEvent.EVENT_TYPE type, int... values) {
		// Four bytes per int in ByteBuffer's default big-endian order: a picker event with key 3
		// and row 2 is 12 bytes.
		final ByteBuffer event = ByteBuffer.allocate(4 * (1 + values.length));
		event.putInt(type.ordinal());
		for (int value : values) {
			event.putInt(value);
		}
		// The buffer is full before it is queued, and its backing array goes to the engine as is.
		mView.queueEvent(new Runnable() {
			public void run() {
				mNativeInterface.nativeOnEvent(event.array());
			}
		});
	}
}
