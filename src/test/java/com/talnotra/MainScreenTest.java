/*
 * Drives the main screen end to end through the real login screens. Each test logs in with mainOf
 * through SelectLogin and Login. It then works the tab bar, the pull-to-refresh feeds, the back
 * key, the status bar padding, item taps that open content or another app, and the user tab's
 * logout. The helpers reach each tab's page as a child of main_frament by index and find its feed
 * list by id. Loads off the main thread are awaited with AppRun.waitFor. waitFor(() -> true) only
 * runs the main looper once after a click.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talnotra.DB.DbHelper;
import com.talnotra.MyListView.PullToRefreshListView;
import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.MainActivity;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.SelectLogin;
import com.talnotra.bnu2015.SubscribeContent;
import com.talnotra.bnu2015.UserInfoActivity;
import com.talnotra.bnu2015.bean.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, its feeds and user tab, reached through the login screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {
	/** Logs in as a student (type 1 screen) and returns the main screen with its first pages loaded. */
	private static MainActivity mainOf(String card, String pwd) throws Exception {
		// Clicking the student button queues a Login start request, which startNext turns into the
		// Login activity.
		SelectLogin select = Robolectric.buildActivity(SelectLogin.class).setup().get();
		select.findViewById(R.id.select_login_student).performClick();
		android.app.Activity login = AppRun.startNext();
		((TextView) login.findViewById(R.id.activity_login_edit_card)).setText(card);
		((TextView) login.findViewById(R.id.activity_login_edit_pwd)).setText(pwd);
		// Submitting logs in over the network off the main thread, so the next screen request is
		// awaited before startNext.
		login.findViewById(R.id.activity_login_but_sub).performClick();
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		MainActivity main = (MainActivity) AppRun.startNext();
		// More than 2 items means at least one message row besides the header and the footer, so
		// the first feed has loaded.
		AppRun.waitFor(() -> feed(main, 0).getAdapter().getCount() > 2);
		return main;
	}

	private static View page(MainActivity main, int index) {
		// Pages are children of main_frament in tab order. Index 0 holds the first feed, and index
		// 4 is the user tab for a five-tab login.
		return ((ViewGroup) main.findViewById(R.id.main_frament)).getChildAt(index);
	}

	private static PullToRefreshListView feed(MainActivity main, int index) {
		return (PullToRefreshListView) page(main, index).findViewById(R.id.main_list_publicsubscribe);
	}

	/** The feed's messages, without the pull header and the footer. */
	private static Message row(PullToRefreshListView list, int position) {
		// Position 0 is the pull header, so callers pass 1 for the first message.
		return (Message) list.getAdapter().getItem(position);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.main_textView)).getText().toString();
	}

	@Test
	public void fiveTabsSwitchPagesAndHighlight() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		assertEquals("通知公告", title(main));
		assertTrue(main.findViewById(R.id.id_lifo_icon).isSelected());
		main.findViewById(R.id.id_tab_foquan_ly).performClick();
		// A constant true returns after a single idle of the main looper, which is enough to run
		// what the click posted.
		AppRun.waitFor(() -> true);
		assertEquals("迷彩木铎", title(main));
		assertTrue(main.findViewById(R.id.id_tab_foquan_ly_icon).isSelected());
		// Selecting a tab takes the selected state off the previous icon.
		assertFalse(main.findViewById(R.id.id_lifo_icon).isSelected());
		assertTrue(page(main, 2).isShown());
		assertFalse(page(main, 0).isShown());
		main.findViewById(R.id.id_tab_shop_ly).performClick();
		AppRun.waitFor(() -> true);
		assertEquals("个人信息", title(main));
		assertTrue(page(main, 4).isShown());
	}

	@Test
	public void userType3HasFourTabs() throws Exception {
		// With this account the tab bar is expected to lose the foquan tab, leaving four pages in
		// main_frament.
		MainActivity main = mainOf("201522002", "654321");
		assertEquals(View.GONE, main.findViewById(R.id.id_tab_foquan_ly).getVisibility());
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.main_frament)).getChildCount());
		main.findViewById(R.id.id_tab_foquan_sc).performClick();
		AppRun.waitFor(() -> true);
		assertEquals("我的师大", title(main));
		assertTrue(main.findViewById(R.id.id_tab_foquan_sc_icon).isSelected());
		assertTrue(page(main, 2).isShown());
		// For this login the first feed's first row is expected to have subscribe id 138, where
		// the other account gets 134.
		assertEquals(138, row(feed(main, 0), 1).getSubscribe_id());
	}

	@Test
	public void backTwiceWithinASecondExits() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit hint toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次按返回退出应用程序。", ShadowToast.getTextOfLatestToast());
		// After 1100 ms the one-second window has passed, so the next press counts as a first
		// press again and does not finish. The third press falls inside the new window and
		// finishes the screen.
		AppRun.advance(1100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startChecksUpdateAndTintsStatusBar() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		// the login screen's progress dialog came first
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The window must carry the translucent status flag, and the root layout must be padded
		// down by exactly the status bar height so that content clears it.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		int statusBar = main.getResources().getDimensionPixelSize(
				main.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		assertTrue(statusBar > 0);
		assertEquals(statusBar, main.findViewById(R.id.all_linearlayout).getPaddingTop());
	}

	@Test
	public void feedPagesOnFooterAndReloadsOnPullDown() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		PullToRefreshListView list = feed(main, 0);
		ListAdapter adapter = list.getAdapter();
		assertEquals(12, adapter.getCount()); // header, 10 rows, footer
		assertEquals(134, row(list, 1).getSubscribe_id());
		// Selecting the last position brings the footer into view. The scroll listener is then
		// told the scroll went idle, which is what starts the next page load.
		list.setSelection(adapter.getCount() - 1);
		AppRun.waitFor(() -> list.getLastVisiblePosition() == adapter.getCount() - 1);
		// AbsListView keeps its listener in mOnScrollListener, which is read by reflection because
		// the list has no getter for it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 14 items means two more rows arrived from the second page, and the footer text must then
		// report that everything is loaded.
		AppRun.waitFor(() -> adapter.getCount() == 14);
		TextView more = (TextView) list.findViewById(R.id.listview_foot_more);
		assertEquals("已加载全部", more.getText().toString());

		long t = SystemClock.uptimeMillis();
		// A press at y 10, a scroll report with item 0 first visible, then a move to y 400 and a
		// release make a 390-pixel pull from the top. The header's first text must then show the
		// recent-update wording.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		scroll.onScroll(list, 0, 3, adapter.getCount());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		AppRun.waitFor(() -> ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString().contains("最近更新"));
	}

	@Test
	public void rowOpensContentAndIsShownReadAfterPullDown() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		PullToRefreshListView list = feed(main, 0);
		Message first = row(list, 1);
		// Position 1 is the first message, and performItemClick goes through the list's item click
		// listener as a tap would.
		list.performItemClick(list.getChildAt(1), 1, 1);
		SubscribeContent content = (SubscribeContent) AppRun.startNext();
		assertEquals(first, content.getIntent().getSerializableExtra("subscribe"));
		TextView text = (TextView) content.findViewById(R.id.subscribe_content_text);
		AppRun.waitFor(() -> text.getText().toString().contains("正文"));
		// Opening the content is expected to store the message in the local database under its
		// info id.
		assertTrue(new DbHelper(app()).select("" + first.getSubscribe_info_id()).moveToFirst());
		// The in-memory row is still unread. A refresh, run directly through the refreshListener
		// field, must rebuild the feed with msg_isRead 1.
		assertEquals(0, first.getMsg_isRead());
		ReflectionHelpers.<PullToRefreshListView.OnRefreshListener>getField(list, "refreshListener").onRefresh();
		AppRun.waitFor(() -> row(list, 1).getMsg_isRead() == 1);
	}

	@Test
	public void linkedAppRowOpensAppOrToastsWhenNotInstalled() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		PullToRefreshListView list = feed(main, 0);
		// Row 3 is a linked-app message with msg_type 2.
		Message app = row(list, 3);
		assertEquals(2, app.getMsg_type());
		list.performItemClick(list.getChildAt(3), 3, 3);
		// No launcher activity exists yet for the package, so the tap must toast and start
		// nothing. The app info must still be cached under appinfo_ plus the message id.
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("打开失败，正在前往App下载页", ShadowToast.getTextOfLatestToast());
		assertNotNull(app().readObject("appinfo_" + app.getSubscribe_info_id()));
		assertNull(AppRun.peekStarted());

		// Registers a launcher ResolveInfo for the package, so its MAIN intent now resolves.
		ResolveInfo card = new ResolveInfo();
		card.activityInfo = new ActivityInfo();
		card.activityInfo.packageName = "com.school.card";
		card.activityInfo.name = "com.school.card.Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.school.card"), card);
		// a quick second tap while the first lookup runs opens nothing more
		list.performItemClick(list.getChildAt(3), 3, 3);
		list.performItemClick(list.getChildAt(3), 3, 3);
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		// getNextStartedActivity takes the single expected start. After 300 ms of real time and a
		// looper run, the queue must hold no second start from the double tap.
		assertEquals("com.school.card", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		Thread.sleep(300);
		AppRun.waitFor(() -> true);
		assertNull(AppRun.peekStarted());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userTabShowsNameAndQrAndLogsOut() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		main.findViewById(R.id.id_tab_shop_ly).performClick();
		AppRun.waitFor(() -> true);
		View tab = page(main, 4);
		TextView name = (TextView) tab.findViewById(R.id.userinfo_name);
		assertEquals("张三", name.getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.userinfo_code)).getDrawable()).getBitmap();
		// The centre pixel of the QR bitmap must be the opaque colour 0xff2e7d32; the NATIVE
		// graphics mode on this test makes the pixels real.
		assertEquals(0xff2e7d32, qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));
		name.performClick();
		assertTrue(AppRun.startNext() instanceof UserInfoActivity);

		tab.findViewById(R.id.userinfo_out).performClick();
		// The logout button asks for confirmation, and pressing the positive button carries out
		// the logout.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> AppRun.peekStarted() != null);
		assertTrue(AppRun.startNext() instanceof SelectLogin);
		assertTrue(main.isFinishing());
		// Logout must clear the login user, store islogout as the string true and empty the saved
		// cookie.
		assertNull(app().getLoginUser());
		assertEquals("true", AppContext.getStringPreferencese(app(), "samonloginstate", "islogout"));
		assertEquals("", AppContext.getStringPreferencese(app(), "unet", "cookie"));
	}

	@Test
	public void startLoginOpensLoginChoice() throws Exception {
		MainActivity main = mainOf("201511001", "123456");
		// startLogin is called directly and must request SelectLogin.
		main.startLogin();
		assertTrue(AppRun.startNext() instanceof SelectLogin);
	}
}
