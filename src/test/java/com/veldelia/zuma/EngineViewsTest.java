/*
 * Checks the engine requests that GTActivityHandler carries out: clipboard, alert, web view, input
 * window, update notice, download and channel calls. Each test calls GTNativeInterface, lets the
 * UI thread run with TestApp.idle, then inspects the views or the mocked native callbacks. Native
 * callbacks are queued to the GL thread, so they are verified with a timeout.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EngineViewsTest {
	@Test
	public void clipboardTextGoesBackToTheEngine() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		engine.SetCopyContent("邀请码 123");
		engine.GetCopyContent();
		TestApp.idle();
		// The clipboard is read on the UI thread and handed to the engine on the GL thread, hence
		// the timeout.
		verify(engine, timeout(2000)).nativeGetCopycontent("邀请码 123");
	}

	@Test
	public void anAlertHandsTheChosenButtonsIndexToTheEngine() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		engine.PlatformAPIPopAlertView(new String[] { "提示", "确定购买吗？", "好", "不要", "稍后" });
		TestApp.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定购买吗？", shadowOf(alert).getMessage());
		assertEquals("稍后", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// The negative button is the second label, so the event carries index 1 after the type,
		// eight bytes in all.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		verify(engine, timeout(2000)).nativeOnEvent(ByteBuffer.allocate(8)
				.putInt(GTEvent.EVENT_TYPE.EVENT_TYPE_ALERT_CALLBACK.ordinal()).putInt(1).array());
	}

	@Test
	public void oneWebViewAtATimeShowsAPageOrTheChannelsNotice() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		engine.CreateWebView("http://res.example/page", 10, 20, 300, 200);
		TestApp.idle();
		WebView page = (WebView) TestApp.newest(game);
		assertEquals("http://res.example/page", shadowOf(page).getLastLoadedUrl());
		assertEquals(20, ((RelativeLayout.LayoutParams) page.getLayoutParams()).topMargin);
		assertEquals(300, page.getLayoutParams().width);

		// The float width 100.7 is passed to the view as 100.
		engine.CreateNotifyWebView(0, 0, 100.7f, 100, 7);
		TestApp.idle();
		WebView notice = (WebView) TestApp.newest(game);
		assertEquals("http://res.example/resapi.php?appid=ysm&appver=4.0&platform=7", shadowOf(notice).getLastLoadedUrl());
		assertEquals(100, notice.getLayoutParams().width);
		// Creating the notice released and destroyed the page view, leaving one web view.
		assertTrue("the page was released", shadowOf(page).wasDestroyCalled());
		engine.HideWebView();
		TestApp.idle();
		assertEquals(View.INVISIBLE, notice.getVisibility());
		engine.ShowWebView();
		// Show runs before release, so the view is visible, yet no longer in the layout.
		engine.ReleaseWebView();
		TestApp.idle();
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertFalse(TestApp.newest(game) instanceof WebView);
	}

	@Test
	public void theInputWindowHandsItsTextToTheEngineByButtonOrEnter() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		// Allows at most 20 characters; the engine's callback id is 99.
		engine.ShowInputWindow("名字", 20, false, 99);
		TestApp.idle();
		EditText text = (EditText) TpInputContext.m_inputView.findViewById(R.id.editText1);
		assertEquals("名字", text.getText().toString());
		assertTrue(text.hasFocus());
		// Twenty-two characters, of which only the first twenty reach the engine.
		text.setText("弹珠高手弹珠高手弹珠高手弹珠高手弹珠高手弹珠");
		TpInputContext.m_inputView.findViewById(R.id.button1).performClick();
		// The button hands over the text with the flag true.
		verify(engine, timeout(2000)).nativeInputCallback("弹珠高手弹珠高手弹珠高手弹珠高手弹珠高手", true, 99);

		engine.ShowInputWindow("", 20, true, 5);
		TestApp.idle();
		text = (EditText) TpInputContext.m_inputView.findViewById(R.id.editText1);
		text.setText("第二行");
		// Enter hands over the text with the flag false and closes the input view.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		verify(engine, timeout(2000)).nativeInputCallback("第二行", false, 5);
		assertEquals(null, TpInputContext.m_inputView);
		// After closing, the content view again holds only its single child.
		assertEquals("closed views leave the window", 1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void theUpdateNoticeReportsTheChoice() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		// One update notice per button, so each choice reaches the engine once.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			engine.requestUpdateNotice();
			TestApp.idle();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(GameGlobalVar.GAME_NAME, shadowOf(notice).getTitle());
			notice.getButton(button).performClick();
			TestApp.idle();
		}
		// The positive button reports 1 and the negative one 0.
		verify(engine, timeout(2000)).nativeUpdateNoticeCallback(1);
		verify(engine, timeout(2000)).nativeUpdateNoticeCallback(0);
	}

	@Test
	public void downloadingTheNewVersionOpensItsUrl() throws Exception {
		GameActivity game = TestApp.game();
		game.mNativeInterface.DownloadNewVersion();
		TestApp.idle();
		// Opening the URL starts an activity whose intent data is apkUpdateURL.
		assertEquals(GameGlobalVar.apkUpdateURL, shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void channelHooksReachTheGameActivity() throws Exception {
		GameActivity game = TestApp.game();
		game.mNativeInterface.sendteamtop3RoleInfo("r1", "勇者", 3, 100, 2, true, "一区");
		game.mNativeInterface.PayInDownJoyWindow(6.99f);
		// These calls go through the handler to GameActivity, which keeps the role fields read
		// below.
		game.mNativeInterface.LoginDownJoyWindow(GameGlobalVar.DOWNJOY_AUTO_LOGIN);
		TestApp.idle();
		assertEquals("勇者", TestApp.get(game, "mroleName"));
		assertEquals(3, TestApp.get(game, "mroleLv"));
		assertEquals(100, TestApp.get(game, "mroleMoney"));
		assertEquals("一区", TestApp.get(game, "mserverNameString"));
	}
}
