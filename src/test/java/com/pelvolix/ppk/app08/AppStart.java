package com.pelvolix.ppk.app08;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The README's start: starts the portal stand-in, then runs the app from its launcher SplashAct
 * under Robolectric (its host), follows the activities it starts, and shows the last screen: its
 * texts printed, its picture saved as target/screen-NAME.png.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		startPortal();
		Activity act = launch();
		while (org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity() != null) {
			act = follow(act);
		}
		settle();
		View root = act.getWindow().getDecorView();
		System.out.println("== " + act.getClass().getSimpleName() + ": " + act.getTitle());
		for (TextView t : findAll(root, TextView.class)) {
			if (t.getText().length() > 0) {
				System.out.println("  " + t.getText());
			}
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/screen-" + act.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getAbsolutePath());
	}
}
