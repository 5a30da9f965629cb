package com.obvizo.v2;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.net.URI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server replacement on the port of the shipped settings' baseUrl, and waits
 * for answers that the data layer posts to the main thread.
 */
public final class TestServer {

	private TestServer() {
	}

	public static ContentServer start() {
		// The port of the shipped baseUrl, so the app reaches this server with unchanged settings;
		// a url without a port gives -1.
		int port = URI.create(Settings.getBaseUrl()).getPort();
		return ContentServer.start(port, new File("stubs/data"));
	}

	/**
	 * Runs the main looper until the condition holds, failing after ten seconds.
	 */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			// Checked after a failed condition only, so a condition that holds on entry costs no
			// wait.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause lets background threads finish their work and post to the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt flag is set again for the caller; the loop still runs until it
				// times out.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Opens the swipe menu as a user would, taps the section's row and gives the fragment shown.
	 */
	public static Fragment openSection(SwipeActivity activity, String sectionId) {
		// Clicked only when the menu is closed, so the menu is open for the row click.
		if (!activity.isMenuOpen()) {
			activity.findViewById(R.id.navbar_menu_button).performClick();
		}
		ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.swipe_menu_list);
		int section = Settings.getSectionIndexWithSectionId(sectionId);
		// performItemClick needs the row's flat position, which counts expanded children, not the
		// group index.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(section)), 0);
		return activity.getCurrentSectionFragment();
	}

	public interface Condition {
		boolean holds();
	}
}
