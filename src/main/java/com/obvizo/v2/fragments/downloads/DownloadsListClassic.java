/*
 * Lists the downloaded media, plus any item still downloading, with a styled placeholder when
 * there are none. The item-to-section-id map is read from GBDownloadManager when the fragment is
 * created and again on each onResume. onResume also switches between the list and the placeholder,
 * notifies the adapter, and creates or refreshes the ad banner. Tapping a finished item opens a
 * detail activity chosen by its type and by the template of the section it came from. Tapping the
 * item still downloading offers to cancel it.
 */
package com.obvizo.v2.fragments.downloads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.adapters.DownloadsListClassicAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.downloads.GBDownloadManager;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadsListClassic extends SimpleNavbarFragment implements AdsManagerListener {

	private static final String TAG = DownloadsListClassic.class.getSimpleName();

	private Map<GBItem, String>     mDownloadsMap = GBDownloadManager.instance().getMediasDownloaded();
	private AdsBannerManager  		bannerManager;
	private ListView                downloadList;
	private RelativeLayout			emptyContainer;

	public DownloadsListClassic() {
	}

	public DownloadsListClassic(int pSectionIndex) {
		// -1 is passed as the subsection index because this list has no subsections.
		super(pSectionIndex, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached to the content view, which sits inside v, so the lookups on v
		// below find its views.
		inflater.inflate(R.layout.downloads_list_classic_fragment, getContentView(), true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionIndex, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionIndex, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionIndex, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionIndex, true);

		emptyContainer = (RelativeLayout) v.findViewById(R.id.downloads_empty);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex);
		// The empty placeholder uses the section's list background color with the section's
		// opacity applied.
		emptyContainer.setBackgroundColor(UiUtils.addOpacity(Settings
				.getGbsettingsSectionsListbackgroundcolor(mSectionIndex), opacity));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The placeholder takes all four margins directly. The list below takes only horizontal
		// margins and turns the vertical ones into padding.
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		emptyContainer.setLayoutParams(lp);

		/**
		 * Border colors
		 */
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionIndex);
		v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		TextView tv = (TextView) v.findViewById(R.id.downloads_nocontent_text);
		tv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex)));
		tv.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex));
		tv.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex));
		tv.setText("No podcast has been downloaded");

		downloadList = (ListView) v.findViewById(R.id.downloads_list);
		UiUtils.reinitListView(downloadList);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(marginLeft, 0, marginRight, 0);
		downloadList.setLayoutParams(lp);
		// Top padding is the navbar height plus the section's top margin, matching the category
		// list's layout.
		downloadList.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height) + marginTop, 0,
				marginBottom);
		downloadList.setAdapter(new DownloadsListClassicAdapter(this, getActivity(), mSectionIndex));
		downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getMediasList builds a fresh list from the map keys. The row index only lines up
				// with this item if the adapter lists rows in the same order.
				GBItem currentItem = getMediasList().get(position);

				// Returns -1 when no section id matches the stored one.
				int sectionIndexToUse = getSectionIndex(currentItem);

				// This is an identity check. Only the exact object the manager is downloading
				// takes the cancel branch.
				if(currentItem != GBDownloadManager.instance().getDownloadingItem()) {
					GBLog.d(TAG, "Item " + currentItem.getId() + " sera ouvert avec la section " + sectionIndexToUse);
					SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(sectionIndexToUse);
					Class<?> detailClass = null;
					// Only SOUND and VIDEO items have a detail screen. For any other type
					// detailClass stays null and the tap does nothing.
					switch (currentItem.getItemType()) {
						case SOUND:
							detailClass = SoundPodcastDetailActivity.class;
							break;
						case VIDEO:
							// Videos use the toolbar-up screen only when the source section's
							// template asks for it.
							if (type == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
								detailClass = VideoDetailToolbarUpActivity.class;
							} else {
								// default: use classic template
								detailClass = VideoDetailClassicActivity.class;
							}
							break;
						default:
							break;
					}
					if (detailClass != null) {

						Intent intent = new Intent(getActivity(), detailClass);

						// A one-item list with selectedItem 0 makes the detail screen show just
						// this item.
						ArrayList<GBItem> itemsList = new ArrayList<GBItem>();
						itemsList.add(currentItem);
						intent.putParcelableArrayListExtra("items", itemsList);
						intent.putExtra("selectedItem", 0);
						intent.putExtra("sectionIndex", sectionIndexToUse);

						Activity activity = getActivity();
						GBLog.w(TAG, activity.getClass().getName());
						activity.startActivity(intent);

						activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
					}
				} else {
					// Tapping the item still downloading asks whether to cancel it instead of
					// opening it.
					buildAlertDialogToRemovePodcast(getActivity(), currentItem).show();
				}

			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map is re-read on every resume. The downloading item is then added to it so it shows
		// as a row.
		mDownloadsMap = GBDownloadManager.instance().getMediasDownloaded();
		if (GBDownloadManager.instance().getDownloadingItem() != null) {
			mDownloadsMap.put(GBDownloadManager.instance().getDownloadingItem(), "nosection");
		}
		// INVISIBLE, rather than GONE, keeps each view's layout space while it is hidden.
		downloadList.setVisibility(mDownloadsMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		emptyContainer.setVisibility(mDownloadsMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);

		((DownloadsListClassicAdapter) downloadList.getAdapter()).notifyDataSetChanged();
		// The banner is created on the first resume and only refreshed on later ones.
		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(getActivity(),this, false);
		} else {
			bannerManager.refreshBanner(getActivity());

		}
	}

	public List<GBItem> getMediasList() {
		// A new list is built on each call, and its order follows the map's key iteration order.
		return new ArrayList<GBItem>(mDownloadsMap.keySet());
	}
	
	public int getSectionIndex(GBItem item){
		// Returns the index of the first section whose id equals the stored id. It returns -1 when
		// the item is absent from the map or no id matches.
		String downloadedSectionId = mDownloadsMap.get(item);
		if (downloadedSectionId!=null){
			for (int i =0; i<=Settings.getGbsettingsSectionsCount();i++){
				if (downloadedSectionId.equals(Settings.getGbsettingsSectionsId(i))){
					return i;
				}
			}
		}
		return -1;
	}
	
	@SuppressLint("NewApi")
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context c, final GBItem item) {

		AlertDialog.Builder adb;
		// The dark Holo theme is used on API 11 and above, and the default builder otherwise.
		if (Utils.hasHoneycomb_API11()) {
			adb = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_DARK);
		} else {
			adb = new AlertDialog.Builder(c);
		}
		
		adb.setMessage("Cancel downloading?");
		adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(item);
				// Calling onResume after deleting re-reads the map, toggles the empty state,
				// refreshes the list and refreshes the banner.
				onResume();
			}
		});
		adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return adb;
	}

	@Override
	public void onAdExists(View v) {
		// Any earlier ad view is removed before the new one is added.
		mAdView.removeAllViews();
		mAdView.addView(v);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		// GONE frees the ad area's space when no ad loads.
		mAdView.setVisibility(View.GONE);
	}
}
