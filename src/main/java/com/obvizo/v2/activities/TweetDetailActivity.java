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
import com.obvizo.v2.fragments.twitter.TweetDetailFragment;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.ArrayList;

/**
 * Pages through the pages of a section's tweets ("items"), starting at "selectedItem", under the
 * section's navbar ("sectionIndex") with a back button.
 */
public class TweetDetailActivity extends FragmentActivity {

	private static final String TAG = "TweetDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_detail_activity);

		final ArrayList<GBTwitter> tweets = getIntent().getParcelableArrayListExtra("items");
		final int sectionIndex = getIntent().getIntExtra("sectionIndex", 0);

		CommonNavbar navbar = (CommonNavbar) findViewById(R.id.navbar);
		navbar.initUI(this, sectionIndex, -1);
		CommonNavbarButton backButton = new CommonNavbarButton(this);
		backButton.initUI(this, getString(R.string.navbar_back), Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionIndex)),
				Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionIndex), null,
				CommonNavbarButton.CommonNavbarButtonType.BACK, sectionIndex, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
		navbar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.tweet_detail_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new TweetDetailFragment(sectionIndex, tweets.get(position));
			}

			@Override
			public int getCount() {
				return tweets.size();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("selectedItem", 0));
	}
}
