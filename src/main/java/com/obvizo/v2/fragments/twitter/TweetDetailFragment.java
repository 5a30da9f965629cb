/*
 * Shows one tweet passed in through the fragment arguments, styled with its section's colors and
 * fonts. The two-argument constructor stores the section index and the tweet in the arguments, and
 * onCreate reads them back. onCreateView fills the layout's text and image views and wires the
 * retweet button. The retweet goes through TwitterSharer: with no signed-in user it only starts
 * the sign-in, otherwise it runs the share task and toasts success or error.
 */
package com.obvizo.v2.fragments.twitter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.sharing.TwitterSharer;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.utils.UiUtils;

/**
 * One tweet's page: the author's picture, name and account, the text, the date, the tweet's
 * picture (when it has one) and a retweet button, which starts the Twitter sign-in first when
 * the user is not signed in.
 */
public class TweetDetailFragment extends Fragment {

	private static final String TAG = "TweetDetailFragment";

	/**
	 * These keys are shared by the constructor and onCreate; changing one side alone loses the
	 * value.
	 */
	private static final String SECTION_INDEX_BUNDLE = "sectionIndex";
	private static final String TWEET_BUNDLE = "tweet";

	private int mSectionIndex;
	private GBTwitter mTweet;

	public TweetDetailFragment() {}

	/**
	 * The values go into the arguments rather than fields, so they come back when the system
	 * recreates the fragment through the empty constructor.
	 */
	public TweetDetailFragment(int sectionIndex, GBTwitter tweet) {
		Bundle args = new Bundle();
		args.putInt(SECTION_INDEX_BUNDLE, sectionIndex);
		args.putParcelable(TWEET_BUNDLE, tweet);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by the two-argument constructor, because getArguments() is
		// null otherwise.
		mSectionIndex = getArguments().getInt(SECTION_INDEX_BUNDLE);
		mTweet = getArguments().getParcelable(TWEET_BUNDLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tweet_detail_fragment, container, false);
		// The section's list background color gets the section's opacity through
		// UiUtils.addOpacity.
		v.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionIndex),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionIndex)));

		// The author and the text in the title font, the account and the date in the subtitle font
		String titleFont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionIndex);
		int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionIndex);
		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionIndex);
		String subtitleFont = Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionIndex);
		int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionIndex);
		int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionIndex);
		showText(v, R.id.tweet_author, mTweet.getAuthor(), titleFont, titleSize, titleColor);
		showText(v, R.id.tweet_text, mTweet.getContent(), titleFont, titleSize, titleColor);
		showText(v, R.id.tweet_account, mTweet.getAuthorAccount(), subtitleFont, subtitleSize, subtitleColor);
		showText(v, R.id.tweet_date, mTweet.getLongDateString(), subtitleFont, subtitleSize, subtitleColor);

		DataManager.instance().loadItemImage(mTweet.getThumbnail(), (ImageView) v.findViewById(R.id.tweet_thumbnail), null);
		ImageView image = (ImageView) v.findViewById(R.id.tweet_image);
		// A tweet without a large picture has its image view set to GONE, so the view takes no
		// space at all.
		if (mTweet.getLargeThumbnail() != null) {
			DataManager.instance().loadItemImage(mTweet.getLargeThumbnail(), image, null);
		} else {
			image.setVisibility(View.GONE);
		}

		v.findViewById(R.id.tweet_retweet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View button) {
				TwitterSharer twitterSharer = TwitterSharer.getInstance();
				// When the user is not signed in, this only starts the sign-in and returns. The
				// user has to press retweet again afterwards.
				if (!twitterSharer.isLoggedOnTwitter()) {
					twitterSharer.doLoginToTwitter(getActivity());
					return;
				}
				new TwitterSharer.DoShareTwitterAsyncTask(new TwitterSharer.TwitterSharerListener() {
					@Override
					public void tweetSuccessfull() {
						Toast.makeText(button.getContext(), Languages.getSuccessTitle(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void tweetError() {
						Toast.makeText(button.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					}
				}).execute("retweet", mTweet.getUnformattedId());
			}
		});
		return v;
	}

	/**
	 * Applies text, typeface and color to one TextView. A size of 0 or less keeps the layout's
	 * size, and a positive size goes to setTextSize, which reads it in sp.
	 */
	private static void showText(View v, int id, String text, String fontUrl, int size, int color) {
		TextView view = (TextView) v.findViewById(id);
		view.setText(text);
		view.setTypeface(DataManager.instance().getTypeface(fontUrl));
		if (size > 0) {
			view.setTextSize(size);
		}
		view.setTextColor(color);
	}
}
