package com.braranor.fun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.fun.activity.MainActivity;

import java.io.FileOutputStream;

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
					print(activity.getWindow().getDecorView());
					return;
				}
				activity = next;
				System.out.println("started " + activity.getClass().getName());
			}
			// The feed comes from the server, then its pictures through DlService.
			host.settle(8000);
			View decor = activity.getWindow().getDecorView();
			print(decor);
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/fun-main.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/fun-main.png");
		} finally {
			host.stop();
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
