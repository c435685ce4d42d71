/*
 * Opens the first screen the way the tests do, prints its activity, the back-end address and its
 * texts, then renders the screen to a PNG. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.calriria.happymom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the back-end stand-in, opens the launcher activity of the manifest, prints the texts on
 * its screen and draws it to target/start.png. Not a test (surefire runs it only when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Screens.launch();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName() + " against " + Screens.backend().baseUrl());
		System.out.print(Screens.texts(screen));
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, so the
		// drawing fills the picture.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality 100 is ignored; the path is relative to the working
			// directory, and FileOutputStream throws if target is not there.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
