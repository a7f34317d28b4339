/*
 * Drives the game screen from outside, with touch, back and volume keys, accelerometer readings
 * and menu dialogs, and checks what the mocked engine receives. Touch events become byte arrays
 * passed to nativeOnEvent on the GL thread; key and sensor input is handled by the activity and by
 * dialogs. The two helpers build multi-pointer touches and capture the array that one touch
 * produced.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	@Test
	public void touchReachesTheEngineAsAPackedEvent() throws Exception {
		GameActivity game = TestApp.game();
		long now = SystemClock.uptimeMillis();
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		ArgumentCaptor<byte[]> event = ArgumentCaptor.forClass(byte[].class);
		verify(game.mNativeInterface, timeout(2000)).nativeOnEvent(event.capture());
		// Twenty-eight bytes are seven four-byte values: three ints followed by four floats.
		assertArrayEquals(ByteBuffer.allocate(28).putInt(1).putInt(1).putInt(1)
				.putFloat(10).putFloat(20).putFloat(10).putFloat(20).array(), event.getValue());
	}

	@Test
	public void touchEventsCarryTheirCodeAndPointers() throws Exception {
		GameActivity game = TestApp.game();
		GTGLSurfaceView view = TestApp.view(game);
		int moveCode = GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_MOVE.ordinal();
		ByteBuffer move = send(game, view, touch(MotionEvent.ACTION_MOVE, 2));
		// The event code sits at offset 4 and the pointer count at offset 8.
		assertEquals(moveCode, move.getInt(4));
		assertEquals(2, move.getInt(8));
		assertEquals(11f, move.getFloat(20), 0);
		// With two pointers a move is 44 bytes.
		assertEquals(44, move.capacity());

		// The pointer index lives in the action's bits from 8 up, so 1 << 8 names pointer 1.
		ByteBuffer pointerDown = send(game, view, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2));
		assertEquals(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_DOWN.ordinal(), pointerDown.getInt(4));
		assertEquals("the pointer named in the action", 11f, pointerDown.getFloat(12), 0);
		assertEquals(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_UP.ordinal(),
				send(game, view, touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 2)).getInt(4));
		assertEquals(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_UP.ordinal(), send(game, view, touch(MotionEvent.ACTION_UP, 1)).getInt(4));
		assertEquals(GTEvent.EVENT_CODE.EVENT_CODE_TOUCH_CANCEL.ordinal(),
				send(game, view, touch(MotionEvent.ACTION_CANCEL, 1)).getInt(4));

		// ACTION_OUTSIDE sends nothing, so only the five earlier touches reach the engine.
		view.onViewTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 1));
		verify(game.mNativeInterface, timeout(2000).times(5)).nativeOnEvent(any());
	}

	@Test
	public void backAsksBeforeExitingOnlyWhenTheEngineLetsIt() throws Exception {
		GameActivity game = TestApp.game();
		// Back is not consumed on key down; key up shows the exit dialog.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, null));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您真的舍得退出吗？", shadowOf(exit).getMessage());
		assertEquals("暂时离开而已", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The negative button closes the dialog and leaves the activity running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());

		// exit_game opens a new exit dialog instead of reusing the old one.
		game.mNativeInterface.exit_game();
		TestApp.idle();
		assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ShadowAlertDialog.reset();
		// When the engine's backKey answers 1, key up shows no dialog.
		doReturn(1).when(game.mNativeInterface).backKey();
		game.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void volumeKeysChangeTheMusicVolume() throws Exception {
		GameActivity game = TestApp.game();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Each volume key moves the music stream one step: 5, then 6, then 4 after two steps down.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void onlyAShakeOverTwentyVibrates() throws Exception {
		Sensor accelerometer = TestApp.accelerometer();
		GameActivity game = TestApp.game();
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		SensorEventListener listener = shadowOf(sensors).getListeners().get(0);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);

		// Per axis the second reading differs from the first by 10, 10 and 0, the third from the
		// second by 10, 10 and 10.
		float[][] readings = { { 1, 1, 9 }, { 11, 11, 9 }, { 1, 1, -1 } };
		for (int i = 0; i < readings.length; i++) {
			listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, readings[i]).build());
			// Only the third reading vibrates, for 100 milliseconds.
			assertEquals("after reading " + i, i == 2 ? 100 : 0, shadowOf(vibrator).getMilliseconds());
			// Keeps the readings more than 100 milliseconds apart.
			Thread.sleep(110);
		}
	}

	@Test
	public void aboutAndHelpShowTheirDialogs() throws Exception {
		GameActivity game = TestApp.game();
		game.mNativeInterface.about_game();
		TestApp.idle();
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		game.mNativeInterface.help_game();
		TestApp.idle();
		assertEquals("帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The about and help dialogs are shown without sending any event to the engine.
		verify(game.mNativeInterface, never()).nativeOnEvent(any());
	}

	/** Pointer i at (10 + i, 20 + i). */
	private static MotionEvent touch(int action, int pointers) {
		// Pointer ids run from 0 to pointers - 1, matching each pointer's index.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + i;
			coords[i].y = 20 + i;
		}
		return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static ByteBuffer send(GameActivity game, GTGLSurfaceView view, MotionEvent event) throws Exception {
		ArgumentCaptor<byte[]> data = ArgumentCaptor.forClass(byte[].class);
		// The touch is handled on the GL thread, where the view delivers it.
		TestApp.onGlThread(game, () -> {
			view.onViewTouchEvent(event);
			return null;
		});
		// Captures accumulate over earlier sends; getValue returns the latest, the one this touch
		// produced.
		verify(game.mNativeInterface, timeout(2000).atLeastOnce()).nativeOnEvent(data.capture());
		return ByteBuffer.wrap(data.getValue());
	}
}
