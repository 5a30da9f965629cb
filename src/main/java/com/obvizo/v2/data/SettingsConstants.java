package com.obvizo.v2.data;

/**
 * The enumerated values of the settings file. Settings reads each one from its JSON string by a
 * case-insensitive match of the value's name ("article" is ARTICLE), and gives the first value of
 * the enum when the string is absent or unknown.
 */
public class SettingsConstants {

	/**
	 * The kind of content a section shows, from a section's "type".
	 */
	public enum ModuleType {
		/**
		 * NONE comes first so that an absent or unknown "type" falls back to it. A value put
		 * before it would become the default.
		 */
		NONE,
		ARTICLE,
		EVENT,
		PHOTO,
		SOUND,
		TWITTER,
		VIDEO,
		FACEBOOK,
		LIVE,
		SETTINGS,
		DOWNLOADS,
		CATEGORIES
	}

	/**
	 * The list template of a section ("template") or the template of its detail screen
	 * ("detail.template").
	 */
	public enum TemplateType {
		NONE,
		// List templates
		ARTICLE_GRID,
		VIDEO_GRID,
		EVENT_LIST_CLASSIC,
		FACEBOOK_LIST_CLASSIC,
		TWITTER_LIST_CLASSIC,
		TWITTER_LIST_PHOTO,
		TWITTER_LIST_NEWCLASSIC,
		TWITTER_LIST_NEWPHOTO,
		LIVE_RADIO_CLASSIC,
		LIVE_RADIOPLUS_CLASSIC,
		LIVE_VIDEO_CLASSIC,
		PHOTO_LIST_INSTAGRAM,
		DOWNLOADS_LIST_CLASSIC,
		SETTINGS_LIST_CLASSIC,
		// Detail templates
		ARTICLE_DETAIL_CLASSIC,
		VIDEO_DETAIL_CLASSIC,
		VIDEO_DETAIL_TOOLBARUP,
		EVENT_DETAIL_CLASSIC,
		SOUND_DETAIL_CLASSIC,
		TWITTER_DETAIL_CLASSIC,
		TWITTER_DETAIL_SWIPE
	}

	/**
	 * How a section shows its categories ("categories.template"): not at all, as a list screen,
	 * expanded under the section in the swipe menu, or as a band above the list.
	 */
	public enum CategoryTemplate {
		/**
		 * First, so an absent "categories.template" shows no categories.
		 */
		NONE,
		LIST,
		EXPANDABLE,
		CIRCLEBAND
	}

	/**
	 * The theme of a live player.
	 */
	public enum PlayerColor {
		/**
		 * First, so LIGHT is the default theme.
		 */
		LIGHT,
		DARK
	}

	/**
	 * The line drawn between two cells, or around a detail page's separator.
	 */
	public enum SeparatorType {
		NONE,
		PLAIN,
		DOTTED,
		DASHED
	}

	/**
	 * How often a live is on air ("scheduling.frequency").
	 */
	public enum ScheduleFrequency {
		/**
		 * First, so an absent frequency means a single airing.
		 */
		SINGLE,
		DAILY,
		WEEKLY,
		MONTHLY
	}

	/**
	 * The shape of a list cell's thumbnail.
	 */
	public enum ThumbFormat {
		/**
		 * First, so SQUARE is the default shape.
		 */
		SQUARE,
		RECTANGLE
	}

	/**
	 * The side of a list cell where its thumbnail sits.
	 */
	public enum ThumbPosition {
		LEFT,
		RIGHT
	}

	/**
	 * The kind of a detail toolbar's button ("detail.toolbar.buttons[j].type").
	 */
	public enum ToolbarButtonType {
		NONE,
		COMMENT,
		FAVORITE,
		SHARE
	}

	/**
	 * The sign drawn over a video cell's thumbnail.
	 */
	public enum VideoItem {
		/**
		 * First, so PLAY is drawn when the setting is absent.
		 */
		PLAY,
		CAMERA,
		DURATION
	}
}
