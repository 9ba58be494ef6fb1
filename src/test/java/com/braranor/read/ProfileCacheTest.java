package com.braranor.read;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.braranor.read.activity.UserDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A profile cached less than an hour ago opens without asking the server; an older one is asked
 * for again. The screens' clock is Robolectric's (their package is instrumented), so the test sets
 * the time since the cache was written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.braranor.read.activity")
public class ProfileCacheTest {
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens Ada's profile, as a rating row opens it, after the cached record has the given age. */
	private String nicknameAfter(long ageMillis) {
		BlockCache cache = new BlockCache();
		cache.open(UrlBuilder.getOltDirPath(), true, 0);
		cache.put3(UrlBuilder.getSelfFileName("2001"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n<user>\n\t<id>2001</id>\n"
				+ "\t<name>cached Ada</name>\n\t<icon>3</icon>\n</user>\n</result>\n").getBytes(UTF_8), 0);
		cache.sync();
		SystemClock.setCurrentTimeMillis(cache.getTimestamp(UrlBuilder.getSelfFileName("2001")) + ageMillis);
		Intent intent = new Intent(host.app, UserDetailActivity.class);
		intent.putExtra("user_id", "2001");
		intent.putExtra("user_name", "Ada");
		Activity profile = host.start(UserDetailActivity.class, intent);
		host.run(3000);
		return ((TextView) profile.findViewById(R.id.tv_user_nickname)).getText().toString();
	}

	@Test
	public void aProfileCachedUnderAnHourAgoIsShownAsCached() {
		assertEquals("cached Ada", nicknameAfter(59 * 60000L));
	}

	@Test
	public void aProfileCachedAnHourAgoIsAskedForAgain() {
		assertEquals("Ada", nicknameAfter(60 * 60000L));
	}
}
