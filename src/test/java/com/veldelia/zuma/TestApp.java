/*
 * Helpers shared by the test classes: starting the game, swapping in a Mockito spy on the engine,
 * finding the game's views, running work on the GL thread, and reading or writing private fields
 * through reflection. The spy has to replace the engine in all three places that hold a reference
 * to it (the activity, the GL view and the handler), or calls that go through the others would
 * reach the real engine and escape verification.
 */
package com.veldelia.zuma;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.veldelia.zuma.host.AppStart;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.mockito.MockMakers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app as the launcher hands over, with a spy on the engine where the app keeps it. */
final class TestApp {
	static ActivityController<GameActivity> start() throws Exception {
		ActivityController<GameActivity> controller = AppStart.handOver(AppStart.launcher());
		GameActivity game = controller.get();
		// Waits for the activity's own thread to end before the engine is swapped, so that the
		// swap does not race with it.
		game.mThread.join();
		// The subclass mock maker builds a subclass of GTNativeInterface, copies the real engine's
		// fields into it and runs the real methods by default. Behaviour stays the same, while
		// calls can be verified or stubbed.
		GTNativeInterface engine = mock(GTNativeInterface.class, withSettings().mockMaker(MockMakers.SUBCLASS)
				.spiedInstance(game.mNativeInterface).defaultAnswer(CALLS_REAL_METHODS));
		game.mNativeInterface = engine;
		view(game).setNativeInterface(engine);
		set(get(game, "mHandler"), "mNativeInterface", engine);
		return controller;
	}

	static GameActivity game() throws Exception {
		// Each call launches a new launcher and game.
		return start().get();
	}

	/** The game's RelativeLayout, which holds the GL view and the views the engine asks for. */
	static ViewGroup layout(GameActivity game) throws Exception {
		return (ViewGroup) get(game, "mLayout");
	}

	/** The view the game added last. */
	static View newest(GameActivity game) throws Exception {
		ViewGroup layout = layout(game);
		// With no children, getChildAt(-1) returns null.
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	/** Gives the device an accelerometer, as the shake detection expects. */
	static Sensor accelerometer() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(accelerometer);
		return accelerometer;
	}

	static GTGLSurfaceView view(GameActivity game) throws Exception {
		return (GTGLSurfaceView) get(game, "mView");
	}

	/** Runs call on the GL thread, as the engine would, while the UI thread handles its messages. */
	static <T> T onGlThread(GameActivity game, Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		view(game).queueEvent(task);
		// The main looper is idled while waiting because the call may post to the UI thread and
		// block on it; a plain get() would then never return.
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1);
		}
		// An exception thrown by the call comes back wrapped in an ExecutionException.
		return task.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	/** A field of the owner's class or of a superclass (the engine spy is a subclass). */
	private static Field field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		// Walks up from the runtime class to the first class that declares the name. At Object the
		// loop stops, and getDeclaredField throws NoSuchFieldException if no class matched.
		while (type.getSuperclass() != null && !declares(type, name)) {
			type = type.getSuperclass();
		}
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static boolean declares(Class<?> type, String name) {
		for (Field field : type.getDeclaredFields()) {
			if (field.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
