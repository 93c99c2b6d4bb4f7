/*
 * Runs Robolectric tests of three widgets on a bare Activity. WebDialog is checked for its text,
 * its progress bar and its refusal to close. NewStudentAdapter is checked for rows filled from
 * JSON and coloured by isReport. XScrollView is checked for the calls to its listener when
 * onOverScrolled is driven by hand at set scroll positions.
 */
package com.talnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnotra.MyListView.XScrollView;
import com.talnotra.bnu2015.R;
import com.talnotra.bnu2015.adapter.NewStudentAdapter;
import com.talnotra.bnu2015.bean.Bean;
import com.talnotra.bnu2015.bean.NewStudent;
import com.talnotra.bnu2015.login_dialog.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The loading dialog, the new-student rows and the scroll view callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	@Test
	public void webDialogTextAndBarAndNotCancelable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebDialog dialog = new WebDialog(activity);
		dialog.setLoadText("正在加载");
		// Hiding the bar must leave it GONE, not INVISIBLE.
		dialog.setLoadBarShowing(false);
		dialog.show();
		assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.web_dialog_message_text)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.web_dialog_progressbar).getVisibility());
		// Back is pressed yet the dialog stays shown, so it is not cancelable, and touching
		// outside it must not close it either.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelableOnTouchOutside());
		// show() must have made this dialog the latest one Robolectric knows of.
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
	}

	@Test
	public void newStudentRowsColouredByReportState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The JSON array becomes NewStudent objects, with isReport "1" for the first and "0" for
		// the second.
		List<NewStudent> students = Bean.Json2ListBean("[{\"xm\":\"张三\",\"xh\":\"201511001\",\"xb\":\"男\",\"isReport\":\"1\"},"
				+ "{\"xm\":\"李四\",\"xh\":\"201511002\",\"xb\":\"女\",\"isReport\":\"0\"}]", NewStudent.class);
		NewStudentAdapter adapter = new NewStudentAdapter(students, activity);
		FrameLayout parent = new FrameLayout(activity);
		View reported = adapter.getView(0, null, parent);
		TextView name = (TextView) reported.findViewById(R.id.studentname);
		assertEquals("张三", name.getText().toString());
		// The reporttime view is expected to show the xb field.
		assertEquals("男", ((TextView) reported.findViewById(R.id.reporttime)).getText().toString());
		// A reported row gets myzone_titletext_color.
		assertEquals(activity.getResources().getColor(R.color.myzone_titletext_color), name.getCurrentTextColor());
		// The test counts on the adapter reusing the view passed in: name is the TextView from row
		// 0, and after row 1 is bound it must carry textcolor.
		View notReported = adapter.getView(1, reported, parent);
		assertEquals(activity.getResources().getColor(R.color.textcolor), name.getCurrentTextColor());
		assertEquals("201511002", ((TextView) notReported.findViewById(R.id.studentsnum)).getText().toString());
	}

	@Test
	public void xScrollViewReportsBottomUpAndDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XScrollView scroll = new XScrollView(activity);
		// 300 px of content in a 100 px view: the bottom is at a scroll of 200
		View content = new View(activity);
		// A 300 px minimum height makes the child 300 px tall when measured.
		content.setMinimumHeight(300);
		scroll.addView(content);
		// Measuring and laying out at exactly 100 by 100 gives the scroll view a real size and
		// child height before any scroll is reported.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		List<String> calls = new ArrayList<String>();
		scroll.setOnScrollStateChanged(new XScrollView.OnScrollStateChanged() {
			public void ScrollBottom() {
				calls.add("bottom");
			}

			public void ScrollUp() {
				calls.add("up");
			}

			public void ScrollDown() {
				calls.add("down");
			}
		});
		// A first call at 0 gives a starting position, and the expected list shows it reports
		// nothing.
		ReflectionHelpers.callInstanceMethod(scroll, "onOverScrolled", ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(boolean.class, false),
				ReflectionHelpers.ClassParameter.from(boolean.class, false));
		// 200 is 300 minus 100, the bottom, reached by moving down, so bottom then down are
		// expected; going back to 50 is a move up.
		overScrollTo(scroll, 200);
		overScrollTo(scroll, 50);
		assertEquals(Arrays.asList("bottom", "down", "up"), calls);
	}

	/**
	 * Drives one over-scroll to y through reflection, since onOverScrolled is protected.
	 */
	private static void overScrollTo(XScrollView scroll, int y) {
		// The field is set before the call, so the view's scroll position already matches y when
		// the callback logic runs.
		ReflectionHelpers.setField(View.class, scroll, "mScrollY", y);
		ReflectionHelpers.callInstanceMethod(scroll, "onOverScrolled", ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, y), ReflectionHelpers.ClassParameter.from(boolean.class, false),
				ReflectionHelpers.ClassParameter.from(boolean.class, false));
	}
}
