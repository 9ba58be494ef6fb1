package com.braranor.fun.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.fun.service.UmeService;
import com.braranor.read.AccountDialogs;
import com.braranor.read.AccountStore;
import com.braranor.read.ConfigLoader;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Shared setup of the fun screens' tests: the stand-in server, the setting that points the app at
 * it, and the host's part of the screens' service binding (the fun UmeService, created here).
 */
final class FunScreens {
	static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountStore.setValue(app.getContentResolver(), "uclient_framework_cfg", "server_host", server.host());
		ConfigLoader.reload(app);
		UmeService service = Robolectric.buildService(UmeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UmeService.class),
				service.onBind(new Intent()));
		// The app logs on at its start, before any of these screens opens.
		final BasicActivity start = open(BasicActivity.class, intent(BasicActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return start.loaded;
			}
		});
		start.helper.updateCookies();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountDialogs.getUiCookie(start.getContentResolver()) != null;
			}
		});
		start.finish();
		return server;
	}

	/** Starts the screen with the caller's intent. */
	static <T extends BasicActivity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (the service's tasks run on their own threads). */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (cond.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/** Waits until the screen shows text. */
	static void waitForText(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a).contains(text);
			}
		});
	}

	/** The text of every shown TextView on the screen, one a line. */
	static String text(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
