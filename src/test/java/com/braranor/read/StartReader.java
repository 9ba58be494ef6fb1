package com.braranor.read;

import android.app.Activity;
import android.content.Intent;

import com.braranor.read.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command of the reader (not a test: its name keeps it out of the suite). Runs App against
 * the stand-in server, follows it to the main screen, prints the screen's text and writes
 * target/reader-main.png; then opens the book store tab and does the same (target/reader-store.png),
 * and then the Fun button's fun feed (target/reader-fun.png).
 * Run: mvn -o -q test -Dtest=StartReader -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {

	@Test
	public void start() throws Exception {
		PackageHost host = new PackageHost();
		try {
			host.start(App.class, new Intent(Intent.ACTION_MAIN));
			MainActivity main = host.until(MainActivity.class, 30000);
			host.run(3000);
			show(main, "reader-main.png");
			main.findViewById(R.id.store_btn).performClick();
			host.run(5000);
			show(main, "reader-store.png");
			// the Fun button opens the fun app, which ships in the same package
			main.findViewById(R.id.fun_btn).performClick();
			host.until(com.braranor.fun.activity.MainActivity.class, 30000);
			host.run(8000);
			show(host.current(), "reader-fun.png");
		} finally {
			host.stop();
		}
	}

	private static void show(Activity screen, String png) throws Exception {
		File file = new File("target", png);
		PackageHost.screenshot(screen, file);
		System.out.println("=== " + screen.getClass().getName() + " (screenshot: " + file.getAbsolutePath() + ")");
		System.out.println(PackageHost.screenText(screen));
	}
}
