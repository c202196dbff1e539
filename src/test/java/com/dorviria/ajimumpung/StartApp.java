/*
 * Launches LoginActivity under Robolectric with native graphics and lets it run for three seconds.
 * It then prints every visible non-empty text and writes a PNG of the window. A BackendServer is
 * started on the default port only if that port is free and is stopped in finally, so a server
 * already listening there is used and left running.
 */
package com.dorviria.ajimumpung;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorviria.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the launcher, LoginActivity, is created under Robolectric against the
 * backend stand-in (started here unless one already listens on its port). Prints the texts on screen and
 * saves the screen to target/screen-login.png. Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A null server means another process already holds the port, and finally then skips stop.
		BackendServer server = portFree() ? BackendServer.start(BackendServer.DEFAULT_PORT) : null;
		try {
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Idles the main looper in 50 ms steps for three seconds of wall time, so replies
			// arriving on other threads get delivered; one idle would only run work already
			// posted.
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// The size comes from the laid-out decor view; NATIVE graphics mode makes draw produce
			// real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The result of mkdirs is ignored; if the directory is missing, the FileOutputStream
			// below throws.
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screen-login.png")) {
				// PNG is lossless, so the quality of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved to target/screen-login.png");
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static boolean portFree() {
		// Binding and immediately closing a socket shows whether the port is free; any
		// IOException, such as the port already being in use, counts as taken.
		try (ServerSocket socket = new ServerSocket(BackendServer.DEFAULT_PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void printTexts(View view) {
		// A hidden or gone view skips its whole subtree, so texts inside invisible containers are
		// not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("screen: " + ((TextView) view).getText());
		}
		// The walk is depth-first: the parent first, then its children in index order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
