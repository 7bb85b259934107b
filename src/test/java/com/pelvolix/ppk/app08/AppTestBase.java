package com.pelvolix.ppk.app08;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.kit.service.AppDBHelper;
import com.albevex.kit.service.AppService;
import com.pelvolix.ppk.app08.model.Catgry;
import com.pelvolix.ppk.app08.screen.SplashAct;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portalstub.PortalServer;

/**
 * Plays Android's part: one process a test (the app's singletons start empty), BkgrdTask's work
 * runs when it is started and its result on the main looper, and each activity that the app
 * starts is started from its intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected PortalServer portal;

	static {
		// As on Android, URLConnection.getContent() hands over the stream for pictures too (the
		// JVM's own handlers would decode them into AWT images).
		try {
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	@Before
	public void freshProcess() throws Exception {
		setStatic(AppService.class, "_AppService", null);
		setStatic(AppDBHelper.class, "_AppDBHelper", null);
		setStatic(SplashAct.class, "errMsg", null);
		setStatic(Class.forName("com.pelvolix.ppk.app08.screen.ItemFlowView"), "ViewStyleCurr", 0);
		setStatic(Class.forName("com.pelvolix.ppk.app08.screen.CtgryListAct"), "pageToSelected", 0);
		Catgry.catgries = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopPortal() {
		if (portal != null) {
			portal.stop();
		}
	}

	protected PortalServer startPortal() throws Exception {
		portal = new PortalServer().start(80);
		return portal;
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the launcher activity, with READ_PHONE_STATE granted as a user would. */
	protected static SplashAct launch() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		settle();
		return splash;
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
		T act = Robolectric.buildActivity(c, next).setup().get();
		settle();
		return act;
	}

	/** Runs the main looper, its delayed tasks too, and lets background picture loads land. */
	protected static void settle() {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Settles until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			settle();
		}
	}

	/** The back key, pressed and let go. */
	protected static void back(Activity act) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && root.isShown()) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
