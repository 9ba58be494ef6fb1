package com.braranor.read;

import android.app.Activity;
import android.content.Intent;

import com.braranor.read.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Start command of the reader (not a test: its name keeps it out of the suite). Runs App against
 * the stand-in server, follows it to the main screen, prints the screen's text and writes
 * target/reader-main.png; then opens the book store tab and does the same (target/reader-store.png).
 * Run: mvn -o -q test -Dtest=StartReader -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		try {
			ReaderHost host = new ReaderHost(server.host());
			host.start(App.class, new Intent(Intent.ACTION_MAIN));
			host.runUntilMain(30000);
			host.run(3000);
			show(host.current(), "reader-main.png");
			((MainActivity) host.current()).findViewById(R.id.store_btn).performClick();
			host.run(5000);
			show(host.current(), "reader-store.png");
		} finally {
			server.stop();
		}
	}

	private static void show(Activity screen, String png) throws Exception {
		File file = new File("target", png);
		ReaderHost.screenshot(screen, file);
		System.out.println("=== " + screen.getClass().getName() + " (screenshot: " + file.getAbsolutePath() + ")");
		System.out.println(ReaderHost.screenText(screen));
	}
}
