/*
 * The start: Robolectric stands in for the Android host, which builds and runs the app. Run by
 * the Maven profile "start" (mvn -Pstart test). It does the host's part and no more: it finds the
 * launcher activity through the manifest, starts it, lets the copy finish and the hand-over
 * message be handled, starts GameActivity from the intent that was started, and does the GL
 * thread's part (Robolectric makes no GL surface, so the renderer is called here, on the GL
 * thread). Each screen is saved as a PNG under target/screens/. The tests start the app the same
 * way.
 */
package com.veldelia.zuma.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.veldelia.zuma.GTGLSurfaceView;
import com.veldelia.zuma.GTResDownloaderView;
import com.veldelia.zuma.GameActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/** Standard error itself, where the engine stand-in writes, so the lines stay in order. */
	private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	/** The manifest asks for landscape, which Robolectric does not apply by itself. */
	@Config(qualifiers = "land")
	@Test
	public void start() throws Exception {
		Activity launcher = launcher();
		screen(launcher, "1-extraction.png");
		GameActivity game = handOver(launcher).get();
		screen(game, "2-game.png");
		frames(game, 3);
	}

	/** Starts the manifest's MAIN/LAUNCHER activity and waits until its copy has finished. */
	public static Activity launcher() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		step("launcher " + info.name);
		intent.setClassName(info.packageName, info.name);
		Activity launcher = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
				.setup().get();
		GTResDownloaderView view = (GTResDownloaderView) ((ViewGroup) launcher
				.findViewById(android.R.id.content)).getChildAt(0);
		((Thread) field(view, "mThread")).join();
		step("copy finished: " + view.isCompleted());
		return launcher;
	}

	/** Handles the launcher's hand-over message and starts the activity it asked for. */
	public static ActivityController<GameActivity> handOver(Activity launcher) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		step("hand-over to " + next.getComponent().getClassName() + ", launcher finishing: " + launcher.isFinishing());
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
		step("GameActivity started");
		return game;
	}

	/** The GL thread's part: the renderer's onSurfaceCreated, then count frames. */
	public static void frames(GameActivity game, final int count) throws Exception {
		GTGLSurfaceView view = (GTGLSurfaceView) field(game, "mView");
		final GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, "mRenderer");
		step("surface created, then " + count + " frames, on the GL thread");
		final CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			public void run() {
				// The renderer is given null for both the GL10 and the EGLConfig, and
				// onSurfaceChanged is never called, whereas a real GLSurfaceView calls
				// onSurfaceChanged with the surface size before the first onDrawFrame.
				renderer.onSurfaceCreated(null, null);
				for (int i = 0; i < count; i++) {
					renderer.onDrawFrame(null);
				}
				done.countDown();
			}
		});
		done.await();
	}

	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void screen(Activity activity, String name) throws Exception {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(bitmap));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		step("screen saved: " + file);
	}

	static void step(String text) {
		OUT.println("start: " + text);
	}
}
