package com.obvizo.v2;

/**
 * Names of the shared preferences files and keys that several classes read and write.
 */
public class CommonConstants {

	/** Preferences file holding the social network login states. */
	public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_SOCIAL_NETWORKS";
	/** Key (in SOCIAL_NETWORK_SHARED_PREFERENCES) set while the user is logged in on Facebook. */
	public static final String FACEBOOK_SHARED_PREFERENCES = "facebookLoggedIn";

	/** Key (in the "GB_CURRENT_PLAYER_PLAYING" file) of the params file name of the live that plays. */
	public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";

	/** Preferences file of the stats manager. */
	public static final String STATS_SHARED_PREFERENCES = "GB_STATS";
	/** Key (in STATS_SHARED_PREFERENCES) of the id this device sends with its stats and push registration. */
	public static final String DEVICE_ID_SHARED_PREFERENCES = "deviceId";
}
