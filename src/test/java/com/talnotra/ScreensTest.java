/*
 * Walks the app's screens from AppStart and the login screens. Each test first sets saved
 * preferences or network state where it needs them, then builds the activities with Robolectric
 * and follows their start requests with AppRun. runAppStart plays AppStart's fade and returns the
 * screen it requests. login fills the Login form for a chosen type and returns the next screen, or
 * null when only a toast appeared. assertFieldsClear checks the login layout against the status
 * bar and the screen edges.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnotra.app.AppContext;
import com.talnotra.app.AppStart;
import com.talnotra.bnu2015.Login;
import com.talnotra.bnu2015.MainActivity;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SelectLogin;

import java.io.File;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app's screens from its start, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ServerTest {
	/** Runs AppStart through its fade-in; returns the screen it opens. */
	private static Activity runAppStart() throws Exception {
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		// 2500 ms of looper time covers the fade, and the request is then awaited because it can
		// follow background work.
		AppRun.advance(2500);
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		// Returns null when AppStart asked for no activity of the app's own.
		return AppRun.startNext();
	}

	@Test
	public void freshStartShowsAssetWelcomeThenLoginChoice() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		// With no saved welcome image, the asset image is shown: 90 pixels wide, with the asserted
		// colour at its corner.
		Bitmap shown = ((BitmapDrawable) ((ImageView) start.findViewById(R.id.appstart_welcome)).getDrawable()).getBitmap();
		assertEquals(90, shown.getWidth());
		assertEquals(0xff1565c0, shown.getPixel(1, 1));
		AppRun.advance(2500);
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		assertTrue(AppRun.startNext() instanceof SelectLogin);
	}

	@Test
	public void savedLoginLogsInAgainAndOpensMain() throws Exception {
		// a device with no mobile radio, online over Wi-Fi
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		// The mobile info is null and Wi-Fi is connected, so the saved login must go through on
		// Wi-Fi alone.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A saved login is the name, card and password joined by commas.
		AppContext.saveStringPreferencese(app(), "samonlog", "user", "李四,201522002,654321");
		assertTrue(runAppStart() instanceof MainActivity);
		// This card must log in as user type 3 and leave the push tags set to the single tag yjs.
		assertEquals(3, app().getLoginUser().getUserType());
		assertEquals(Collections.singleton("yjs"), JPushInterface.getTags());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void afterLogoutSavesNewWelcomeImage() throws Exception {
		// The logout flag sends AppStart to the login choice. The new welcome image is then saved
		// as welcome.png in the files dir and shown on the next start: 64 pixels wide rather than
		// the asset's 90.
		AppContext.saveStringPreferencese(app(), "samonloginstate", "islogout", "true");
		assertTrue(runAppStart() instanceof SelectLogin);
		File saved = new File(app().getFilesDir(), "welcome.png");
		AppRun.waitFor(saved::exists);
		assertNotNull(app().readObject("welcome"));
		AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.appstart_welcome)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());
	}

	/** Opens the login choice, picks a type and logs in through the Login screen; returns what it opens. */
	private static Activity login(int button, String name, String card, String pwd) throws Exception {
		SelectLogin select = Robolectric.buildActivity(SelectLogin.class).setup().get();
		select.findViewById(button).performClick();
		// Clicking the type button queues the Login start request.
		Login login = (Login) AppRun.startNext();
		((EditText) login.findViewById(R.id.activity_login_edit_name)).setText(name);
		((EditText) login.findViewById(R.id.activity_login_edit_card)).setText(card);
		((EditText) login.findViewById(R.id.activity_login_edit_pwd)).setText(pwd);
		login.findViewById(R.id.activity_login_but_sub).performClick();
		// Waits for either outcome: a new screen, or a toast on failure, in which case startNext
		// returns null.
		AppRun.waitFor(() -> AppRun.peekStarted() != null || ShadowToast.getLatestToast() != null);
		return AppRun.startNext();
	}

	@Test
	public void loginChoiceOpensLoginWithType() throws Exception {
		SelectLogin select = Robolectric.buildActivity(SelectLogin.class).setup().get();
		select.findViewById(R.id.select_login_parent).performClick();
		// The parent button sends type 0 and the student button type 1. peekStarted reads the
		// extra before startNext takes the intent.
		assertEquals(0, AppRun.peekStarted().getIntExtra("type", -1));
		Login login = (Login) AppRun.startNext();
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_card_type).getVisibility());
		assertFieldsClear(login, R.id.activity_login_edit_name, R.id.activity_login_edit_card, R.id.activity_login_edit_pwd);
		select.findViewById(R.id.select_login_student).performClick();
		assertEquals(1, AppRun.peekStarted().getIntExtra("type", -1));
		login = (Login) AppRun.startNext();
		// For type 1 the card type selector and the wj button are gone and the name field is not
		// shown.
		assertEquals(View.GONE, login.findViewById(R.id.activity_login_card_type).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.activity_login_wj).getVisibility());
		assertFalse(login.findViewById(R.id.activity_login_edit_name).isShown());
		assertFieldsClear(login, R.id.activity_login_edit_card, R.id.activity_login_edit_pwd);
	}

	/** The fields are shown below the status bar, with no action bar over them, clear of the screen's edges. */
	private static void assertFieldsClear(Login login, int... fields) {
		assertNull(login.getActionBar());
		int statusBar = login.getResources().getDimensionPixelSize(
				login.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		for (int id : fields) {
			View field = login.findViewById(id);
			int[] at = new int[2];
			field.getLocationInWindow(at);
			assertTrue(field.isShown());
			// Each field's top must be at or below the status bar height, and its left and right
			// edges must lie strictly inside the decor view's width.
			assertTrue(at[1] >= statusBar);
			assertTrue(at[0] > 0 && at[0] + field.getWidth() < login.getWindow().getDecorView().getWidth());
		}
	}

	@Test
	public void loginAcceptedOpensMainAndFinishesLoginScreens() throws Exception {
		Activity main = login(R.id.select_login_parent, "张三", "110101199901011234", "123456");
		assertTrue(main instanceof MainActivity);
		// SelectLogin.instance is a static field; a successful login must finish that screen.
		assertTrue(SelectLogin.instance.isFinishing());
		assertEquals(Collections.singleton("bks"), JPushInterface.getTags());
		// The accepted login is saved in the same comma-joined form that the saved-login test
		// writes before starting.
		assertEquals("张三,110101199901011234,123456", AppContext.getStringPreferencese(app(), "samonlog", "user"));
	}

	@Test
	public void loginRefusedShowsServerInfo() throws Exception {
		// A refused login starts nothing, so login returns null and the toast carries the server's
		// message.
		assertNull(login(R.id.select_login_student, "", "201511001", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithoutServerShowsNetworkToast() throws Exception {
		// Stops the shared server so the login request fails; the finally block starts it again
		// for the tests that follow.
		AppRun.stopServer();
		try {
			assertNull(login(R.id.select_login_student, "", "201511001", "123456"));
			assertEquals("登陆失败 ,请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			AppRun.startServer();
		}
	}

	@Test
	public void loginEmptyFieldsToastPerType() throws Exception {
		// Type 0 checks the name, then the card, then the password, and each toast names the first
		// empty field. Type 1 has no name field, so its first toast is about the card.
		Login parent = Robolectric.buildActivity(Login.class, new Intent().putExtra("type", 0)).setup().get();
		parent.findViewById(R.id.activity_login_but_sub).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) parent.findViewById(R.id.activity_login_edit_name)).setText("张三");
		parent.findViewById(R.id.activity_login_but_sub).performClick();
		assertEquals("学生学号/家长身份证号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) parent.findViewById(R.id.activity_login_edit_card)).setText("201511001");
		parent.findViewById(R.id.activity_login_but_sub).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		Login student = Robolectric.buildActivity(Login.class, new Intent().putExtra("type", 1)).setup().get();
		student.findViewById(R.id.activity_login_but_sub).performClick();
		assertEquals("学生学号不能为空", ShadowToast.getTextOfLatestToast());
		// No validation failure may start a screen.
		assertNull(AppRun.peekStarted());
	}

	@Test
	public void loginAfterLogoutFillsSavedNameAndCard_webButtonOpensBrowser() throws Exception {
		AppContext.saveStringPreferencese(app(), "samonlog", "user", "张三,201511001,123456");
		AppContext.saveStringPreferencese(app(), "samonloginstate", "islogout", "true");
		// Built with no extras; with the logout flag set, the saved name and card must be filled
		// in from the comma-joined login.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("张三", ((EditText) login.findViewById(R.id.activity_login_edit_name)).getText().toString());
		assertEquals("201511001", ((EditText) login.findViewById(R.id.activity_login_edit_card)).getText().toString());
		// The wj button must send an ACTION_VIEW intent with an http URL, which has no component,
		// so startNext would not treat it as a screen of the app.
		login.findViewById(R.id.activity_login_wj).performClick();
		Intent web = AppRun.peekStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}
}
