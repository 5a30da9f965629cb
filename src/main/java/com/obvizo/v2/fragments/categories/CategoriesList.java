/*
 * Builds a category list for one section below the navbar. onCreateView takes the base fragment's
 * view and creates a ListView filled by CategoriesListAdapter for mSectionIndex. It styles the
 * list with that section's margins from Settings and adds it to the content view. Tapping a row
 * asks the hosting RootActivity to show the section for that row position.
 */
package com.obvizo.v2.fragments.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.RootActivity;
import com.obvizo.v2.adapters.CategoriesListAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.utils.UiUtils;

public class CategoriesList extends SimpleNavbarFragment {

	private static final String TAG = CategoriesList.class.getSimpleName();

	private ListView categoriesList;

	public CategoriesList(int pSectionIndex, int pSubsectionIndex) {
		super(pSectionIndex, pSubsectionIndex);
	}

	public CategoriesList() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);

		// The navbar height is added to the section's top margin, so a 10 px margin and a 48 px
		// navbar give 58 px of top inset.
		marginTop += getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

		categoriesList = new ListView(getActivity());

			UiUtils.reinitListView(categoriesList);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Only the horizontal margins go on the layout params. The vertical ones are applied as
		// list padding below, so top and bottom are 0 here.
		lp.setMargins(marginLeft, 0, marginRight, 0);

		categoriesList.setLayoutParams(lp);

		categoriesList.setPadding(0, marginTop, 0, marginBottom);

		categoriesList.setAdapter(new CategoriesListAdapter(getActivity(), mSectionIndex));
		categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((RootActivity) getActivity()).showOnlySection(mSectionIndex, position);
			}

		});
		getContentView().addView(categoriesList);

		return v;
	}

}
