package com.pelvolix.ppk.app08;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albevex.kit.service.AppDBHelper;
import com.albevex.kit.service.AppService;
import com.pelvolix.ppk.app08.model.Catgry;
import com.pelvolix.ppk.app08.screen.SplashAct;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * One process a test: the app's singletons start empty, and BkgrdTask's work runs when it is
 * started, its result on the next turn of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	@Before
	public void freshProcess() throws Exception {
		setStatic(AppService.class, "_AppService", null);
		setStatic(AppDBHelper.class, "_AppDBHelper", null);
		setStatic(SplashAct.class, "errMsg", null);
		Catgry.catgries = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
