package com.obvizo.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.activities.SwipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (mvn -B -Pstart test): starts the content server, launches the launcher
 * activity as a user would, closes the start interstitial once its close button shows, opens the
 * swipe menu, prints the text the screen shows and writes a
 * screenshot to target/start-screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The native graphics must first be touched on the main thread, a drawing and a decoding:
		// a background thread (an image load, the ad loader) that is the first to touch them
		// aborts or hangs the JVM
		new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).drawColor(Color.WHITE);
		// The decoding half of the warm-up the comment above asks for.
		BitmapFactory.decodeFile("stubs/data/images/thumb.png");
		ContentServer server = TestServer.start();
		try {
			// setup() runs create, start, resume and the first layout, as a launch does.
			final SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
			// The interstitial shows over the root screen at start: close it once its button shows
			TestServer.waitFor(new TestServer.Condition() {
				@Override
				public boolean holds() {
					// Moves the main looper's clock on by a second per check, so work posted with
					// a delay runs without waiting that long in real time.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					return findCloseButton(activity.getWindow().getDecorView()) != null;
				}
			});
			findCloseButton(activity.getWindow().getDecorView()).performClick();
			// Tapped only once the interstitial is closed, as it lies over the navigation bar.
			activity.findViewById(R.id.navbar_menu_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View decor = activity.getWindow().getDecorView();
			// Measured and laid out again so the menu opened just now has its final size before it
			// is printed and drawn.
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getWidth(), decor.getHeight());
			System.out.println("== The screen shows:");
			printTexts(decor);
			// createBitmap throws on a width or height of 0, so the decor must have been laid out.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File file = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== Screenshot: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static View findCloseButton(View view) {
		// Found by its visible text "Close"; contentEquals because getText gives a CharSequence.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE && "Close".contentEquals(((Button) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findCloseButton(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		// A hidden view's whole subtree is skipped, so only what can be seen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
