/*
 * Robolectric tests of SplashAct's start-up, with portal, launch, settle and idle taken from
 * AppTestBase. With the portal started, the first test expects three things: the category list
 * gains an extra first entry ahead of the served categories, the device registers once under
 * AppGlobal.dev_token with the app's fields and filled device fields, and ItemFlowAct is started
 * next. The second test denies the phone-state permission and still expects a registration, named
 * by manufacturer and model. The third never starts the portal and expects no categories and a
 * read-failure dialog whose positive button finishes the activity.
 */
package com.pelvolix.ppk.app08.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.cfg_misc.AppGlobal;
import com.pelvolix.ppk.app08.model.Catgry;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActTest extends AppTestBase {
	@Test
	public void startUpLoadsCategoriesRegistersTheDeviceAndOpensTheItemPages() throws Exception {
		startPortal();
		SplashAct splash = launch();

		// The list holds one entry more than the portal serves, because index 0 is an added entry
		// with cid 0; the first served category follows at index 1 with cid 1.
		assertEquals(portal.categories.size() + 1, Catgry.catgries.size());
		assertEquals("全部", Catgry.catgries.get(0).name);
		assertEquals(0, Catgry.catgries.get(0).cid);
		assertEquals("居家创意", Catgry.catgries.get(1).name);
		assertEquals(1, Catgry.catgries.get(1).cid);

		assertEquals(1, portal.registrations.size());
		Map<String, String> reg = portal.registrations.get(AppGlobal.dev_token);
		assertEquals("8", reg.get("appid"));
		assertEquals("创意生活", reg.get("appname"));
		assertEquals("1.0", reg.get("appversion"));
		for (String field : new String[] { "devicename", "devicemodel", "deviceversion" }) {
			// An empty value and the literal text "null" both fail, so a device field built by
			// concatenating a null value is caught here.
			assertFalse(field, reg.get(field).isEmpty() || reg.get(field).equals("null"));
		}
		assertEquals(ItemFlowAct.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutPhoneStatePermissionTheDeviceStillRegisters() throws Exception {
		startPortal();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setReadPhoneStatePermission(false);
		Robolectric.buildActivity(SplashAct.class).setup();
		settle();
		assertEquals(1, portal.registrations.size());
		// With phone state unreadable, the expected device name is manufacturer and model joined
		// by " - ".
		assertEquals(Build.MANUFACTURER + " - " + Build.MODEL,
				portal.registrations.get(AppGlobal.dev_token).get("devicename"));
	}

	@Test
	public void withoutThePortalTheReadFailureDialogClosesEverything() {
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		idle();

		assertNull(Catgry.catgries);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("读取失败", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
	}
}
