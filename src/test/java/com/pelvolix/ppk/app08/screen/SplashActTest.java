package com.pelvolix.ppk.app08.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.model.Catgry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActTest extends AppTestBase {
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
