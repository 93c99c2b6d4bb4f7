/*
 * Runs the main looper and its clock for Robolectric tests, and turns the activity-start requests
 * recorded on the shadow application into real Robolectric activities. The static server field is
 * shared by every caller, so startServer must come before stopServer, and a test that stops it has
 * to start it again. visibleText walks a view tree and collects the text that is actually on
 * screen.
 */
package com.talnotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnotra.stub.SchoolServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the app in Robolectric: runs its looper and threads, starts the activities it asks for. */
public final class AppRun {
	/**
	 * Set by startServer and read by stopServer; one server at a time, shared across tests.
	 */
	public static SchoolServer server;

	public static void startServer() throws Exception {
		server = new SchoolServer().start();
	}

	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, letting the app's threads work, until cond holds (10 s at most). */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs every message that is due now without moving the clock. The app's threads
			// post their results here, so the condition is checked only after this run.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 20 ms real sleep gives the app's background threads time to finish, since idle
			// does not wait for them.
			Thread.sleep(20);
		}
	}

	/** Moves the main looper's clock on, as time passing does for animations and delayed messages. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Reads the next requested start without consuming it; startNext uses getNextStartedActivity,
	 * which removes it from the queue.
	 */
	public static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Starts the activity that the app asked for next; null when it asked for none of its own. */
	@SuppressWarnings("unchecked")
	public static Activity startNext() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An implicit intent, such as one for a browser or a file viewer, has no component. It is
		// counted as no screen of the app's own, even though it has already been taken off the
		// queue.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		// The class is loaded by the name the app put in the intent, and the intent is passed to
		// buildActivity so the new screen sees its extras.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of every shown TextView under v, one per line. */
	public static String visibleText(View v) {
		// isShown is false when v or any ancestor is not VISIBLE, so a hidden branch adds nothing,
		// children included.
		if (!v.isShown()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(visibleText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
