/*
 * Drives a full launch under Robolectric. It starts the local school server through AppRun and
 * builds AppStart. It then lets the main looper's clock run and starts whatever activity the app
 * requested, for up to ten hops, keeping the last screen reached. That screen's class and visible
 * text are printed, and its decor view is rendered into a PNG under target. The finally block
 * stops the server even when a step throws.
 */
package com.talnotra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talnotra.app.AppStart;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the school server stand-in, then AppStart, then each screen the
 * app asks for until it settles. Prints the screen reached and its text, and saves target/app-screen.png.
 * Run: mvn test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
	@Test
	public void launch() throws Exception {
		AppRun.startServer();
		try {
			Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
			// Moves the clock 3000 ms before polling, so delayed work that AppStart posts during
			// setup can run first.
			AppRun.advance(3000);
			// Ten hops at most; the loop ends earlier once a wait of up to 3 s passes with no
			// request and startNext returns null.
			for (int i = 0; i < 10; i++) {
				// let time pass (fade-in, the app's threads) until the app asks for a screen, 3 s at most
				long end = System.currentTimeMillis() + 3000;
				while (AppRun.peekStarted() == null && System.currentTimeMillis() < end) {
					AppRun.advance(50);
					Thread.sleep(50);
				}
				Activity next = AppRun.startNext();
				if (next == null) {
					break;
				}
				screen = next;
			}
			View decor = screen.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.println(AppRun.visibleText(decor));
			// The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the
			// class makes draw produce real pixels for the PNG.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/app-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Saved " + png.getAbsolutePath());
		} finally {
			AppRun.stopServer();
		}
	}
}
