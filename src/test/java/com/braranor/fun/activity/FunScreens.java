package com.braranor.fun.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braranor.read.PackageHost;
import com.braranor.read.AccountDialogs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared setup of the fun screens' tests: the host (PackageHost) and the logon that the app
 * makes at its start, before any of these screens opens.
 */
final class FunScreens {
	static PackageHost start() throws Exception {
		PackageHost host = new PackageHost();
		BasicActivity start = open(BasicActivity.class, intent(BasicActivity.class));
		waitFor(host, () -> start.loaded);
		start.helper.updateCookies();
		waitFor(host, () -> AccountDialogs.getUiCookie(host.app.getContentResolver()) != null);
		start.finish();
		return host;
	}

	/** Starts the screen with the intent that its caller builds. */
	static <T extends BasicActivity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** What the stand-in answers to path now, to see what the screens posted. */
	static String get(PackageHost host, String path) {
		try (InputStream in = new URL("http://" + host.server.host() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(PackageHost host, BooleanSupplier cond) throws InterruptedException {
		assertTrue(host.waitFor(cond, 20000));
	}
}
