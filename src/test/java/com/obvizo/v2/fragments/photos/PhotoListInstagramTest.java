/*
 * Robolectric tests of the photo list section, run against the local stub content server. setUp
 * starts the server, builds a SwipeActivity, and opens section "1001". It then waits until the
 * list's adapter has loaded, so every test starts with photo rows in place. Tests build rows
 * straight from the adapter, tap toolbar buttons found by their type, and check row state, stored
 * favourites, started intents and the requests the server recorded. tearDown stops the server
 * after each test.
 */
package com.obvizo.v2.fragments.photos;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.CommentListActivity;
import com.obvizo.v2.activities.SharingManagerActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.views.CommonToolbarItem;
import com.obvizo.v2.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoListInstagramTest {

	private ContentServer mServer;
	private SwipeActivity mActivity;
	private PhotoListInstagram mFragment;
	private ListView mList;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		mFragment = (PhotoListInstagram) TestServer.openSection(mActivity, "1001");
		// The items list is wrapped in a PullToRefreshLayout, and the ListView the tests drive is
		// taken from it with getAbsListView.
		mList = (ListView) ((PullToRefreshLayout) mFragment.getView().findViewById(R.id.items_list)).getAbsListView();
		// Rows load asynchronously. Position 0 is not a photo (row i shows list item i - 1), so a
		// count above 1 means at least one photo has arrived.
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return mList.getAdapter().getCount() > 1;
			}
		});
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Passing a null convertView builds a new view each time, so the row reflects the adapter's
	 * state at the moment of the call. That is why the tests fetch row(n) again after every tap
	 * rather than reusing an older view.
	 */
	private View row(int position) {
		return mList.getAdapter().getView(position, null, mList);
	}

	private static ViewGroup buttons(View row) {
		return (ViewGroup) row.findViewById(R.id.toolbar_items);
	}

	/**
	 * Taps the button of a kind in the toolbar of a row, and gives it.
	 */
	private static CommonToolbarItem tap(View row, CommonToolbarItem.ItemType type) {
		ViewGroup items = buttons(row);
		for (int i = 0; i < items.getChildCount(); i++) {
			CommonToolbarItem item = (CommonToolbarItem) items.getChildAt(i);
			if (item.getType() == type) {
				// The click goes to the inner R.id.toolbar_item view, not to the CommonToolbarItem
				// itself.
				item.findViewById(R.id.toolbar_item).performClick();
				return item;
			}
		}
		// Fails the test when the row's toolbar has no button of the requested type.
		throw new AssertionError("no " + type + " button");
	}

	@Test
	public void showsEachPhotoAndATapShowsThatRowsToolbarOnly() {
		// Three adapter rows: the leading row plus two photos. Positions 1 and 2 map to list items
		// 0 and 1.
		assertEquals(3, mList.getAdapter().getCount());
		for (int i = 1; i < 3; i++) {
			GBPhoto photo = mFragment.getListItems().get(i - 1);
			assertEquals(photo.getTitle(), ((TextView) row(i).findViewById(R.id.photo_title)).getText().toString());
			assertEquals(photo.getAgoString(), ((TextView) row(i).findViewById(R.id.photo_date)).getText().toString());
			// Before any tap, each toolbar is INVISIBLE rather than GONE.
			assertEquals(View.INVISIBLE, row(i).findViewById(R.id.photo_toolbar).getVisibility());
		}

		// Taps adapter position 1 with id 1, and no view is passed.
		mList.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.photo_toolbar).getVisibility());
		ViewGroup items = buttons(row(1));
		// The toolbar holds exactly these three buttons, in this order.
		CommonToolbarItem.ItemType[] expected = {CommonToolbarItem.ItemType.COMMENT, CommonToolbarItem.ItemType.FAVORITE,
				CommonToolbarItem.ItemType.SHARE};
		assertEquals(expected.length, items.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((CommonToolbarItem) items.getChildAt(i)).getType());
		}

		// Tapping another row moves the toolbar: row 1's toolbar hides while row 2's toolbar
		// shows.
		mList.performItemClick(null, 2, 2);
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.photo_toolbar).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.photo_toolbar).getVisibility());
	}

	@Test
	public void favoriteAddsThePhotoAndASecondTapRemovesItAndTheStateIsKept() throws Exception {
		// Row 1 shows list item 0.
		GBPhoto photo = mFragment.getListItems().get(0);
		CommonToolbarItem favorite = tap(row(1), CommonToolbarItem.ItemType.FAVORITE);
		assertTrue(favorite.isSelected());

		// A new DataManager reads what the device keeps
		Field instance = DataManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// The first null is the receiver, which is ignored for a static field. The second null
		// clears the cached instance, so the next DataManager.instance() call builds a new one.
		instance.set(null, null);
		assertTrue(DataManager.instance().isFavorite(photo));
		// Only the tapped photo is a favourite. List item 1 was never tapped.
		assertFalse(DataManager.instance().isFavorite(mFragment.getListItems().get(1)));
		// A second tap on a freshly built row toggles the favourite off.
		favorite = tap(row(1), CommonToolbarItem.ItemType.FAVORITE);

		assertFalse(favorite.isSelected());
		assertFalse(DataManager.instance().isFavorite(photo));
	}

	@Test
	public void shareOpensTheShareScreenWithThePhotosTextAndUrl() {
		// Row 2 shows list item 1.
		GBPhoto photo = mFragment.getListItems().get(1);
		tap(row(2), CommonToolbarItem.ItemType.SHARE);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SharingManagerActivity.class.getName(), intent.getComponent().getClassName());
		// The share screen is built from the very intent the fragment started, so it sees the
		// extras the fragment packed.
		SharingManagerActivity share = Robolectric.buildActivity(SharingManagerActivity.class, intent).setup().get();
		// The message is the photo's content, a newline, then its URL.
		assertEquals(photo.getContent() + "\n" + photo.getUrl(),
				((EditText) share.findViewById(R.id.edittext_sharing_message)).getText().toString());
	}

	@Test
	public void commentListsTheServersCommentsAndPostsANewOneButNoEmptyOne() {
		tap(row(1), CommonToolbarItem.ItemType.COMMENT);
		final Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.comments_list);
		// Comments come from the stub server asynchronously, so the test waits for the two stored
		// ones.
		waitForCount(list, 2);
		assertEquals("Harbour at dawn", ((TextView) comments.findViewById(R.id.comments_title)).getText().toString());
		assertEquals("Lovely light.", text(list, 0));
		assertEquals("Where is this?", text(list, 1));

		EditText field = (EditText) comments.findViewById(R.id.comment_text);
		// A text of spaces only is sent first. Later, the server is shown to have received exactly
		// one post, so this one was never posted.
		field.setText("   ");
		comments.findViewById(R.id.comment_send).performClick();
		field.setText("Nice shot");
		comments.findViewById(R.id.comment_send).performClick();
		waitForCount(list, 3);
		assertEquals("Nice shot", text(list, 2));
		// The input field is emptied after a successful send.
		assertEquals("", field.getText().toString());

		List<Map<String, String>> posted = ContentServer.received("/apps/postComment");
		// Exactly one post: the blank comment never reached the server.
		assertEquals(1, posted.size());
		assertEquals("Nice shot", posted.get(0).get("content"));
		// The post carries the photo's item id and the section opened in setUp.
		assertEquals("p1", posted.get(0).get("itemId"));
		assertEquals("1001", posted.get(0).get("sectionId"));
		// The server keeps it: the screen opened again lists it
		CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		ListView againList = (ListView) again.findViewById(R.id.comments_list);
		waitForCount(againList, 3);
		assertEquals("Nice shot", text(againList, 2));
	}

	/**
	 * Uses >=, so the wait also ends if the list already holds more rows than asked.
	 */
	private static void waitForCount(final ListView list, final int count) {
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() >= count;
			}
		});
	}

	private static String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Comment rows show their text in android.R.id.text1.
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}
}
