package com.braranor.fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.braranor.fun.service.DlService;
import com.braranor.fun.service.UmeService;
import com.braranor.read.AccountStore;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Does the host's part for the fun app under Robolectric, which records bindService and
 * startService but creates none of the app's services: it starts the stand-in server and points
 * the conf row at it, creates UmeService and DlService, hands their binders to the bindings,
 * delivers started intents and starts each activity that the program starts.
 */
public final class FunHost {
	public final StubServer server;
	public final Application app;
	private final Map<String, Service> services = new HashMap<>();
	private int startId = 0;

	public FunHost() throws Exception {
		server = StubServer.start(0);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountStore.setValue(app.getContentResolver(), "uclient_framework_cfg", "server_host", server.host());
		create(UmeService.class);
		create(DlService.class);
	}

	private void create(Class<? extends Service> cls) {
		Intent intent = new Intent(app, cls);
		Service service = Robolectric.buildService(cls, intent).create().get();
		services.put(cls.getName(), service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
	}

	/**
	 * Runs the main looper and delivers started services until cond holds or ms pass; the app's
	 * requests run on their own threads against the server.
	 */
	public boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				Service service = services.get(started.getComponent().getClassName());
				if (service != null) {
					service.onStartCommand(started, 0, ++startId);
				}
			}
			if (cond.getAsBoolean() || System.currentTimeMillis() > end) {
				return cond.getAsBoolean();
			}
			Thread.sleep(20);
		}
	}

	public void settle(long ms) throws InterruptedException {
		waitFor(() -> false, ms);
	}

	/**
	 * Starts the next activity that the program started, or returns null when it started none.
	 */
	public Activity follow() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public void stop() {
		server.stop();
	}
}
