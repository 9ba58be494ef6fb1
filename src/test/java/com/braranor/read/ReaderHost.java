package com.braranor.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.read.activity.MainActivity;
import com.braranor.read.service.DlService;
import com.braranor.read.service.UmeService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The reader's host under Robolectric, which records bindService and startService but creates no
 * app service: this creates the reader's services, hands their binders to the bindings, delivers
 * started intents and follows each started activity.
 */
public final class ReaderHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<Activity>();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId = 0;

	/**
	 * Points the reader at the server (conf row uclient_framework_cfg/server_host) and creates its
	 * services.
	 */
	public ReaderHost(String serverHost) {
		newProcess();
		// a device with a card: the reader keeps its files there (a fresh folder for each test)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountProvider.setConfig(app.getContentResolver(), "uclient_framework_cfg", "server_host", serverHost);
		// UmeService first: DlService binds it as it is created
		host(UmeService.class);
		host(DlService.class);
	}

	/** Each test is a new process of the program: its singletons start over. */
	public static void newProcess() {
		Class<?>[] classes = { AppConfig.class, BookItemMng.class, BookLogoCache.class, BookListConfig.class,
				UserListManager.class, DlService.class };
		try {
			for (Class<?> cls : classes) {
				Field field = cls.getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void host(Class<? extends Service> cls) {
		Service service = Robolectric.buildService(cls).create().get();
		ComponentName name = new ComponentName(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), name,
				service.onBind(new Intent(app, cls)));
		services.put(cls.getName(), service);
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller.get());
		return controller.get();
	}

	/**
	 * Lets the program work for the given time: runs the main looper, delivers started services'
	 * intents and starts the activities that the program starts.
	 */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		do {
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
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() == null)
					continue;
				try {
					start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the main screen is the newest activity, at most the given time. */
	public MainActivity runUntilMain(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!(current() instanceof MainActivity) && System.currentTimeMillis() < end)
			run(100);
		return current() instanceof MainActivity ? (MainActivity) current() : null;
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
