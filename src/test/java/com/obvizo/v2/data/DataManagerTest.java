/*
 * Exercises DataManager against the test content server, which is started and stopped around each
 * test. The shared listener appends every delivered page to mPages and counts every failure in
 * mFailures. waitForAnswers waits until those two together reach the number of requests made so
 * far. The tests cover paging through a section until nextPage is null, the deactivated-app flag
 * following the server's answers, and single-item lookups by id and by URL.
 */
package com.obvizo.v2.data;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private ContentServer mServer;
	/**
	 * Pages in the order the listener receives them; each test waits for one answer before the
	 * next request, so index n holds the answer to request n.
	 */
	private final List<IDataManager.ItemsContainer> mPages = new ArrayList<IDataManager.ItemsContainer>();
	private int mFailures;

	private final IDataManager.ItemsListener mListener = new IDataManager.ItemsListener() {
		@Override
		public void itemsRetrieved(IDataManager.ItemsContainer container) {
			mPages.add(container);
		}

		@Override
		public void itemsNotRetrieved() {
			mFailures++;
		}
	};

	@Before
	public void setUp() {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private void waitForAnswers(final int count) {
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Successes and failures are counted together, so a failed request also ends the
				// wait instead of leaving it to block.
				return mPages.size() + mFailures >= count;
			}
		});
	}

	@Test
	public void loadsASectionPageByPageUntilThereIsNoNextPage() {
		DataManager.instance().getItems(mListener, 0, -1, true);
		waitForAnswers(1);
		IDataManager.ItemsContainer first = mPages.get(0);
		assertEquals(10, first.items.size());
		assertTrue(first.items.get(0) instanceof GBArticle);
		assertEquals("1", first.items.get(0).getId());

		// The follow-up request passes the previous container's nextPage to ask for the page after
		// it.
		DataManager.instance().getItems(mListener, first.nextPage, 0, -1, true, true, false);
		waitForAnswers(2);
		assertEquals("11", mPages.get(1).items.get(0).getId());

		DataManager.instance().getItems(mListener, mPages.get(1).nextPage, 0, -1, true, true, false);
		waitForAnswers(3);
		// The third page holds only 5 items and no nextPage, which ends the paging: 10 + 10 + 5 =
		// 25 items in all.
		assertEquals(5, mPages.get(2).items.size());
		assertNull(mPages.get(2).nextPage);
		assertEquals(0, mFailures);
	}

	@Test
	public void aDeactivatedAppFailsUntilTheServerAnswersAgain() {
		// The deactivated flag is set on the ContentServer class itself, not on mServer, and the
		// test switches it back before the second request.
		ContentServer.setDeactivated(true);
		DataManager.instance().getItems(mListener, 0, -1, false);
		waitForAnswers(1);
		assertEquals(1, mFailures);
		// After the failed request DataManager reports the app as deactivated, and the next
		// successful answer clears the flag.
		assertTrue(DataManager.instance().isAppDeactivate());

		ContentServer.setDeactivated(false);
		DataManager.instance().getItems(mListener, 0, -1, false);
		waitForAnswers(2);
		assertEquals(1, mPages.size());
		assertFalse(DataManager.instance().isAppDeactivate());
	}

	@Test
	public void findsOneItemByIdAndByUrlAndReportsAnUnknownOne() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		IDataManager.OneItemListener listener = new IDataManager.OneItemListener() {
			@Override
			public void itemRetrieved(GBItem item) {
				answers.add(item);
			}

			@Override
			public void itemNotRetrieved(String url) {
				answers.add(url);
			}
		};
		String base = Settings.getBaseUrl();
		DataManager.instance().getItemByUrl(listener, base + "/apps/getItem/101/7", "a");
		// The article URL is encoded twice before it goes into the request path.
		String url = java.net.URLEncoder.encode(java.net.URLEncoder.encode("http://news.obvizo.test/article-9", "UTF-8"), "UTF-8");
		DataManager.instance().getItemByUrl(listener, base + "/apps/getItemByUrl/101/" + url, "b");
		// The server knows no item 999, so this lookup ends in itemNotRetrieved, which hands back
		// the third argument, "c".
		DataManager.instance().getItemByUrl(listener, base + "/apps/getItem/101/999", "c");
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return answers.size() == 3;
			}
		});
		// Each answer becomes an id or the returned string, and the check uses contains, so it
		// does not depend on the order the answers arrive in.
		List<String> found = new ArrayList<String>();
		for (Object answer : answers) {
			found.add(answer instanceof GBItem ? ((GBItem) answer).getId() : (String) answer);
		}
		// The list itself is the assertion message, so a failure shows which answers came back.
		assertTrue(found.toString(), found.contains("7") && found.contains("9") && found.contains("c"));
	}
}
