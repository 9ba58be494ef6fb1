package com.braranor.fun;

import android.app.Activity;
import android.content.Intent;

import com.braranor.fun.activity.MainActivity;
import com.braranor.read.PackageHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fun app's start command (README): runs App against the stand-in server, follows it to the
 * main screen, prints the screen's text and writes target/fun-main.png. Not named *Test, so the
 * normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFun {

	@Test
	public void start() throws Exception {
		PackageHost host = new PackageHost();
		try {
			host.start(App.class, new Intent(Intent.ACTION_MAIN));
			host.until(MainActivity.class, 30000);
			// The feed comes from the server, then its pictures through DlService.
			host.run(8000);
			for (Activity activity : host.activities)
				System.out.println("started " + activity.getClass().getName());
			Activity screen = host.current();
			System.out.print(PackageHost.screenText(screen));
			PackageHost.screenshot(screen, new File("target/fun-main.png"));
			System.out.println("screenshot: target/fun-main.png");
		} finally {
			host.stop();
		}
	}
}
