package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.events.EventDetailFragment;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.ArrayList;

/**
 * Pages through the detail pages of a section's events ("items"), starting at "selectedItem",
 * under the section's navbar ("sectionIndex") with a back button.
 */
public class EventDetailActivity extends FragmentActivity {

	private static final String TAG = "EventDetailActivity";

	private CommonNavbar mNavbar;
	private ArrayList<GBEvent> mEvents;
	private int mSectionIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_activity);

		mEvents = getIntent().getParcelableArrayListExtra("items");
		if (mEvents == null) {
			mEvents = new ArrayList<GBEvent>(0);
		}
		int selected = getIntent().getIntExtra("selectedItem", 0);
		mSectionIndex = getIntent().getIntExtra("sectionIndex", 0);
		GBLog.d(TAG, mEvents.size() + " events of section " + mSectionIndex + ", showing " + selected);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(this, mSectionIndex, -1);
		CommonNavbarButton backButton = new CommonNavbarButton(this);
		backButton.initUI(this, getString(R.string.navbar_back), Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionIndex)),
				Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionIndex), null,
				CommonNavbarButton.CommonNavbarButtonType.BACK, mSectionIndex, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		mNavbar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.event_detail_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new EventDetailFragment(mSectionIndex, mEvents.get(position), false);
			}

			@Override
			public int getCount() {
				return mEvents.size();
			}
		});
		pager.setCurrentItem(selected);
	}

	/**
	 * Called as a detail page scrolls: the navbar slides away while the page goes down past it,
	 * and comes back as soon as it goes up.
	 */
	public void onScroll(int oldY, int newY) {
		int height = mNavbar.getHeight();
		mNavbar.setTranslationY(newY > oldY && newY > height ? -height : 0);
	}
}
