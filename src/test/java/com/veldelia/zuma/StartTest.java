/*
 * Follows the app from the launcher, through the asset copy, to the game screen, starting it the
 * way AppStart does. The launcher copies assets into a res folder on external storage and then
 * writes a version marker. A later launch copies again only when the marker differs from the
 * expected version or is empty. The game activity then builds its layout, loads its sounds,
 * registers a shake listener that follows pause and resume, and drives the engine from the
 * renderer, with pause and resume forwarded to the GL thread.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldelia.zuma.host.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final File res = new File(Environment.getExternalStorageDirectory(), "com.teamtop3.zuma");
	private final File copied = new File(res, "res/placeholder.txt");
	private final File version = new File(res, "res_version.txt");

	@Test
	public void launchShowsProgressCopiesTheAssetsAndHandsOver() throws Exception {
		Activity launcher = AppStart.launcher();
		assertTrue(copied.isFile());
		// A successful copy writes this marker, and later launches compare against it.
		assertEquals("00000016", new String(Files.readAllBytes(version.toPath())));

		View view = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof GTResDownloaderView);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Screen coordinates scale from a 1280 by 800 layout, so (1020, 550) lands on the bar at
		// any view size.
		float x = view.getWidth() / 1280f, y = view.getHeight() / 800f;
		// The pixel at (2, 2) matches the first pixel of the bg.jpg asset, so the view draws that
		// image at its corner.
		assertEquals(BitmapFactory.decodeStream(launcher.getAssets().open("bg.jpg")).getPixel(0, 0), screen.getPixel(2, 2));
		assertEquals("the bar is full at 100%", 0xfff0a020, screen.getPixel((int) (1020 * x), (int) (550 * y)));
		// The launcher consumes the back key by returning true.
		assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// The launcher finishes itself as it hands over to the game.
		assertNotNull(AppStart.handOver(launcher).get());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void laterLaunchesSkipTheCopyUnlessTheVersionDiffers() throws Exception {
		// The first launch copies and writes the marker. The second one, finding a matching
		// marker, must leave the deleted placeholder alone.
		AppStart.handOver(AppStart.launcher());
		copied.delete();
		assertNotNull(AppStart.handOver(AppStart.launcher()).get());
		assertFalse(copied.exists());

		// An older version number forces a new copy.
		write(version, "00000015");
		AppStart.launcher();
		assertTrue(copied.isFile());

		copied.delete();
		// An empty marker counts as a different version.
		write(version, "");
		AppStart.launcher();
		assertTrue("an empty marker", copied.isFile());

		version.delete();
		copied.delete();
		File blocker = copied.getParentFile();
		// Replacing the res folder with a plain file makes the copy fail. The marker was deleted
		// first, so this shows that none was written.
		assertTrue(blocker.delete() && blocker.createNewFile());
		AppStart.launcher();
		assertFalse("a failed copy leaves no marker", version.exists());
	}

	@Test
	public void leavingBeforeTheCopyEndsKillsTheProcess() throws Exception {
		ActivityController<GTResDownloaderActivity> controller = Robolectric.buildActivity(GTResDownloaderActivity.class).setup();
		// Joining the copy thread lets the copy complete, so a pause and resume then leave the
		// process alive.
		Object view = TestApp.get(controller.get(), "mResDownloaderView");
		((Thread) TestApp.get(view, "mThread")).join();
		controller.pause().resume();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Setting mCompleted back to false makes the view look mid-copy again, and leaving the
		// activity then kills the process.
		TestApp.set(view, "mCompleted", false);
		controller.pause();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void gameScreenBuildsItsPartsLoadsSoundsAndListensForShakes() throws Exception {
		// The accelerometer has to exist before the activity starts, because the shake listener is
		// registered for that sensor.
		Sensor accelerometer = TestApp.accelerometer();
		ActivityController<GameActivity> controller = TestApp.start();
		GameActivity game = controller.get();
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);

		ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(TestApp.view(game), layout.getChildAt(0));
		assertTrue(TestApp.get(game, "mHandler") instanceof GTActivityHandler);
		// Forty-one sound effects are loaded into the sound map during start.
		assertEquals(41, ((Map<?, ?>) TestApp.get(game.mNativeInterface, "mSoundPoolMap")).size());
		assertNotNull(GameActivity.purchase);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		SensorEventListener shake = shadowOf(sensors).getListeners().get(0);
		assertTrue(shadowOf(sensors).hasListener(shake, accelerometer));
		controller.pause();
		// Pausing unregisters the listener, and resuming registers it again on the same sensor.
		assertFalse("not while paused", shadowOf(sensors).hasListener(shake));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(shake, accelerometer));
	}

	@Test
	public void rendererDrivesTheEngineAtAboutThirtyFramesAndPauseResumeReachItOnTheGlThread() throws Exception {
		ActivityController<GameActivity> controller = TestApp.start();
		GameActivity game = controller.get();
		GTNativeInterface engine = game.mNativeInterface;
		GTGLSurfaceView view = TestApp.view(game);

		long begin = System.currentTimeMillis();
		// Four frames paced about 33 ms apart include at least three waits, 99 ms in all.
		AppStart.frames(game, 4);
		assertTrue(System.currentTimeMillis() - begin >= 3 * 33);
		// nativeInit gets the view size and the path of the copied res folder.
		verify(engine).nativeInit(view.getWidth(), view.getHeight(), res.getPath() + "/res");
		verify(engine, times(4)).nativeUpdate();
		verify(engine, times(4)).nativeDraw();

		final String[] thread = new String[1];
		// Records which thread calls nativePause, then lets the real method run.
		doAnswer(call -> {
			thread[0] = Thread.currentThread().getName();
			return call.callRealMethod();
		}).when(engine).nativePause();
		controller.pause();
		// GLSurfaceView runs queued events in order, so once a no-op queued after the pause has
		// run, nativePause has run too.
		TestApp.onGlThread(game, () -> null);
		verify(engine).nativePause();
		assertTrue(thread[0], thread[0].startsWith("GLThread"));
		controller.resume();
		// nativeResume arrives later on the GL thread and the test has nothing to wait on, hence
		// the two-second timeout.
		verify(engine, timeout(2000)).nativeResume();
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}
}
