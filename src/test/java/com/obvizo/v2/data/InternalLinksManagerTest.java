/*
 * Checks which URLs InternalLinksManager treats as internal, with the test content server
 * answering the lookups. isInternalLinkMatched returns at once whether the link counts as
 * internal. For matched links the result comes later through the listener, which records either
 * the found item and its section index or the URL that was not found. waitForAnswer waits until
 * one of those has been set.
 */
package com.obvizo.v2.data;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.models.GBItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InternalLinksManagerTest {

	private ContentServer mServer;
	private GBItem mFound;
	/**
	 * -2 marks that no section index has been reported yet.
	 */
	private int mFoundSection = -2;
	private String mNotFound;

	private final InternalLinksManager.InternalLinksListener mListener = new InternalLinksManager.InternalLinksListener() {
		@Override
		public void internalLinkFound(GBItem currentItem, int sectionIndex) {
			mFound = currentItem;
			mFoundSection = sectionIndex;
		}

		@Override
		public void internalLinkNotFound(String url) {
			mNotFound = url;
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

	private void waitForAnswer() {
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return mFound != null || mNotFound != null;
			}
		});
	}

	@Test
	public void mcmsUrlOfAKnownSectionOpensThatItem() throws Exception {
		// The section and item parameters name known section 101, so item 3 is fetched and
		// reported with section index 0.
		assertTrue(InternalLinksManager.instance().isInternalLinkMatched("http://cms.test/view?section=101&item=3", mListener, 0));
		waitForAnswer();
		assertEquals("3", mFound.getId());
		assertEquals(0, mFoundSection);
	}

	@Test
	public void urlUnderTheSectionBaseUrlIsAskedByUrl() throws Exception {
		assertTrue(InternalLinksManager.instance().isInternalLinkMatched("http://news.obvizo.test/article-12", mListener, 0));
		waitForAnswer();
		assertEquals("12", mFound.getId());
	}

	@Test
	public void urlUnderTheBaseUrlThatTheServerDoesNotKnowIsNotFound() throws Exception {
		// The URL is matched as internal because it lies under the section's base URL, but the
		// server knows no item for it, so internalLinkNotFound returns the same URL.
		assertTrue(InternalLinksManager.instance().isInternalLinkMatched("http://news.obvizo.test/about", mListener, 0));
		waitForAnswer();
		assertEquals("http://news.obvizo.test/about", mNotFound);
	}

	@Test
	public void otherUrlsAndUnknownSectionsAreNotInternal() throws Exception {
		// Both URLs are refused at once and no listener answer is awaited: section 999 is unknown,
		// and the second URL names a section but no item.
		assertFalse(InternalLinksManager.instance().isInternalLinkMatched("http://elsewhere.test/?section=999&item=3", mListener, 0));
		assertFalse(InternalLinksManager.instance().isInternalLinkMatched("http://cms.test/view?section=101", mListener, 0));
	}
}
