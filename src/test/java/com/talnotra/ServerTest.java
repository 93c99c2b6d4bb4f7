/*
 * Base class whose subclasses share one server: AppRun starts it before the first test and stops
 * it after the last, and app() returns Robolectric's application as AppContext.
 */
package com.talnotra;

import com.talnotra.app.AppContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Tests of the app against the school server stand-in, started once per class. */
public abstract class ServerTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppRun.stopServer();
	}

	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}
}
