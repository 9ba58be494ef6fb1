/*
 * Tests that account values and the saved server host survive a fresh content provider over the
 * same database. It writes the values, saves the config, sets up a new ConfigProvider under its
 * authority, reloads ConfigLoader and reads everything back.
 */
package com.braranor.fun.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;

import com.braranor.read.AccountStore;
import com.braranor.read.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

	@Test
	public void confRowsAndSessionSurviveARestart() {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		// The same key is written twice; the later value must win and, as the final query checks,
		// remain a single row.
		AccountStore.setValue(cr, "account", "ui", "old");
		AccountStore.setValue(cr, "account", "ui", "u42");
		AccountStore.setValue(cr, "account", "cm", "c0ffee");
		ConfigLoader config = ConfigLoader.getInstance(app);
		config.serverHost = "127.0.0.1:8080";
		config.saveConfig(cr);

		// A new provider over the same database file, as after the process restarts.
		Robolectric.setupContentProvider(ConfigProvider.class, "com.braranor.fun.login");
		// Reloading makes the loader read its values from storage again; serverHost is then
		// checked on the instance getInstance returns after the reload.
		ConfigLoader.reload(app);

		assertEquals("u42", AccountStore.getValue(cr, "account", "ui"));
		assertEquals("c0ffee", AccountStore.getValue(cr, "account", "cm"));
		assertEquals("127.0.0.1:8080", ConfigLoader.getInstance(app).serverHost);
		// Querying the conf table directly shows that the second setValue for account/ui updated
		// the row rather than adding one.
		Cursor c = cr.query(AccountStore.confUri, null, "confgroup=? and name=?", new String[] { "account", "ui" }, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
