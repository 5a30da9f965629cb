/*
 * Robolectric tests for events sections opened from the side menu of SwipeActivity, backed by the
 * stub content server. tapSection clicks a menu group. shownTitles then waits for the current
 * fragment's pull-to-refresh list to settle and reads event titles from row 1 on, because row 0 is
 * not an event. The tests cover sorting with day headers, paging with load more, refresh, the
 * fallback when the server reports the app as deactivated, filtering by category and the event
 * detail pager with its web, call, route and map actions, including after the activity is
 * recreated. mPull and mList are reset on every shownTitles call, so later assertions read the
 * list last waited on.
 */
package com.obvizo.v2.fragments.events;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.stubs.ContentServer;
import com.obvizo.v2.R;
import com.obvizo.v2.TestServer;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private ContentServer mServer;
	private SwipeActivity mActivity;
	private ExpandableListView mMenu;
	private PullToRefreshLayout mPull;
	private ListView mList;

	@Before
	public void setUp() {
		mServer = TestServer.start();
		mActivity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		mMenu = (ExpandableListView) mActivity.findViewById(R.id.swipe_menu_list);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private int tapSection(String id) {
		int section = Settings.getSectionIndexWithSectionId(id);
		// The section index is turned into a packed group position and then into a flat list
		// position, so the click lands on that group's row however the menu is expanded.
		mMenu.performItemClick(null, mMenu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(section)), 0);
		return section;
	}

	/** Waits for the events list shown by the activity and gives the titles of its rows. */
	private List<String> shownTitles() {
		// Looked up again on each call because tapping a section or recreating it replaces the
		// fragment.
		mPull = (PullToRefreshLayout) mActivity.getCurrentSectionFragment().getView().findViewById(R.id.items_list);
		mList = (ListView) mPull.getAbsListView();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// More than one row means at least one event past row 0, and both refresh states
				// must be finished so the rows are final.
				return mList.getAdapter().getCount() > 1 && !mPull.isPtrRefreshed() && !mPull.isRtlmRefreshed();
			}
		});
		List<String> titles = new ArrayList<String>();
		// Starts at 1 to skip the first row, which holds no event.
		for (int i = 1; i < mList.getAdapter().getCount(); i++) {
			titles.add(text(mList.getAdapter().getView(i, null, mList), R.id.event_cell_title));
		}
		return titles;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUpcomingEventsSortedWithOneHeaderPerDayAndOpensTheTappedOne() {
		tapSection("501");
		assertEquals(Arrays.asList("Photo exhibition", "Morning talk", "Jazz night"), shownTitles());
		// One expected header per shown event: the first two start a new day, and the third shares
		// the second's day, so its header is hidden.
		String[] headers = {"Today", "Friday, March 14 2036", null};
		for (int i = 0; i < headers.length; i++) {
			// Position i + 1 because row 0 is not an event.
			View header = mList.getAdapter().getView(i + 1, null, mList).findViewById(R.id.event_cell_header);
			assertEquals(headers[i] != null, header.getVisibility() == View.VISIBLE);
			if (headers[i] != null) {
				assertEquals(headers[i], ((TextView) header).getText().toString());
			}
		}

		// List position 3 is the third event; the intent's selectedItem is 2 because the non-event
		// row is not counted.
		mList.performItemClick(null, 3, 3);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The items passed to the detail keep the shown order, so index 2 is the tapped event.
		assertEquals(2, intent.getIntExtra("selectedItem", -1));
		List<GBEvent> items = intent.getParcelableArrayListExtra("items");
		assertEquals("e1", items.get(2).getId());
	}

	@Test
	public void refreshReplacesLoadMoreAppendsAndADeactivatedAppGoesFishing() {
		tapSection("501");
		shownTitles();
		// Load more returns true when it starts and appends the next page, so the first page's
		// events are mixed into a longer sorted list.
		assertTrue(mPull.startReleaseToLoadMore());
		assertEquals(Arrays.asList("Photo exhibition", "Autumn concert", "Morning talk", "Jazz night", "Spring concert", "Science talk"), shownTitles());
		assertTrue(mPull.startReleaseToLoadMore());
		// The third page brings the total to 7 and marks the end, after which load more is
		// refused.
		assertEquals(7, shownTitles().size());
		assertTrue(mPull.isNoMore());
		assertFalse(mPull.startReleaseToLoadMore());

		// Refresh drops the extra pages and shows only the first page of 3 again.
		assertTrue(mPull.startPullToRefresh());
		assertEquals(3, shownTitles().size());

		// With the server answering as deactivated, a refresh ends in the fragment's gone-fishing
		// state rather than a list.
		ContentServer.setDeactivated(true);
		final EventListClassic fragment = (EventListClassic) mActivity.getCurrentSectionFragment();
		mPull.startPullToRefresh();
		TestServer.waitFor(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return fragment.isGoneFishing(mList);
			}
		});
		// In that state, paging is marked as finished and the refresh is not marked as done.
		assertTrue(mPull.isNoMore());
		assertFalse(mPull.isPtrRefreshed());

		ContentServer.setDeactivated(false);
		mPull.startPullToRefresh();
		assertEquals(3, shownTitles().size());
		assertFalse(fragment.isGoneFishing(mList));
	}

	@Test
	public void aCategoryTappedInTheMenuOrInCategoriesListShowsOnlyItsEvents() {
		int agenda = tapSection("502");
		// Index 1 of the agenda group's children is a category entry; clicking its view filters
		// the list to that category.
		mMenu.getExpandableListAdapter().getChildView(agenda, 1, false, null, mMenu).performClick();
		assertEquals(Arrays.asList("Photo exhibition", "Morning talk", "Science talk"), shownTitles());

		tapSection("503");
		// Section "503" shows its categories as the first child of the navbar content area.
		ListView categories = (ListView) ((android.view.ViewGroup) mActivity.getCurrentSectionFragment().getView()
				.findViewById(R.id.simple_navbar_content)).getChildAt(0);
		categories.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("Autumn concert", "Jazz night", "Spring concert"), shownTitles());
	}

	@Test
	public void detailShowsTheEventWithWebsiteCallRouteAndMapOrNoMapWithoutPlace() {
		tapSection("501");
		shownTitles();
		mList.performItemClick(null, 3, 3);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		// Location permission is granted before the detail screen is built so its map can report
		// the user's place.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class, intent).setup();
		EventDetailActivity detail = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		EventDetailFragment page = shownPage(detail);
		View v = page.getView();
		assertEquals("Jazz night", text(v, R.id.event_title));
		assertEquals("12 Harbour Street, Portville", text(v, R.id.event_address));
		assertEquals("From Friday, March 14 2036 08:00 PM to 11:30 PM", text(v, R.id.event_subtitle));
		WebView description = (WebView) v.findViewById(R.id.event_description_text);
		// The description goes into a WebView as HTML, with the line break of the source text
		// turned into a br tag.
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("An evening of jazz by the harbour.<br />Doors open at 7 PM."));

		v.findViewById(R.id.event_website).performClick();
		assertEquals("http://events.obvizo.test/jazz-night", shadowOf(detail).getNextStartedActivity().getDataString());
		// The phone action starts a direct call intent with a tel URI, not a dial screen.
		v.findViewById(R.id.event_tel).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+331234567", call.getDataString());

		// Each page's map fragment is tagged "map" plus that page's hash code, which ties a map to
		// one page.
		GoogleMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentByTag("map" + page.hashCode())).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(1, markers.size());
		// One marker at the event's coordinates, and the camera is centred on it, within 1e-4
		// degrees.
		assertEquals(48.8566, markers.get(0).getPosition().latitude, 1e-4);
		assertEquals(2.3522, markers.get(0).getPosition().longitude, 1e-4);
		assertEquals(48.8566, map.getCameraTarget().latitude, 1e-4);

		// The route needs the user's place, which the map reports
		View trip = v.findViewById(R.id.event_trip);
		trip.performClick();
		// With no known user location, the route tap starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.5);
		here.setLongitude(2.25);
		// A GPS fix is simulated and the looper is idled so the map receives it before the second
		// tap.
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		trip.performClick();
		// The route intent carries the user's coordinates as the start and the event's as the
		// destination.
		assertEquals("https://maps.google.com/maps?saddr=48.5,2.25&daddr=48.8566,2.3522",
				shadowOf(detail).getNextStartedActivity().getDataString());

		((ViewPager) detail.findViewById(R.id.detail_pager)).setCurrentItem(1);
		// Page 1 is an event with no place, so its map, route and phone views are gone and no map
		// fragment exists for it.
		page = shownPage(detail);
		v = page.getView();
		assertEquals("Morning talk", text(v, R.id.event_title));
		assertEquals(View.GONE, v.findViewById(R.id.map_container).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.event_trip).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.event_tel).getVisibility());
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("map" + page.hashCode()));

		// Created again by Android, as when the phone turns: the pages and the map come back
		controller.recreate();
		// The recreated activity is read again, then the pager is moved back to the originally
		// selected event.
		detail = controller.get();
		((ViewPager) detail.findViewById(R.id.detail_pager)).setCurrentItem(intent.getIntExtra("selectedItem", -1));
		page = shownPage(detail);
		assertEquals("Jazz night", text(page.getView(), R.id.event_title));
		map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentByTag("map" + page.hashCode())).getMap();
		assertEquals(1, map.getMarkers().size());
	}

	private static EventDetailFragment shownPage(EventDetailActivity detail) {
		shadowOf(Looper.getMainLooper()).idle();
		// The visible page is the event fragment whose user-visible hint is set; none found throws
		// an AssertionError.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof EventDetailFragment && f.getUserVisibleHint()) {
				return (EventDetailFragment) f;
			}
		}
		throw new AssertionError("no page shown");
	}
}
