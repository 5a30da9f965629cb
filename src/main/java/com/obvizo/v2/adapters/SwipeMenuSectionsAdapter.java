/*
 * Supplies the expandable side menu: one group row per configured section and, for expandable
 * sections, one child row per subsection. The constructor reads each section's styling from
 * Settings once into arrays indexed by section: backgrounds, tinted icons, title colors, sizes,
 * fonts and titles. getGroupView then looks these up by group position. Child rows share one fixed
 * style and send clicks to the hosting SwipeActivity. Both kinds of row ask the SwipeMenu for its
 * current selection to decide whether they show as selected. getGroupCount keeps returning the
 * section count read at construction.
 */
package com.obvizo.v2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.SwipeMenu;
import com.obvizo.v2.views.cells.SwipeMenuCell;

public class SwipeMenuSectionsAdapter extends BaseExpandableListAdapter {
	/**
	 * The section count is read once from Settings. It sizes every per-section array below and is
	 * what getGroupCount reports.
	 */
	private int mNbSections;
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;

	/**
	 * Per-section style arrays, indexed by group position and filled in the constructor.
	 */
	private int[] mTitleOffColor;
	private int[] mTitleOnColor;
	private int[] mTitleFontSize;
	private Typeface[] mTitleTypeface;

	private int mSubsectionsTitleFontSize;
	private int mSubsectionsTitleOffColor;
	private int mSubsectionsTitleOnColor;
	private Typeface mSubsectionsTitleTypeface;

	/**
	 * Per-section titles; an entry stays null when Settings has no title for that section.
	 */
	public String[] mTitles;

	/**
	 * Selected and normal icons per section; both stay null for a section without an icon image
	 * URL.
	 */
	public Drawable[] mIconsOff;
	public Drawable[] mIconsOn;

	private Drawable[] mBackgroundOff;
	private Drawable[] mBackgroundOn;

	/**
	 * Subsection rows use these shared drawables, whatever section they belong to.
	 */
	private Drawable mSubsectionsBackgroundOff;
	private Drawable mSubsectionsBackgroundOn;

	private final SwipeMenu mSwipeMenu;
	/**
	 * Child clicks cast this to SwipeActivity, so it must be one.
	 */
	private Context context;
	
	private String mSubsectionsTitles;

	public SwipeMenuSectionsAdapter (SwipeMenu swipeMenu, Context context) {
		mSwipeMenu = swipeMenu;
		this.context = context;

		// Colors
		mNbSections = Settings.getGbsettingsSectionsCount();
		mDividerColor = Settings.getGbsettingsRootMenuSeparatorcolor();
		mDividerType = Settings.getGbsettingsRootMenuSeparatortype();

		mTitleOffColor = new int[mNbSections];
		mTitleOnColor = new int[mNbSections];
		mTitleFontSize = new int[mNbSections];
		mTitleTypeface = new Typeface[mNbSections];

		mBackgroundOn = new Drawable[mNbSections];
		mBackgroundOff = new Drawable[mNbSections];

		mIconsOn = new Drawable[mNbSections];
		mIconsOff = new Drawable[mNbSections];

		mTitles = new String[mNbSections];

		for (int i = 0; i < mNbSections; i++) {
			String imageUrl = Settings.getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(i);

			// A configured image takes precedence; otherwise the selected background is a plain
			// ColorDrawable. The normal background below follows the same rule.
			if (imageUrl != null) {
				mBackgroundOn[i] = DataManager.instance().getSettingsDrawable(imageUrl);
			} else {
				mBackgroundOn[i] = new ColorDrawable(Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor(i));
			}

			imageUrl = Settings.getGbsettingsSectionsMenuCellbackgroundimageImageurl(i);


			if (imageUrl != null) {
				mBackgroundOff[i] = DataManager.instance().getSettingsDrawable(imageUrl);
			} else {
				mBackgroundOff[i] = new ColorDrawable(Settings.getGbsettingsSectionsMenuCellbackgroundcolor(i));
			}

			imageUrl = Settings.getGbsettingsSectionsMenuIconNormaltextureImageurl(i);

			// Textures stay null unless a URL is configured, while the tint colors are read
			// regardless. Both are handed together to createTexturedOrColoredBitmap.
			Bitmap textureOff = null, textureOn = null;
			int colorOff = 0, colorOn = 0;



			if (imageUrl != null) {
				textureOff = DataManager.instance().getSettingsBitmap(imageUrl);
			}

			colorOff = Settings.getGbsettingsSectionsMenuIconNormalcolor(i);

			imageUrl = Settings.getGbsettingsSectionsMenuIconSelectedtextureImageurl(i);
			if (imageUrl != null) {
				textureOn = DataManager.instance().getSettingsBitmap(imageUrl);
			}
			colorOn = Settings.getGbsettingsSectionsMenuIconSelectedcolor(i);

			mTitleOffColor[i] = Settings.getGbsettingsSectionsMenuTextfontColor(i);
			mTitleOnColor[i] = Settings.getGbsettingsSectionsMenuSelectedtextcolor(i);
			mTitleFontSize[i] = Settings.getGbsettingsSectionsMenuTextfontSize(i);
			mTitleTypeface[i] = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(i));


			imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(i);

			// One base icon yields two drawables, one built with the selected texture and color
			// and one with the normal ones.
			if (imageUrl != null) {
				Bitmap icon = DataManager.instance().getSettingsBitmap(imageUrl);
				mIconsOn[i] = new BitmapDrawable(UiUtils.createTexturedOrColoredBitmap(icon, textureOn, colorOn));
				mIconsOff[i] = new BitmapDrawable(UiUtils.createTexturedOrColoredBitmap(icon, textureOff, colorOff));
			}

			String title = Settings.getGbsettingsSectionsTitle(i);

			if (title != null) {
				mTitles[i] = title;
			}
		}

		// The subsection style is fixed here rather than read per section: green and blue
		// backgrounds, with black and red titles.
		mSubsectionsBackgroundOff = new ColorDrawable(Color.GREEN);
		mSubsectionsBackgroundOn = new ColorDrawable(Color.BLUE);

		// Subsection font size and typeface are taken from section 0's menu text settings and used
		// for every section.
		mSubsectionsTitleFontSize = Settings.getGbsettingsSectionsMenuTextfontSize(0);

		mSubsectionsTitleOffColor = Color.BLACK;
		mSubsectionsTitleOnColor = Color.RED;

		mSubsectionsTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(0));	
	}

	/**
	 * getChild and getGroup return null because rows are built straight from the cached styles and
	 * Settings.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0; hasStableIds is false, so the list is told not to rely on ids.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Only a new cell gets initUI. A recycled child cell keeps the shared subsection style,
		// which is identical for every section, and the refresh call swaps in this row's title. A
		// child shows as selected only when both the menu's selected section and subsection match
		// it.
		if (convertView == null) {
			convertView = new SwipeMenuCell(context);
			((SwipeMenuCell) convertView).initUI(
					context,
					null,
					null,
					Settings.getGbsettingsSectionsSubsectionsTitle(groupPosition, childPosition),
					mSubsectionsTitleOnColor,
					mSubsectionsTitleOffColor,
					mSubsectionsTitleFontSize,
					mSubsectionsTitleTypeface,
					mSubsectionsBackgroundOn,
					mSubsectionsBackgroundOff,
					mDividerColor,
					mDividerColor,
					mDividerType);
			((SwipeMenuCell) convertView).showDivider(true);
		}

		((SwipeMenuCell) convertView).showBorders(false, false, false, false);
		((SwipeMenuCell) convertView).refresh(Settings.getGbsettingsSectionsSubsectionsTitle(groupPosition, childPosition), null, null);
		((SwipeMenuCell) convertView).setStillSelected(mSwipeMenu.getSelectedIndex() == groupPosition && mSwipeMenu.getSelectedSubindex() == childPosition);

		// The listener is replaced on every bind, so a recycled cell always switches to its
		// current group and child.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SwipeActivity)context).switchSwipeCategorieEntry(groupPosition, childPosition);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children appear only when subsections are enabled, the template is EXPANDABLE and there
		// is more than one subsection. For example, an enabled EXPANDABLE section with 1
		// subsection gives 0 children, and the group row alone stands for it.
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(groupPosition))
			if (Settings.getGbsettingsSectionsCategoriesTemplate(groupPosition) == SettingsConstants.CategoryTemplate.EXPANDABLE)
				if (Settings.getGbsettingsSectionsSubsectionsCount(groupPosition) > 1)
					return Settings.getGbsettingsSectionsSubsectionsCount(groupPosition);

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mNbSections;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
		// Only group 0 gets its top border. A group shows as selected whenever its section equals
		// the menu's selected index, whatever subsection is chosen.
		if (convertView == null) {
			convertView = new SwipeMenuCell(context);
		}
		// A recycled cell may come from another section, so it takes this section's styles again
		((SwipeMenuCell) convertView).initUI(
				context,
				mIconsOn[groupPosition],
				mIconsOff[groupPosition],
				mTitles[groupPosition],
				mTitleOnColor[groupPosition],
				mTitleOffColor[groupPosition],
				mTitleFontSize[groupPosition],
				mTitleTypeface[groupPosition],
				mBackgroundOn[groupPosition],
				mBackgroundOff[groupPosition],
				mDividerColor,
				mDividerColor,
				mDividerType);
		((SwipeMenuCell) convertView).showDivider(true);

		((SwipeMenuCell) convertView).showBorders(false, groupPosition == 0, false, false);
		((SwipeMenuCell) convertView).setStillSelected(mSwipeMenu.getSelectedIndex() == groupPosition);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids are positions and child ids are all 0, so the adapter does not claim stable
		// ids.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
