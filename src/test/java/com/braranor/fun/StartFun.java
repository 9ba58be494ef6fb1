package com.braranor.fun;

import android.app.Activity;

import com.braranor.fun.activity.MainActivity;
import com.braranor.read.ReaderHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		FunHost host = new FunHost();
		try {
			Activity activity = Robolectric.buildActivity(App.class).setup().get();
			System.out.println("started " + activity.getClass().getName());
			while (!(activity instanceof MainActivity)) {
				Activity next = null;
				for (int i = 0; i < 100 && next == null; i++) {
					host.settle(100);
					next = host.follow();
				}
				if (next == null) {
					System.out.println("no further activity; screen text:");
					System.out.print(ReaderHost.screenText(activity));
					return;
				}
				activity = next;
				System.out.println("started " + activity.getClass().getName());
			}
			// The feed comes from the server, then its pictures through DlService.
			host.settle(8000);
			System.out.print(ReaderHost.screenText(activity));
			ReaderHost.screenshot(activity, new File("target/fun-main.png"));
			System.out.println("screenshot: target/fun-main.png");
		} finally {
			host.stop();
		}
	}
}
