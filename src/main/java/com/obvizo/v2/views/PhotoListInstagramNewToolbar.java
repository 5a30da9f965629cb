/*
 * Builds the photo section's toolbar row from section settings. initUI reads the enabled button
 * indexes for the section and drops those whose type is not comment, favorite or share. It then
 * creates one PhotoInstagramNewToolbarItem for each remaining index, in settings order, loading
 * its icon bitmap from the icon URL. Each button is appended to both itemsList and the
 * toolbar_items container. The constructors only inflate the layout, so initUI must follow.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * A special version of the {@link AbstractToolbar} for the Photo section specifically.
 * Only the comment, favorite and share buttons enabled in the section settings are shown.
 */
public class PhotoListInstagramNewToolbar extends AbstractToolbar {
	private static final String TAG = PhotoListInstagramNewToolbar.class.getSimpleName();
	private static final int ID = R.layout.article_detail_toolbar_up;

	/**
	 * The view group which will contain all the buttons of the toolbar.
	 */
	private ViewGroup itemsContainer;

	/**
	 * mListener is stored on the toolbar, and each button also receives pListener directly.
	 */
	public void initUI(Context pContext, int pSectionIndex, final CommonToolbarListener pListener) {
		mListener = pListener;
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionIndex);

		// Walks backwards so that removing by position does not shift entries still to be checked.
		// Example: with indexes [0,1,2] where index 1 is not an allowed type, i=2 is kept, i=1 is
		// removed and i=0 is kept, leaving [0,2].
		for (int i = indexes.size() - 1; i >= 0; i--) {
			int index = indexes.get(i);
			SettingsConstants.ToolbarButtonType current = Settings.getGbsettingsSectionDetailToolbarButtonType(
			                                pSectionIndex, index);
			switch (current) {
			case COMMENT:
			case FAVORITE:
			case SHARE:
				break;
			default:
				indexes.remove(i);
				break;
			}
		}

		for (int j = 0; j < indexes.size(); j++) {
			int index = indexes.get(j);
			SettingsConstants.ToolbarButtonType currentType = Settings.getGbsettingsSectionDetailToolbarButtonType(
			                                    pSectionIndex, index);
			PhotoInstagramNewToolbarItem button = new PhotoInstagramNewToolbarItem(pContext);
			String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
			                     pSectionIndex, index);
			Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
			// The default branch below is not reached for the remaining indexes, because the same
			// type lookup already passed the filter above.
			CommonToolbarItem.ItemType itemType = null;
			switch (currentType) {
			case COMMENT:
				itemType = CommonToolbarItem.ItemType.COMMENT;
				break;
			case FAVORITE:
				itemType = CommonToolbarItem.ItemType.FAVORITE;
				break;
			case SHARE:
				itemType = CommonToolbarItem.ItemType.SHARE;
				break;
			default:
				break;
			}
			// Red is passed as the on colour and white as the off colour of the oval background.
			button.initUI(pContext, pSectionIndex, icon, pListener, itemType, Color.RED, Color.WHITE);
			// Adding to itemsList and the container in the same loop keeps list order equal to
			// on-screen order.
			itemsList.add(button);
			itemsContainer.addView(button);
		}
	}

	public PhotoListInstagramNewToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoListInstagramNewToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoListInstagramNewToolbar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
}
