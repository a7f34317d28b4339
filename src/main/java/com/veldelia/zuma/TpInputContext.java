/*
 * Shows a text entry field over the current Activity's window, raises the soft keyboard and hands
 * the finished text to native code. ShowInApp inflates the layout, adds it as a content view and
 * wires the keyboard's editor actions, key presses and a button to the completion methods. The
 * completion paths remove the view through CloseView, clear the static open flag and post
 * nativeInputCallback onto the GL view's thread through queueEvent. The static singleton and
 * static fields hold this state, and a new ShowInApp call closes any earlier overlay first.
 */
package com.veldelia.zuma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * The edit field registers this object as its key listener, so onKey receives that field's key
 * events.
 */
public class TpInputContext implements View.OnKeyListener
{
	private static TableLayout adLinLayout = null;
	public Context m_context;
	/**
	 * Created eagerly and returned by GetInstance; the instance fields below belong to this one
	 * object.
	 */
	public static	 TpInputContext s_tpInputContext = new TpInputContext(); 
	public static	 TpInputContext GetInstance()
	{
		return s_tpInputContext;
	}
	/**
	 * The current overlay, or null when none is shown; CloseView treats null as already closed.
	 */
	public static	 View m_inputView = null;
	private GTNativeInterface m_nativeInterface;
	private GTGLSurfaceView m_view;
	/**
	 * Set to true at the end of ShowInApp and cleared by the completion paths, which check it
	 * before touching the keyboard.
	 */
	private static boolean bInputOpen = false;
	private EditText m_editHideView;
	private Button m_button;
	private static boolean m_bSingleLine = false;
	
    private InputMethodManager inputMethodManager;
	@SuppressLint("NewApi")
	public	int ShowInApp(Context cnt, String  strInit, int nLength, final boolean bSingleLine,GTNativeInterface ni,GTGLSurfaceView view)
	{
		// The context must be an Activity, because it is cast to one when the overlay is added to
		// its window.
		m_context = cnt;
		m_view = view;
		m_nativeInterface = ni;
		m_bSingleLine =  bSingleLine;
		
		if (adLinLayout == null)
		{
			adLinLayout = new TableLayout(m_context);
		}
		
		// Closing the earlier overlay first keeps two input views from stacking on the window.
		if ( m_inputView != null)
		{
			CloseView();
		}
		
		//创建一个View
		m_inputView = LayoutInflater.from(m_context).inflate(R.layout.input_edit_text,null) ;
		m_editHideView = m_inputView.findViewById(R.id.editText1);
		m_button = m_inputView.findViewById(R.id.button1);
		m_editHideView.setText(strInit);
		// Limits the typed text to 20 characters.
		m_editHideView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		m_editHideView.setSingleLine(bSingleLine);
		
		TableLayout.LayoutParams params = new TableLayout.LayoutParams();

		((Activity)m_context).getWindow().addContentView(m_inputView,params);
		
		//绑定一个监听器
		m_editHideView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event)
			{
				// 点击键盘回车键的时候触发
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_DONE:
					InputComplete( bSingleLine,false);
					break;
				case EditorInfo.IME_ACTION_NEXT:
					InputComplete( bSingleLine,false);
					break;
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					InputComplete( bSingleLine,false);
					break;
				}
				// Returning false also lets the default editor action run.
				return false;
			}
		});
		
		m_editHideView.setOnKeyListener(this);
		
		m_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonComplete(bSingleLine);
             
			}
		});
		
	    
		// 设置焦点
		m_editHideView.setFocusable(true);  
		m_editHideView.requestFocus();
	    
	    inputMethodManager = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    //弹出AlertDialog

	    Log.i("LEO", "bInputOpen====" + bInputOpen);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
		AlertDialog alertDialog = new AlertDialog.Builder(cnt)
		.setTitle("永生门")
		.setIcon(R.drawable.icon)
		.setMessage("您真的舍得退出吗？")
		.setPositiveButton("暂时离开而已", new DialogInterface.OnClickListener(){
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		 }
		}).setNegativeButton("不小心点错了", null).show();
		
	    alertDialog.dismiss();//关闭
        bInputOpen = true;
		return 0;
	}
	
	public static boolean getbSingleLine()
	{
		return m_bSingleLine;
	}
	public static boolean getbInputOpen()
	{
		return bInputOpen;
	}
	
	/**
	 * CloseView detaches the overlay, but m_editHideView still refers to the field, so the
	 * Runnable can read its text afterwards.
	 */
	public int buttonComplete( final boolean bSingleLine)
	{
		CloseView();
		
		if (bInputOpen)
		{
			inputMethodManager.hideSoftInputFromWindow(m_editHideView.getWindowToken(), 0);
			bInputOpen = false;
		}
		
		// queueEvent runs the callback on the GL view's thread instead of the UI thread; this
		// reaches native code in the same way as InputComplete.
		m_view.queueEvent(new Runnable()
		{
			public void run()
		    {
				m_nativeInterface.nativeInputCallback(m_editHideView.getText().toString(),
						bSingleLine,
						m_nativeInterface.m_nPointJniEditText);

		    }
		});
		
		return 0;
		
	}
	/**
	 * When fromgtactivity is true, only the open flag is cleared: the keyboard is not touched and
	 * no text reaches native code.
	 */
	public int InputComplete( final boolean bSingleLine,boolean fromgtactivity)
	{
		CloseView();
		if(!fromgtactivity){
		if (bInputOpen)
		{
			inputMethodManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN); //隐藏键盘
			bInputOpen = false;
		}
		
		m_view.queueEvent(new Runnable()
		{
			public void run()
		    {
				m_nativeInterface.nativeInputCallback(m_editHideView.getText().toString(),
						bSingleLine,
						m_nativeInterface.m_nPointJniEditText);

		    }
		});
		
		
		}else{
            bInputOpen = false;
		}
		return 0;
		
	}
	
	@SuppressLint("NewApi")
	public int CloseView()
	{
		// The null check makes repeated calls harmless, because the first call sets the field to
		// null.
		if (m_inputView != null)
		{
			((ViewGroup) m_inputView.getParent()).removeView(m_inputView);
			m_inputView.setVisibility(View.INVISIBLE);
			m_inputView = null;
		}
		
		return 0;
		
	}

	
	@Override
	public boolean onKey(View arg0,  int keyCode, KeyEvent event)
	{
		// Home, Back and Enter all end input the same way; returning false lets the system still
		// handle the key.
		if(keyCode == KeyEvent.KEYCODE_HOME ||keyCode==KeyEvent.KEYCODE_BACK|| keyCode==KeyEvent.KEYCODE_ENTER ){ 
			InputComplete(m_bSingleLine,false);
		}
		return false;
	}
}
