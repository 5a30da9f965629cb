package com.obvizo.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of toolbar buttons (CommonToolbarItem); a subclass creates them and tells its listener
 * which one was tapped.
 */
public abstract class AbstractToolbar extends FrameLayout {

	private static final String TAG = "AbstractToolbar";

	/**
	 * Told of each tap on a button of the toolbar.
	 */
	public interface CommonToolbarListener {
		void notifyToolbarButtonClicked(CommonToolbarItem item);
	}

	protected CommonToolbarListener mListener;

	/**
	 * The buttons, in the order they are shown.
	 */
	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();

	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context) {
		super(context);
	}

	/**
	 * Selects or unselects the favourite buttons.
	 */
	public void setFavoriteSelected(boolean selected) {
		// Every FAVORITE button is changed, not only the first. A toolbar without one is left as
		// it is.
		for (CommonToolbarItem item : itemsList) {
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
				item.setSelected(selected);
			}
		}
	}
}
