/*
 * Robolectric checks of app start and the game activity: the crash handler's install, report and
 * hand-on, and the expansion-file mount. They also cover the game view's wiring and lifecycle and
 * the back key reaching only the game.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void appStartInstallsCrashHandlerThatRecordsThenHandsOn() throws Exception {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		// Robolectric has already created the application, so the static instance, the crash
		// handler and the Facebook start-up can be checked directly.
		assertSame(app, AppApplication.ApplicationInstance);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(2, ShadowLog.getLogsForTag("FacebookSdk").size());

		List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler takes the default's place. The second init remembers it and puts
		// CrashHandler back on top, because the current default is no longer CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		CrashHandler.getInstance().init(app);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "crashing");
		crashing.start();
		// The uncaught handler runs on the dying thread, so join returns only after the report is
		// written and handed on.
		crashing.join();

		assertEquals("boom", handedOn.get(0).getMessage());
		File[] reports = new File(app.getFilesDir(), "crash").listFiles();
		String report = NingUtils.loadFileAsString(reports[0].getPath());
		assertTrue(report, report.contains("thread: crashing") && report.contains("version: 1.0 (1)")
				&& report.contains("IllegalStateException: boom"));
	}

	@Test
	public void expansionFileIsMountedWhenPresent() throws Exception {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		// No expansion file exists at start, so the second obb log line reports it missing.
		assertEquals("Patch file not found", ShadowLog.getLogsForTag("obb").get(1).msg);

		// Follows the expansion-file naming main.<versionCode>.<package>.obb under
		// Android/obb/<package>, with versionCode 1.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ning/main.1.com.ning.obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		// Clearing first makes the indexes below count only this mount's lines.
		ShadowLog.clear();
		app.mountExpansion();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("obb");
		assertEquals("FILE: " + obb.getPath() + " Exists", logs.get(0).msg);
		assertEquals("SUCCESSFULLY QUEUED", logs.get(1).msg);
	}

	@Test
	public void gameScreenIsWiredAndGoesThroughItsLifecycle() throws Exception {
		ActivityController<NingActivity> controller = Game.start(ChannelParam.ChannelId_GOOGLE);
		NingActivity activity = controller.get();
		assertSame(activity, Cocos2dxGLSurfaceView.getInstance().getContext());
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isAttachedToWindow());
		assertEquals("setNativeObject", ShadowLog.getLogsForTag("game").get(0).msg);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A full pause, stop, restart, resume and second stop cycle must not throw before destroy.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void backKeyGoesToTheGameOnly() throws Exception {
		NingActivity activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
		// onKeyDown returns false and the activity keeps running, because back is handled by a
		// message to the game.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		JSONObject call = Game.received();
		assertEquals("keyBackDown", call.getString("action"));
		// The client block is compared as serialised text, so its key order counts too.
		assertEquals("{\"version\":\"1.0\",\"build\":1}", call.getJSONObject("param").getJSONObject("client").toString());
		assertFalse(activity.isFinishing());
	}
}
