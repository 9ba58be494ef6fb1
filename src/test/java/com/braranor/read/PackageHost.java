package com.braranor.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.read.activity.BookReaderActivity;
import com.braranor.read.service.DlService;
import com.braranor.read.service.UmeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The host of the package's two programs under Robolectric, which records bindService and
 * startService but creates no app service: this points both programs at the stand-in server,
 * creates every service that the manifest declares, hands their binders to the bindings, delivers
 * started intents and starts each activity that the programs start. Each host is a new process.
 */
public final class PackageHost {
	/** The manifest's services; each UmeService comes first, as its DlService binds it on creation. */
	private static final Class<?>[] SERVICES = { UmeService.class, DlService.class,
			com.braranor.fun.service.UmeService.class, com.braranor.fun.service.DlService.class };
	/** What the programs' classes keep for the life of a process: class, then field and first value. */
	private static final Object[][] PROCESS_STATE = {
			{ AppConfig.class, "instance", null, "sdCardCacheDir", null },
			{ BookItemMng.class, "instance", null, "context", null },
			{ BookLogoCache.class, "instance", null, "context", null },
			{ BookListConfig.class, "instance", null, "context", null, "dftCatIds", null, "catIdsChanged", false,
					"dftBookStatus", null, "dftBookOrder", null, "categories", null },
			{ UserListManager.class, "instance", null, "context", null, "dftUserOrder", 2, "dftShowFriendOnly", false },
			{ BookListHelper.class, "instance", null, "appContext", null, "orderBy", 2, "showFriendOnly", false },
			{ BookListManager.class, "isDestroy", true },
			{ BannerAdManager.class, "currentAdType", null },
			{ ReaderSettings.class, "cachedIndex", -1 },
			{ BookReaderActivity.class, "loadDirState", 0 },
			{ com.braranor.read.activity.MainActivity.class, "serviceBinder", null },
			{ App.class, "initDone", false },
			{ DlService.class, "instance", null },
			{ LoginDialogs.class, "cachedName", null, "cachedAccount", null, "cachedPassword", null, "cachedEmail", null,
					"cachedPhone", null },
			{ FunListManager.class, "instance", null, "context", null, "catIds", null, "catIdsChanged", false,
					"dftTimeRange", null, "dftFunOrder", null, "categories", null, "hotKeywords", null },
			{ BookItemManager.class, "instance", null, "appContext", null },
			{ LogoCache.class, "instance", null },
			{ ConfigLoader.class, "m_instance", null, "externalCacheDir", null },
			{ AccountDialogs.class, "account", null, "nickName", null, "email", null, "phone", null, "password", null },
			{ com.braranor.fun.activity.MainActivity.class, "serviceBinder", null },
			{ com.braranor.fun.service.DlService.class, "sInstance", null } };

	public final StubServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<Activity>();
	private final Map<String, Service> services = new LinkedHashMap<String, Service>();
	/** The threads that ran before the programs started: the others are theirs. */
	private final Set<Thread> hostThreads = Thread.getAllStackTraces().keySet();
	private int startId = 0;

	/** Starts a stand-in server for this process. */
	public PackageHost() throws IOException {
		this(StubServer.start(0));
	}

	/**
	 * Points both programs at the server (their conf rows uclient_framework_cfg/server_host) and
	 * creates the services.
	 */
	public PackageHost(StubServer server) {
		this.server = server;
		newProcess();
		// a device with a card: the programs keep their files there (a fresh folder for each test)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentResolver resolver = app.getContentResolver();
		AccountProvider.setConfig(resolver, "uclient_framework_cfg", "server_host", server.host());
		AccountStore.setValue(resolver, "uclient_framework_cfg", "server_host", server.host());
		for (Class<?> cls : SERVICES) {
			Intent intent = new Intent(app, cls);
			Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
					service.onBind(intent));
			services.put(cls.getName(), service);
		}
	}

	/** The hosted service of that class. */
	public <T extends Service> T service(Class<T> cls) {
		return cls.cast(services.get(cls.getName()));
	}

	/** The programs' classes start over, as in a new process. */
	private static void newProcess() {
		try {
			for (Object[] state : PROCESS_STATE) {
				for (int i = 1; i < state.length; i += 2) {
					Field field = ((Class<?>) state[0]).getDeclaredField((String) state[i]);
					field.setAccessible(true);
					field.set(null, state[i + 1]);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ends the process: destroys the services and stops the server; the programs' threads are
	 * interrupted where they wait and end here, so that none of them reaches the next process.
	 */
	public void stop() {
		List<Service> created = new ArrayList<Service>(services.values());
		for (int i = created.size() - 1; i >= 0; i--)
			created.get(i).onDestroy();
		server.stop();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (!hostThreads.contains(thread.getKey()) && runsProgramCode(thread.getValue())) {
				try {
					// a thread may pass over one interrupt and wait again
					for (long end = System.currentTimeMillis() + 5000; thread.getKey().isAlive()
							&& System.currentTimeMillis() < end;) {
						thread.getKey().interrupt();
						thread.getKey().join(50);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static boolean runsProgramCode(StackTraceElement[] stack) {
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith("com.braranor."))
				return true;
		}
		return false;
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		activities.add(activity);
		return activity;
	}

	/**
	 * Lets the programs work until cond holds, at most the given time: runs the main looper,
	 * delivers started services' intents and starts the activities that the programs start.
	 */
	public boolean waitFor(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (true) {
			// the main looper's clock follows the real one, for delayed messages
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				Service service = services.get(intent.getComponent().getClassName());
				if (service != null)
					service.onStartCommand(intent, 0, ++startId);
			}
			// an intent for another app (a share, the installer) stays for the test to see
			while ((intent = shadowOf(app).peekNextStartedActivity()) != null && intent.getComponent() != null) {
				shadowOf(app).getNextStartedActivity();
				try {
					start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			if (cond.getAsBoolean() || System.currentTimeMillis() >= end)
				return cond.getAsBoolean();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the programs work for the given time. */
	public void run(long millis) {
		waitFor(() -> false, millis);
	}

	/** Runs until the newest activity is a cls, at most the given time; null when it isn't. */
	public <T extends Activity> T until(Class<T> cls, long millis) {
		return waitFor(() -> cls.isInstance(current()), millis) ? cls.cast(current()) : null;
	}

	/** Runs until the programs start another activity, at most the given time; returns it, or null. */
	public Activity next(long millis) {
		int started = activities.size();
		return waitFor(() -> activities.size() > started, millis) ? activities.get(started) : null;
	}

	/** The newest activity that is not finishing. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing())
				return activities.get(i);
		}
		return null;
	}

	/** The text of the shown views of an activity's window, one line a view. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				sb.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectText(group.getChildAt(i), sb);
		}
	}

	/** Draws an activity's window into a PNG file (needs native graphics). */
	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
