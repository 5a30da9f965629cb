/*
 * A side menu whose header, background and section list are styled from root settings. The
 * constructors inflate the layout. initUI then binds the child views and applies a background
 * image or colour, a header banner image or colour, and a title image or styled text, then
 * installs a SwipeMenuSectionsAdapter. A click on a group with children toggles it and records it
 * as selectedIndex; a click on a childless group clears the sub-selection and asks the hosting
 * SwipeActivity to switch entries. While DISABLED is true, the menu swallows all touches meant for
 * its children.
 */
package com.obvizo.v2.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.activities.SwipeActivity;
import com.obvizo.v2.adapters.SwipeMenuSectionsAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Container for the swipe menu UI elements.
 */
public class SwipeMenu extends RelativeLayout {

    private static final int ID = R.layout.root_swipe_swipemenu;
    private static final String TAG = SwipeMenu.class.getSimpleName();
    private ImageView mHeaderBanner;
    private TextView mHeaderTitle;
    private ImageView mBackground;
    private ExpandableListView mMenuList;
    /**
     * -1 means no section is selected. It is set when a group with children is expanded.
     */
    private int selectedIndex = -1;
    /**
     * -1 means no sub-section is selected. It is reset when a childless group is clicked.
     */
    private int selectedSubindex = -1;
    private SwipeMenuSectionsAdapter mAdapter = null;
    /**
     * True from construction. While set, onInterceptTouchEvent claims every touch, so the list
     * cannot respond until this is set to false.
     */
    public boolean DISABLED = true;

    @SuppressLint("NewApi")
    public SwipeMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
    }

    public SwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
    }

    public SwipeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
    }

    /**
     * Must run before setSelectedIndex or setSelectedSubindex, which use the list's adapter.
     * context must be a SwipeActivity, because childless group clicks cast it to one.
     */
    public void initUI(Context context) {
        mHeaderBanner = (ImageView) findViewById(R.id.swipe_menu_header_banner);
        mHeaderTitle = (TextView) findViewById(R.id.swipe_menu_header_title);
        mBackground = (ImageView) findViewById(R.id.swipe_menu_background);
        mMenuList = (ExpandableListView) findViewById(R.id.swipe_menu_list);

        String backgroundImageUrl = Settings.getGbsettingsRootMenuBackgroundimageImageUrl();
        // A null URL falls back to a plain colour; the header banner below follows the same
        // image-or-colour rule.
        if (backgroundImageUrl != null) {
            Drawable b = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
            mBackground.setImageDrawable(b);
        } else {
            mBackground.setBackgroundColor(Settings.getGbsettingsRootMenuBackgroundcolor());
        }

        String headerImageUrl = Settings.getGbsettingsRootHeaderBackgroundimageImageurl();
        if (headerImageUrl != null) {
            Bitmap b = DataManager.instance().getSettingsBitmap(headerImageUrl);
            mHeaderBanner.setImageBitmap(b);
        } else {
            mHeaderBanner.setBackgroundColor(Settings.getGbsettingsRootHeaderBackgroundcolor());
        }

        String headerTitleImage = Settings.getGbsettingsRootHeaderTitleimageImageurl();
        String title = Settings.getGbsettingsRootHeaderTitle();
        // The title image takes priority over text. With neither an image nor a title, the title
        // view is left as inflated.
        if (headerTitleImage != null) {
            Bitmap b = DataManager.instance().getSettingsBitmap(headerTitleImage);
            mHeaderTitle.setBackgroundDrawable(new BitmapDrawable(b));
        } else if (title != null) {
            mHeaderTitle.setText(title);
            mHeaderTitle.setTextColor(Settings.getGbsettingsRootHeaderTitlefontColor());
            mHeaderTitle.setTextSize(Settings.getGbsettingsRootHeaderTitlefontSize());
            mHeaderTitle.setShadowLayer(Settings.getGbsettingsRootHeaderTitlefontShadowSize(),
                                        Settings.getGbsettingsRootHeaderTitlefontShadowOrientationleft(),
                                        Settings.getGbsettingsRootHeaderTitlefontShadowOrientationtop(),
                                        Settings.getGbsettingsRootHeaderTitlefontShadowColor());
            mHeaderTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootHeaderTitlefontUrl()));
            // Only right-to-left layouts change the gravity; otherwise it stays as the layout set
            // it.
            if (Settings.getGbsettingsIsrtl()) {
                mHeaderTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        mAdapter = new SwipeMenuSectionsAdapter(this, context);
        mMenuList.setAdapter(mAdapter);
        // Passing null removes the default expand/collapse indicator from group rows.
        mMenuList.setGroupIndicator(null);
        mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mMenuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Clicking an expanded group collapses it without changing selectedIndex.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					if (mAdapter.getChildrenCount(groupPosition) != 0) {
						// Collapsing every group first keeps at most one group expanded.
						closeAllGroups();
						parent.expandGroup(groupPosition);
						setSelectedIndex(groupPosition);
					}					
					else {
						closeAllGroups();
						// For a childless group, selectedIndex is not changed here; only the
						// sub-selection is cleared before SwipeActivity switches entries.
						setSelectedSubindex(-1);
						((SwipeActivity) context).switchMenuEntry(groupPosition);
					}
				}
				// Returning true marks the click as handled, so the list does not run its own
				// expand or collapse and undo the toggle above.
				return true;
			}
        });
    }

    /**
     * Set the current selected section in the menu.
     * @param index the selected section.
     */
    public void setSelectedIndex(int index) {
        // The adapter is notified so rows rebuild with the new value.
        selectedIndex = index;
        ((BaseAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * @return the selected section in the menu.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Set the current selected sub-section in the menu.
     * @param index the selected sub-section.
     */
    public void setSelectedSubindex(int index) {
        // The same notify step as setSelectedIndex, so rows rebuild with the new sub-selection.
        selectedSubindex = index;
        ((BaseAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * @return the selected sub-section in the menu.
     */
    public int getSelectedSubindex() {
        return selectedSubindex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the event and routes it to this view's onTouchEvent instead of
        // to the list.
        return DISABLED ? true : super.onInterceptTouchEvent(ev);
    }
    
	/**
	 * Collapses each group position from 0 to the adapter's group count; calling collapse on a
	 * group that is already collapsed changes nothing.
	 */
	private void closeAllGroups() {
		for(int i = 0; i < mAdapter.getGroupCount(); i++) {
			mMenuList.collapseGroup(i);
		}
	}

}
