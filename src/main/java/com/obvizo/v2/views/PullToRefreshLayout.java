package com.obvizo.v2.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.UiUtils;

import java.util.Date;

/**
 * Holds a section's list and adds two gestures to it: pulling the top of the list down asks for a
 * refresh, pulling its end up asks for the next page. A "pull to refresh" header shows under the
 * navbar while the first is pulled or running, a "release to load more" footer at the bottom while
 * the second is.
 *
 * The list's owner hears the gestures through PullToRefreshListener and ReleaseToLoadMoreListener,
 * and hides the indicator with hidePullToRefresh or hideReleaseToLoadMore once its data has
 * arrived. Only one request runs at a time. startPullToRefresh and startReleaseToLoadMore do what
 * the end of a gesture does.
 */
public class PullToRefreshLayout extends RelativeLayout {

	private static final String TAG = "PullToRefreshLayout";

	/**
	 * The kind of list the layout creates.
	 */
	public enum AbsListViewType {
		LISTVIEW
	}

	/**
	 * Told when the user pulled the top of the list down far enough and released it.
	 */
	public interface PullToRefreshListener {
		void onPullToRefresh(PullToRefreshLayout layout);
	}

	/**
	 * Told when the user pulled the end of the list up far enough and released it.
	 */
	public interface ReleaseToLoadMoreListener {
		void onReleaseToLoadMore(PullToRefreshLayout layout);
	}

	private AbsListView mListView;
	private PullToRefreshListener mPtrListener;
	private ReleaseToLoadMoreListener mRtlmListener;

	/**
	 * The view at the top of the list that keeps the rows clear of the navbar; the list is at its
	 * top while this view is shown whole.
	 */
	private View mUnderNavbarRef;

	private View mHeader;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private View mFooter;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private boolean mPtrRefreshed = false;
	private boolean mRtlmRefreshed = false;
	private boolean mNoMore = false;
	private String mLastUpdated;

	// Gesture state
	private int mThreshold;
	private float mDownY;
	private boolean mPullingDown = false;
	private boolean mPullingUp = false;
	private boolean mPastThreshold = false;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Creates the list, its header and its footer.
	 *
	 * @param context the context of the screen
	 * @param ptrListener told when a pull to refresh ends
	 * @param type the kind of list to create
	 * @param marginTop the section's top margin, which the owner puts in the list's top padding
	 * @param underNavbar true when the list lies under the navbar: the header then shows below the
	 *            navbar, and below the category band when the section has one
	 * @param underNavbarRef the first cell of the list, which keeps the rows clear of the navbar
	 * @param categoryTemplate the section's categories template
	 * @param sectionIndex the section shown
	 * @param rtlmListener told when a release to load more ends
	 * @return the list, a child of this layout with RelativeLayout.LayoutParams filling it
	 */
	public AbsListView initUI(Context context, PullToRefreshListener ptrListener, AbsListViewType type,
			int marginTop, boolean underNavbar, View underNavbarRef,
			SettingsConstants.CategoryTemplate categoryTemplate, int sectionIndex,
			ReleaseToLoadMoreListener rtlmListener) {
		Resources res = context.getResources();
		mPtrListener = ptrListener;
		mRtlmListener = rtlmListener;
		mUnderNavbarRef = underNavbarRef;
		// Pull distance in pixels, counted from where the pull started, that arms the request on
		// release.
		mThreshold = res.getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);
		// A second initUI starts over: any running request is forgotten and loading more is on
		// again.
		mPtrRefreshed = false;
		mRtlmRefreshed = false;
		mNoMore = false;
		if (mListView != null) {
			// initUI again: the views of the first call make way for the new ones
			removeView(mListView);
			removeView(mHeader);
			removeView(mFooter);
		}

		// The list (LISTVIEW is the only kind so far)
		ListView listView = new ListView(context);
		UiUtils.reinitListView(listView);
		mListView = listView;
		mListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Added first, so the header and footer added after it draw over the list.
		addView(mListView);

		// The header shows where the first row shows: under the navbar and the category band
		int headerTop = marginTop;
		if (underNavbar) {
			headerTop += res.getDimensionPixelSize(R.dimen.navbar_height);
			// The band adds height only for CIRCLEBAND with subsections on and more than one of
			// them. Say a margin of 0, a navbar of 48 px and a band of 40 px: the header sits 88
			// px from the top.
			if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND
					&& Settings.getGbsettingsSectionsSubsectionsEnabled(sectionIndex)
					&& Settings.getGbsettingsSectionsSubsectionsCount(sectionIndex) > 1) {
				headerTop += res.getDimensionPixelSize(R.dimen.circleband_height);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_layout_indicator, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.pull_to_refresh_indicator_height));
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerParams.topMargin = headerTop;
		mHeader.setLayoutParams(headerParams);
		// Hidden until a gesture or a start method shows it.
		mHeader.setVisibility(View.GONE);
		addView(mHeader);

		mFooter = inflater.inflate(R.layout.pull_to_refresh_layout_indicator, this, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_refresh_text);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_refresh_progress);
		RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.pull_to_refresh_indicator_height));
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mFooter.setLayoutParams(footerParams);
		mFooter.setVisibility(View.GONE);
		addView(mFooter);

		GBLog.d(TAG, "List of section " + sectionIndex + " created, header at " + headerTop + "px");
		return mListView;
	}

	/**
	 * The list created by initUI, null before it.
	 */
	public AbsListView getAbsListView() {
		return mListView;
	}

	// =============================================================================================
	// Gestures

	/**
	 * Reads the gestures from every touch on the list before the list and its rows get it: the
	 * list's own listener misses the ACTION_DOWN that a clickable row takes. The list still
	 * scrolls as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mListView != null) {
			onListTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	private void onListTouch(MotionEvent event) {
		if (mPtrRefreshed || mRtlmRefreshed) {
			// One request at a time: no gesture until the running one is over
			return;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Every gesture begins from a clean state; the coordinates are the layout's own,
				// so they do not shift while the list scrolls.
				mDownY = event.getY();
				mPullingDown = false;
				mPullingUp = false;
				mPastThreshold = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				if (!mPullingDown && !mPullingUp) {
					// A pull starts once the finger moves down on a list at its top, or up on a
					// list at its end; until then the list only scrolls.
					if (y > mDownY && isListAtTop()) {
						mPullingDown = true;
					} else if (y < mDownY && !mNoMore && isListAtEnd()) {
						mPullingUp = true;
					} else {
						// The anchor follows the finger until a pull starts, so the distance
						// counts from where the list reached its top or end: scroll 300 px, then
						// pull 50 px more, and the pull is 50 px.
						mDownY = y;
						break;
					}
				}
				if (mPullingDown) {
					// Checked on every move: with a threshold of 80 px, a pull to 100 px that
					// comes back to 60 px before release does not refresh.
					showPullDown(y - mDownY >= mThreshold);
				} else {
					showPullUp(mDownY - y >= mThreshold);
				}
				break;
			case MotionEvent.ACTION_UP:
				endGesture(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				endGesture(false);
				break;
			default:
				break;
		}
	}

	private void endGesture(boolean released) {
		// Read, then cleared at once, so every branch leaves no pull half open for the next touch.
		boolean pullingDown = mPullingDown;
		boolean pullingUp = mPullingUp;
		boolean pastThreshold = mPastThreshold;
		mPullingDown = false;
		mPullingUp = false;
		mPastThreshold = false;
		if (released && pastThreshold && pullingDown) {
			startPullToRefresh();
		} else if (released && pastThreshold && pullingUp) {
			startReleaseToLoadMore();
		} else {
			// The indicator of a running request stays up.
			if (!mPtrRefreshed) {
				mHeader.setVisibility(View.GONE);
			}
			if (!mRtlmRefreshed) {
				mFooter.setVisibility(View.GONE);
			}
		}
	}

	private void showPullDown(boolean pastThreshold) {
		mPastThreshold = pastThreshold;
		mHeaderProgress.setVisibility(View.GONE);
		String text = getResources().getString(pastThreshold ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
		if (mLastUpdated != null) {
			text += "\n" + getResources().getString(R.string.pull_to_refresh_last_updated, mLastUpdated);
		}
		mHeaderText.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	private void showPullUp(boolean pastThreshold) {
		mPastThreshold = pastThreshold;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(pastThreshold ? R.string.release_to_load_more_release : R.string.release_to_load_more_pull);
		mFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * True while the first row of the list is shown whole.
	 */
	private boolean isListAtTop() {
		// An empty list counts as at its top, so it can still be refreshed; isListAtEnd says the
		// opposite, so an empty list never loads more.
		if (mListView.getChildCount() == 0) {
			return true;
		}
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		// The navbar cell is used only while it is a child of the list; otherwise the first child
		// stands for it.
		View first = (mUnderNavbarRef != null && mUnderNavbarRef.getParent() == mListView)
				? mUnderNavbarRef : mListView.getChildAt(0);
		// Measured against the top padding, where the section's margin lies: a first row even one
		// pixel above it is not at the top.
		return first.getTop() >= mListView.getPaddingTop();
	}

	/**
	 * True while the last row of the list is shown whole.
	 */
	private boolean isListAtEnd() {
		int count = mListView.getCount();
		if (count == 0 || mListView.getChildCount() == 0) {
			return false;
		}
		// The adapter's last position must be on screen and its bottom inside the bottom padding.
		if (mListView.getLastVisiblePosition() != count - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		return last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	// =============================================================================================
	// Requests

	/**
	 * Does what the end of a pull to refresh gesture does: shows the header as loading and tells
	 * the listener. Nothing happens while a refresh or a load more is running.
	 *
	 * @return true when the refresh started
	 */
	public boolean startPullToRefresh() {
		if (mPtrRefreshed || mRtlmRefreshed || mListView == null) {
			return false;
		}
		// Set before the listener is told, so a listener that calls hidePullToRefresh at once
		// leaves the refresh ended, and a start from inside it returns false.
		mPtrRefreshed = true;
		mFooter.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeader.setVisibility(View.VISIBLE);
		GBLog.d(TAG, "Pull to refresh");
		if (mPtrListener != null) {
			mPtrListener.onPullToRefresh(this);
		}
		return true;
	}

	/**
	 * Does what the end of a release to load more gesture does: shows the footer as loading and
	 * tells the listener. Nothing happens while a refresh or a load more is running, nor once
	 * setNoMore(true) said there is nothing more.
	 *
	 * @return true when the load started
	 */
	public boolean startReleaseToLoadMore() {
		if (mPtrRefreshed || mRtlmRefreshed || mNoMore || mListView == null) {
			return false;
		}
		mRtlmRefreshed = true;
		mHeader.setVisibility(View.GONE);
		mFooterText.setText(R.string.pull_to_refresh_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooter.setVisibility(View.VISIBLE);
		GBLog.d(TAG, "Release to load more");
		if (mRtlmListener != null) {
			mRtlmListener.onReleaseToLoadMore(this);
		}
		return true;
	}

	/**
	 * True from the start of a pull to refresh until hidePullToRefresh.
	 */
	public boolean isPtrRefreshed() {
		return mPtrRefreshed;
	}

	/**
	 * True from the start of a release to load more until hideReleaseToLoadMore.
	 */
	public boolean isRtlmRefreshed() {
		return mRtlmRefreshed;
	}

	/**
	 * Ends a pull to refresh and hides its header.
	 *
	 * @param success true when the refresh brought new data: the header then tells the time of
	 *            this update the next time it shows
	 */
	public void hidePullToRefresh(boolean success) {
		mPtrRefreshed = false;
		if (success) {
			// In the user's time format; a failed refresh keeps the previous time.
			mLastUpdated = DateFormat.getTimeFormat(getContext()).format(new Date());
		}
		// Before initUI only the flag changes.
		if (mHeader != null) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends a release to load more and hides its footer.
	 */
	public void hideReleaseToLoadMore() {
		mRtlmRefreshed = false;
		if (mFooter != null) {
			mFooterProgress.setVisibility(View.GONE);
			mFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns loading more off (true: the last page is shown) or on again.
	 */
	public void setNoMore(boolean noMore) {
		// A load already running goes on until hideReleaseToLoadMore; the flag only stops new
		// ones.
		mNoMore = noMore;
	}

	/**
	 * True when loading more is off.
	 */
	public boolean isNoMore() {
		return mNoMore;
	}
}
