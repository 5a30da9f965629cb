package com.obvizo.v2.activities;

import android.content.Intent;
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
import com.obvizo.v2.fragments.articles.ArticleDetailFragment;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

import java.util.ArrayList;

/**
 * Pages through the detail pages of a section's items ("items"), starting at "selectedItem",
 * under the section's navbar ("sectionIndex") with a back button. The results of the activities
 * that a page starts (the YouTube player) go to the page shown. The video, event and tweet
 * detail activities only change the page (createPage).
 */
public class ArticleDetailActivity extends FragmentActivity {

	private static final String TAG = "ArticleDetailActivity";

	protected ArrayList<GBItem> mItems;
	protected int mSectionIndex;
	private CommonNavbar mNavbar;
	private Fragment mCurrentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail_activity);

		// A missing "items" extra leaves an empty pager instead of a null list.
		mItems = getIntent().getParcelableArrayListExtra("items");
		if (mItems == null) {
			mItems = new ArrayList<GBItem>(0);
		}
		int selected = getIntent().getIntExtra("selectedItem", 0);
		mSectionIndex = getIntent().getIntExtra("sectionIndex", 0);
		GBLog.d(TAG, mItems.size() + " items of section " + mSectionIndex + ", showing " + selected);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		// -1: the navbar of the whole section.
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

		ViewPager pager = (ViewPager) findViewById(R.id.detail_pager);
		// FragmentStatePagerAdapter destroys pages away from the shown one and keeps their state,
		// so createPage can be called again for the same item.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return createPage(mItems.get(position));
			}

			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				// The pager calls this with the page in front; only that page receives activity
				// results.
				mCurrentPage = (Fragment) object;
			}
		});
		pager.setCurrentItem(selected);
	}

	/**
	 * The detail page of an item.
	 */
	protected Fragment createPage(GBItem item) {
		// Every item must be a GBArticle here; subclasses override this for other kinds.
		return new ArticleDetailFragment(mSectionIndex, (GBArticle) item, getmArticleTextSize(), 0, false);
	}

	/**
	 * The text size of the pages: the section's detail text size.
	 */
	public int getmArticleTextSize() {
		return Settings.getGbsettingsSectionDetailTextfontSize(mSectionIndex);
	}

	/**
	 * Called as a detail page scrolls: the navbar slides away while the page goes down past it,
	 * and comes back as soon as it goes up.
	 */
	public void onScroll(int oldY, int newY) {
		int height = mNavbar.getHeight();
		// With a 100 px navbar, scrolling down from 80 to 120 moves it up by 100. Scrolling down
		// to 50, or any scroll up, puts it back at 0.
		mNavbar.setTranslationY(newY > oldY && newY > height ? -height : 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCurrentPage != null) {
			// Pages that are not in front get no result.
			mCurrentPage.onActivityResult(requestCode, resultCode, data);
		}
	}
}
