package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.activities.ArticleDetailActivity;
import com.obvizo.v2.activities.EventDetailActivity;
import com.obvizo.v2.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.activities.VideoDetailClassicActivity;
import com.obvizo.v2.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarFragment;
import com.obvizo.v2.fragments.articles.ArticleListGrid;
import com.obvizo.v2.fragments.video.VideoListGrid;
import com.obvizo.v2.fragments.categories.CategoriesList;
import com.obvizo.v2.fragments.downloads.DownloadsListClassic;
import com.obvizo.v2.fragments.photos.PhotoListInstagram;
import com.obvizo.v2.fragments.settings.SettingsListClassic;
import com.obvizo.v2.fragments.events.EventListClassic;
import com.obvizo.v2.fragments.facebook.FacebookListClassic;
import com.obvizo.v2.fragments.live.LivePlusRadioClassic;
import com.obvizo.v2.fragments.live.LiveRadioClassic;
import com.obvizo.v2.fragments.live.LiveVideoClassic;
import com.obvizo.v2.fragments.twitter.TweetDetailSwipeFragment;
import com.obvizo.v2.fragments.twitter.TwitterListClassic;
import com.obvizo.v2.fragments.twitter.TwitterListNewClassic;
import com.obvizo.v2.fragments.twitter.TwitterListNewPhoto;
import com.obvizo.v2.fragments.twitter.TwitterListPhoto;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;

/**
 * Knows which screen shows what: the fragment of a section (by its type and templates) and the
 * detail activity of a section's items.
 */
public class NavigationAndDetailsFactory {

	private static final String TAG = "NavigationAndDetailsFactory";

	/**
	 * Keys of the extras of a detail activity's intent.
	 */
	private static final String EXTRA_ITEMS = "items";
	/**
	 * These must match the literals that ArticleDetailActivity reads back: "items", "selectedItem"
	 * and "sectionIndex".
	 */
	private static final String EXTRA_SELECTED_ITEM = "selectedItem";
	private static final String EXTRA_SECTION_INDEX = "sectionIndex";

	/**
	 * The fragment that shows a section, or one category of it.
	 *
	 * A section whose categories are shown as a list (categories template LIST) first shows the
	 * list of its categories; the category picked there is then shown by the fragment of the
	 * section's kind with that subsection index. A section of a kind that has no fragment yet gets
	 * a plain SimpleNavbarFragment (its navbar only).
	 *
	 * @param sectionIndex the section
	 * @param subsectionIndex the category to show, -1 for the whole section
	 */
	public static Fragment createSectionFragment(int sectionIndex, int subsectionIndex) {
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionIndex);
		GBLog.d(TAG, "Fragment of section " + sectionIndex + " (" + subsectionIndex + "), type " + type);

		// The list appears only when the whole section is asked for. A category picked in it
		// (index 0 or more) skips this check, otherwise picking it would show the list again.
		if (subsectionIndex < 0 && hasCategoriesList(sectionIndex)) {
			return new CategoriesList(sectionIndex, subsectionIndex);
		}

		switch (type) {
		case CATEGORIES:
			// A section whose only content is its categories lists them
			return new CategoriesList(sectionIndex, subsectionIndex);
		case ARTICLE:
			return new ArticleListGrid(sectionIndex, subsectionIndex);
		case VIDEO:
			return new VideoListGrid(sectionIndex, subsectionIndex);
		case FACEBOOK:
			return new FacebookListClassic(sectionIndex, subsectionIndex);
		case EVENT:
			return new EventListClassic(sectionIndex, subsectionIndex);
		case SETTINGS:
			return new SettingsListClassic(sectionIndex, subsectionIndex);
		case DOWNLOADS:
			// Downloads takes no category index.
			return new DownloadsListClassic(sectionIndex);
		case PHOTO:
			return new PhotoListInstagram(sectionIndex, subsectionIndex);
		case LIVE:
			// A live section has no categories: its template tells the radio, radio plus or video player
			switch (Settings.getGbsettingsSectionsTemplate(sectionIndex)) {
			case LIVE_RADIOPLUS_CLASSIC:
				return new LivePlusRadioClassic(sectionIndex);
			case LIVE_VIDEO_CLASSIC:
				return new LiveVideoClassic(sectionIndex);
			default:
				// Any template other than radio plus or video gets the radio player.
				return new LiveRadioClassic(sectionIndex);
			}
		case TWITTER:
			switch (Settings.getGbsettingsSectionsTemplate(sectionIndex)) {
			case TWITTER_LIST_PHOTO:
				return new TwitterListPhoto(sectionIndex, subsectionIndex);
			case TWITTER_LIST_NEWCLASSIC:
				return new TwitterListNewClassic(sectionIndex, subsectionIndex);
			case TWITTER_LIST_NEWPHOTO:
				return new TwitterListNewPhoto(sectionIndex, subsectionIndex);
			case TWITTER_DETAIL_SWIPE:
				// The section's tweets shown one page each
				return new TweetDetailSwipeFragment(sectionIndex);
			default:
				// Any other Twitter template gets the classic list.
				return new TwitterListClassic(sectionIndex, subsectionIndex);
			}
		// Also reached by kinds that only have a detail activity, such as SOUND.
		default:
			GBLog.w(TAG, "No fragment for the sections of type " + type + " yet");
			return new SimpleNavbarFragment(sectionIndex, subsectionIndex);
		}
	}

	/**
	 * True when the section shows its categories as a list screen: its categories are enabled, it
	 * has more than one (as the swipe menu counts them) and its categories template is LIST.
	 */
	private static boolean hasCategoriesList(int sectionIndex) {
		// A section with a single category skips the list and shows that category through the
		// section's own fragment.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(sectionIndex)
				&& Settings.getGbsettingsSectionsSubsectionsCount(sectionIndex) > 1
				&& Settings.getGbsettingsSectionsCategoriesTemplate(sectionIndex) == SettingsConstants.CategoryTemplate.LIST;
	}

	/**
	 * The intent of the activity that shows the details of a section's items, starting at one of
	 * them: the items travel as "items", with "selectedItem" (the index of the one to show first)
	 * and "sectionIndex".
	 *
	 * @param activity the activity that starts the detail activity
	 * @param sectionIndex the section the items belong to
	 * @param items the items the detail activity pages through
	 * @param selected the index in items of the item to show first
	 * @return the intent, or null when the section's kind has no detail activity
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Activity activity, int sectionIndex,
			ArrayList<GBItem> items, int selected) {
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionIndex);
		Class<?> detailClass = null;
		switch (type) {
		case ARTICLE:
			detailClass = ArticleDetailActivity.class;
			break;
		case VIDEO:
			// Any other video detail template gets the classic activity.
			detailClass = Settings.getGbsettingsSectionDetailTemplate(sectionIndex) == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP
					? VideoDetailToolbarUpActivity.class : VideoDetailClassicActivity.class;
			break;
		case EVENT:
			detailClass = EventDetailActivity.class;
			break;
		case SOUND:
			detailClass = SoundPodcastDetailActivity.class;
			break;
		case TWITTER:
			// Other Twitter detail templates leave detailClass null, so they get no intent.
			if (Settings.getGbsettingsSectionDetailTemplate(sectionIndex) == SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC) {
				detailClass = TweetDetailActivity.class;
			}
			break;
		default:
			// Each kind of section adds its detail activity here, by its detail template
			break;
		}

		// Callers must check for null before starting the activity.
		if (detailClass == null) {
			GBLog.w(TAG, "No detail activity for the items of section " + sectionIndex + " (type " + type + ")");
			return null;
		}

		Intent intent = new Intent(activity, detailClass);
		// putParcelableArrayListExtra requires GBItem to be Parcelable.
		intent.putParcelableArrayListExtra(EXTRA_ITEMS, items);
		intent.putExtra(EXTRA_SELECTED_ITEM, selected);
		intent.putExtra(EXTRA_SECTION_INDEX, sectionIndex);
		return intent;
	}
}
