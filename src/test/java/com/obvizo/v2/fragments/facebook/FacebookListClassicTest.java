/*
 * Robolectric tests for the Facebook list of section "601", checking which cell class and view
 * type the adapter gives each row. setUp opens the section and waits until the list has rows past
 * the first one. The first test checks the server's data: a page-info row at position 1, then one
 * row per post. The second test calls itemsRetrieved directly with items that have no page info.
 */
package com.obvizo.v2.fragments.facebook;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.CommonCell;
import com.obvizo.v2.views.cells.FacebookListClassicLinkCell;
import com.obvizo.v2.views.cells.FacebookListClassicPageinfosCell;
import com.obvizo.v2.views.cells.FacebookListClassicPhotoCell;
import com.obvizo.v2.views.cells.FacebookListClassicStatusCell;
import com.obvizo.v2.views.cells.FacebookListClassicVideoCell;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FacebookListClassicTest {

	private ContentServer mServer;
	private FacebookListClassic mFragment;
	private ListView mList;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		// openSection returns the section's fragment, which must be a FacebookListClassic for this
		// cast.
		mFragment = (FacebookListClassic) TestServer.openSection(activity, "601");
		// The ListView lives inside the pull-to-refresh layout and is reached through
		// getAbsListView.
		mList = (ListView) ((PullToRefreshLayout) mFragment.getView().findViewById(R.id.items_list)).getAbsListView();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// More than one row means the server's content has arrived beyond the first row.
				return mList.getAdapter().getCount() > 1;
			}
		});
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private String text(int position, int id) {
		View row = mList.getAdapter().getView(position, null, mList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePageInfoThenOneRowPerPostWithTheCellOfItsKind() {
		ListAdapter adapter = mList.getAdapter();
		// header, page info, then status, photo, link, video, status
		assertEquals(7, adapter.getCount());
		assertEquals(FacebookListClassicPageinfosCell.class, adapter.getView(1, null, mList).getClass());
		assertEquals("Obvizo Harbour", text(1, R.id.facebook_title));
		assertEquals("1280 like this.", text(1, R.id.facebook_date));

		Class<?>[] cells = {FacebookListClassicStatusCell.class, FacebookListClassicPhotoCell.class,
				FacebookListClassicLinkCell.class, FacebookListClassicVideoCell.class, FacebookListClassicStatusCell.class};
		// View types per post kind in this data: status 2, photo 3, link 4, video 5.
		int[] types = {2, 3, 4, 5, 2};
		for (int i = 0; i < cells.length; i++) {
			assertEquals(cells[i], adapter.getView(i + 2, null, mList).getClass());
			assertEquals(types[i], adapter.getItemViewType(i + 2));
			// Post i sits at adapter position i + 2, after the first row and the page info, and
			// shows that item's content.
			assertEquals(mFragment.getmListItems().get(i).getContent(), text(i + 2, R.id.facebook_text));
		}
		assertEquals("Summer boat trips", text(4, R.id.facebook_link_title));
		// For the video post, its duration appears in the link description field.
		assertEquals("1:35", text(5, R.id.facebook_link_description));
	}

	@Test
	public void withoutPageInfoAKindWithNoCellGetsAPlainRowAndTypesFollowFirstAppearance() throws Exception {
		IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
		container.items.add(GBItem.createItem(new JSONObject("{\"id\":\"a\",\"type\":\"article\",\"content\":\"Old news\"}")));
		container.items.add(GBItem.createItem(new JSONObject("{\"id\":\"s\",\"type\":\"status\",\"content\":\"Hello\"}")));
		container.items.add(GBItem.createItem(new JSONObject("{\"id\":\"b\",\"type\":\"article\"}")));
		// Calling the listener directly replaces the list content without the server, leaving the
		// first row plus three items and no page-info row.
		mFragment.itemsRetrieved(container);

		ListAdapter adapter = mList.getAdapter();
		assertEquals(4, adapter.getCount());
		// An article has no dedicated cell, so it gets the plain CommonCell.
		assertEquals(CommonCell.class, adapter.getView(1, null, mList).getClass());
		// Types are numbered in order of first appearance: article first gets 2, status gets 3,
		// and the second article reuses 2, so a kind's number depends on the data.
		assertEquals(2, adapter.getItemViewType(1));
		assertEquals("Hello", text(2, R.id.facebook_text));
		assertEquals(3, adapter.getItemViewType(2));
		assertEquals(2, adapter.getItemViewType(3));
	}
}
