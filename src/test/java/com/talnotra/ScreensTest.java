package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talnotra.app.AppContext;
import com.talnotra.app.AppStart;
import com.talnotra.bnu2015.MainActivity;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SelectLogin;

import java.io.File;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's screens from its start, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppRun.stopServer();
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Runs AppStart through its fade-in; returns the screen it opens. */
	private static Activity runAppStart() throws Exception {
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppRun.advance(2500);
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		return AppRun.startNext();
	}

	@Test
	public void freshStartShowsAssetWelcomeThenLoginChoice() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) start.findViewById(R.id.appstart_welcome)).getDrawable()).getBitmap();
		assertEquals(90, shown.getWidth());
		assertEquals(0xff1565c0, shown.getPixel(1, 1));
		AppRun.advance(2500);
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		assertTrue(AppRun.startNext() instanceof SelectLogin);
	}

	@Test
	public void savedLoginLogsInAgainAndOpensMain() throws Exception {
		AppContext.saveStringPreferencese(app(), "samonlog", "user", "李四,201522002,654321");
		assertTrue(runAppStart() instanceof MainActivity);
		assertEquals(3, app().getUser_2().getUserType());
		assertEquals(Collections.singleton("yjs"), JPushInterface.getTags());
	}

	@Test
	public void afterLogoutSavesNewWelcomeImage() throws Exception {
		AppContext.saveStringPreferencese(app(), "samonloginstate", "islogout", "true");
		assertTrue(runAppStart() instanceof SelectLogin);
		File saved = new File(app().getFilesDir(), "welcome.png");
		AppRun.waitFor(saved::exists);
		assertNotNull(app().readObject("welcome"));
		AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.appstart_welcome)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());
	}
}
