/*
 * Holds the string constants for a link between web content and native code: command names for
 * custom URLs, ready-made "javascript:" call patterns for reporting results back, and regular
 * expressions that pull named values out of a URL query. Patterns with %s placeholders are meant
 * for String.format, and the EXTRACT_* regexes return their value in capture group 1. The three
 * nested enums come with string-to-enum mappers that fall back to a default value on any unknown
 * input.
 */
package com.obvizo.v2.fragments.plugin;

public class PluginConstants {
	
	/**
	 * Network state codes are held as strings, not ints, so callers must compare them with equals
	 * rather than ==.
	 */
	public static final String REACHABILITY_NONE      = "0";
	public static final String REACHABILITY_MOBILE    = "1";
	public static final String REACHABILITY_WIFI      = "2";
	
	public static final String PREFERENCE_NAME        = "preferences_name";
	/**
	 * Joins two parts with an underscore, e.g. String.format("%s_%s", "a", "b") gives "a_b".
	 */
	public static final String PREFERENCE_PATTERN     = "%s_%s";
	
	public static final String baseUrlScheme                             = "obvizo://";
	public static final String navigationPushUrlScheme                   = "navigate.push";	
	public static final String navigationModalUrlScheme                  = "navigate.modal";
	public static final String navigationBackUrlScheme                   = "navigate.back";
	public static final String goToSectionUrlScheme                      = "gotosection";
	public static final String createSectionUrlScheme                    = "createsection";
	public static final String alertUrlScheme                            = "alert";
	public static final String externalBrowserUrlScheme                  = "openExternal";
	public static final String openAppUrlScheme                          = "openapp";
	public static final String downloadAppUrlScheme                      = "/apps/download";
	/**
	 * Ends in "id=", so a package name appended to it forms a complete store page address.
	 */
	public static final String googlePlayUrlScheme						 = "https://play.google.com/store/apps/details?id=";
	public static final String marketAppUrlScheme						 = "market://";
	public static final String itunesUrlScheme							 = "itunes.apple.com";
	public static final String mailUrlScheme                             = "mailto:";
	public static final String smsUrlScheme                              = "sms:";
	public static final String telUrlScheme                              = "tel:";
	public static final String shareUrlScheme                            = "share";
	public static final String mapUrlScheme 							 = "maps";
	public static final String mapsPrefix								 = "http://maps.google.com/";
	/**
	 * Used as a prefix, "http" also matches "https" strings and mapsPrefix.
	 */
	public static final String browserUrlScheme 						 = "http";
	public static final String authenticateUrlScheme                     = "authenticate";
	public static final String getLocationUrlScheme                      = "getlocation";
	public static final String getReachabilityUrlScheme                  = "getreachability";
	public static final String setPreferenceUrlScheme                    = "setpreference";
	public static final String getPreferenceUrlScheme                    = "getpreference";
	public static final String hTTPRequestUrlScheme                      = "request";
	public static final String getMediaUrlScheme                         = "getmedia";
	public static final String getPlayingLivePlusSectionParamsUrlScheme  = "getplayingliveplussectionparams";

	/**
	 * Each Callback constant is a bare function name, and its Pattern twin wraps that name as a
	 * javascript: call ready to load.
	 */
	public static final String alertDidConfirmCallback   = "gbAlertDidConfirm";
	public static final String alertDidConfirmPattern    = "javascript:gbAlertDidConfirm();";
	public static final String alertDidCancelCallback    = "gbAlertDidCancel";
	public static final String alertDidCancelPattern     = "javascript:gbAlertDidCancel();";
	
	public static final String eventPluginDidLoadCallback            = "gbPluginDidLoad";
	public static final String eventPluginDidLoadPattern             = "javascript:gbPluginDidLoad();";
	public static final String eventViewWillAppearCallback           = "gbViewWillAppear";
	public static final String eventViewWillAppearPattern            = "javascript:gbViewWillAppear();";
	public static final String eventViewWillDisappearCallback        = "gbViewWillDisappear";
	public static final String eventViewWillDisappearPattern         = "javascript:gbViewWillDisappear();";
	public static final String eventViewDidAppearCallback            = "gbViewDidAppear";
	public static final String eventViewDidAppearPattern             = "javascript:gbViewDidAppear();";
	public static final String eventViewDidDisappearCallback         = "gbViewDidDisappear";
	public static final String eventViewDidDisappearPattern          = "javascript:gbViewDidDisappear();";
	public static final String eventAppDidBecomeActiveCallback       = "gbAppDidBecomeDidBecomeActive";
	public static final String eventAppDidBecomeActivePattern        = "javascript:gbAppDidBecomeDidBecomeActive();";
	public static final String eventAppWillEnterBackgroundCallback   = "gbAppWillEnterBackground";
	public static final String eventAppWillEnterBackgroundPattern    = "javascript:gbAppWillEnterBackground();";

	public static final String getLocationDidSuccessCallback      = "gbDidSuccessGetLocation";
	/**
	 * Each %s sits inside single quotes, so arguments reach the script as string literals and must
	 * not contain an unescaped quote; String.format(pattern, "1.5", "2.5") gives
	 * "javascript:gbDidSuccessGetLocation('1.5', '2.5');".
	 */
	public static final String getLocationDidSuccessPattern       = "javascript:gbDidSuccessGetLocation('%s', '%s');";
	public static final String getLocationDidFailCallback         = "gbDidFailGetLocation";
	public static final String getLocationDidFailPattern          = "javascript:gbDidFailGetLocation('%s');";

	public static final String getReachabilityDidSuccessCallback  = "gbDidSuccessGetReachability";
	public static final String getReachabilityDidSuccessPattern   = "javascript:gbDidSuccessGetReachability('%s');";

	public static final String getPreferenceDidSuccessCallback    = "gbDidSuccessGetPreference";
	public static final String getPreferenceDidSuccessPattern     = "javascript:gbDidSuccessGetPreference('%s', '%s');";
	
	public static final String hTTPRequestDidSuccessCallback      = "gbRequestDidSuccess";
	/**
	 * The request patterns, success, cached success and failure, each take exactly three
	 * arguments.
	 */
	public static final String hTTPRequestDidSuccessPattern       = "javascript:gbRequestDidSuccess('%s', '%s', '%s');";
	public static final String hTTPRequestDidSuccessWithCacheCallback      = "gbRequestDidSuccessWithCache";
	public static final String hTTPRequestDidSuccessWithCachePattern       = "javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');";
	public static final String hTTPRequestDidFailCallback         = "gbRequestDidFail";
	public static final String hTTPRequestDidFailPattern          = "javascript:gbRequestDidFail('%s', '%s', '%s');";
	
	/**
	 * These two have only bare names, with no ready-made javascript: pattern.
	 */
	public static final String authenticateDidSuccessCallback     = "gbDidSuccessAuthentication";
	public static final String authenticateDidFailCallback        = "gbDidFailAuthentication";
	
	public static final String getMediaDidSuccessCallback         = "gbDidSuccessGetMedia";
	public static final String getMediaDidSuccessPattern          = "javascript:gbDidSuccessGetMedia('%s', '%s');";
	public static final String getMediaDidFailCallback            = "gbDidFailGetMedia";
	public static final String getMediaDidFailPattern             = "javascript:gbDidFailGetMedia('%s');";
	
	public static final String getPlayingLivePLusParamsDidSuccessCallback     = "gbDidSuccessGetPlayingLivePlusParams";
	public static final String getPlayingLivePLusParamsDidSuccessPattern      = "javascript:gbDidSuccessGetPlayingLivePlusParams('%s');";
	
	public static final String EXTRACT_TITLE = ".*[?&]title=([^&]+)";
	/**
	 * Has no leading .*, so it anchors on "sms:" itself; "sms:123?body=x" yields "123".
	 */
	public static final String EXTRACT_SMS = "sms:([^&\\?]+)";
	public static final String EXTRACT_LINK = ".*[?&]link=([^&]+)";
	public static final String EXTRACT_URL = ".*[?&]url=([^&]+)";
	public static final String EXTRACT_URLANDROID = ".*[?&]urlAndroid=([^&]+)";
	public static final String EXTRACT_ID = ".*[?&]id=([^&]+)";
	public static final String EXTRACT_KEY = ".*[?&]key=([^&]+)";
	public static final String EXTRACT_VALUE = ".*[?&]value=([^&]+)";
	public static final String EXTRACT_TEXT = ".*[?&]text=([^&]+)";
	public static final String EXTRACT_TAG = ".*[?&]tag=([^&]+)";
	public static final String EXTRACT_TYPE = ".*[?&]type=([^&]+)";
	public static final String EXTRACT_MESSAGE = ".*[?&]message=([^&]+)";
	public static final String EXTRACT_BODY = ".*[?&]body=([^&]+)";
	public static final String EXTRACT_METHOD = ".*[?&]method=([^&]+)";
	public static final String EXTRACT_PARAMS = ".*[?&]params=([^&]+)";
	public static final String EXTRACT_CACHE = ".*[?&]cache=([^&]+)";
	/**
	 * With find(), "a/b/c.jpg?x=1" yields "c.jpg". The greedy .* stops at the last slash anywhere
	 * in the string, so "a/c.jpg?u=x/y" yields "y".
	 */
	public static final String EXTRACT_FILENAME = ".*/([^\\?]+)";
	public static final String EXTRACT_SCHEME = ".*[?&]scheme=([^&]+)";
	public static final String EXTRACT_SOURCE = ".*[?&]source=([^&]+)";
	public static final String EXTRACT_SERVICES = ".*[?&]services=([^&]+)";
	public static final String EXTRACT_SKIP = ".*[?&]skip=([^&]+)";
	public static final String EXTRACT_PAGE = ".*[?&]page=([^&]+)";
	public static final String EXTRACT_TEMPLATE = ".*[?&]template=([^&]+)";
	
	
	public static final String SKIP_DEFAULT = "YES";
	/**
	 * "all" is also the string that GBAuthenticateServiceWithString maps to
	 * GBAuthenticateServiceAll.
	 */
	public static final String SERVICES_DEFAULT = "all";
	/**
	 * Needs the trailing slash: "section/12/" yields "12", while "section/12" does not match.
	 */
	public static final String EXTRACT_SECTION_ID = "section/(\\d+)/";
	
	/**
	 * Takes address, subject and body in that order. String.format does no encoding, so an &
	 * inside the subject would split the query.
	 */
	public static final String mailUrlPattern = "mailto:%s?subject=%s&body=%s";
	
	public static enum GBGetMediaType {
		GBGetMediaTypePhoto,
		GBGetMediaTypeVideo,
	}

	public static enum GBGetMediaSource {
		GBGetMediaSourceAll,
		GBGetMediaSourceCamera,
		GBGetMediaSourceLibrary,
	}

	public static enum GBAuthenticateService {
		GBAuthenticateServiceAll,
		GBAuthenticateServiceFacebook,
		GBAuthenticateServiceTwitter,
	}
	
	/**
	 * Matching is exact and case-sensitive, and every input other than "video" gives Photo. A null
	 * argument throws NullPointerException, because equals is called on it.
	 */
	public static GBGetMediaType GBGetMediaTypeWithString(String string) {
		return  string.equals("photo") ? GBGetMediaType.GBGetMediaTypePhoto :
				string.equals("video") ? GBGetMediaType.GBGetMediaTypeVideo :
				GBGetMediaType.GBGetMediaTypePhoto;
	}

	/**
	 * "Camera" with a capital letter, or any other unknown value, falls back to All. A null
	 * argument throws NullPointerException.
	 */
	public static GBGetMediaSource GBGetMediaSourceWithString(String string) {
		return  string.equals("all") ? GBGetMediaSource.GBGetMediaSourceAll :
				string.equals("camera") ? GBGetMediaSource.GBGetMediaSourceCamera :
				string.equals("library") ? GBGetMediaSource.GBGetMediaSourceLibrary :
				GBGetMediaSource.GBGetMediaSourceAll;				
	}

	/**
	 * The rules are the same as for media source: exact lowercase match, All for anything else,
	 * and NullPointerException on null.
	 */
	public static GBAuthenticateService GBAuthenticateServiceWithString(String string) {
		return  string.equals("all") ? GBAuthenticateService.GBAuthenticateServiceAll :
				string.equals("facebook") ? GBAuthenticateService.GBAuthenticateServiceFacebook :
				string.equals("twitter") ? GBAuthenticateService.GBAuthenticateServiceTwitter :
				GBAuthenticateService.GBAuthenticateServiceAll;			
	}
		
}
