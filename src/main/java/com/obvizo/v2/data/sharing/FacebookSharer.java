package com.obvizo.v2.data.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.stats.GBSocialUser;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSharer {

	//////////////////////////////////////////////////////////////////////////
	////////////////////////// Variable Definitions //////////////////////////
	//////////////////////////////////////////////////////////////////////////
	
    private static final String TAG = "FacebookSharer";
    private static FacebookSharer singleFacebookSharer = new FacebookSharer() ;
    
    /**
     * Request code used for the login activity result of a fresh session.
     */
    public static final int REAUTHORIZE_CODE = 100 ;
    /**
     * Permissions required by checkForPermissions; all of them are requested together as publish
     * permissions.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_stream", "read_stream", "user_birthday", "user_relationships", "user_likes", "publish_actions") ;
    
    private Session mFacebookSession ;
    /**
     * Static and shared by every login, written only by doLoginFacebookUsingSharerStatusCallback.
     */
    private static FacebookSharerListener mFacebookChangesListener ;
    private Activity mActivityWhoLoggedIn ;

    //////////////////////////////////////////////////////////////////////////
  	////////////////////////// Constructor and Accessor //////////////////////
  	//////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor
     */
    private FacebookSharer() {}

    /**
     * Get the single instance of this class
     * @return
     */
    public static FacebookSharer getInstance()
    {
        // The field is initialised eagerly, so this branch runs only if it is set to null
        // elsewhere. That means the logging setting below is skipped on the normal path.
        if (singleFacebookSharer == null)
        {
            singleFacebookSharer = new FacebookSharer();
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS); // TODO Disable DEBUG INFO
        }
        return singleFacebookSharer;
    }
    
    
    //////////////////////////////////////////////////////////////////////////
  	////////////////////////// Facebook Interactions /////////////////////////
  	//////////////////////////////////////////////////////////////////////////
    
    /**
     * Use Facebook SDK to open a Facebook session :
     * First try to login silently from token from cache,
     * and if that fails use the opened session mechanism or
     * login through Facebook App if facebook app is installed.
     * @param activity
     * @param callback
     */
    public void doLoginFacebook(Activity activity, Session.StatusCallback callback)
    {
    	mFacebookSession = new Session(activity) ;
    	Session.setActiveSession(mFacebookSession);
    	
    	// A cached token is opened without asking for permissions again. A fresh session opens
    	// with the read permission list and REAUTHORIZE_CODE so the activity result can be routed
    	// back. Otherwise openActiveSession is allowed to show the login UI.
    	if (mFacebookSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
    		mFacebookSession.openForRead(new Session.OpenRequest(activity).setCallback(callback));
        } else if (!mFacebookSession.isOpened() && !mFacebookSession.isClosed()) {
            mFacebookSession.openForRead(new Session.OpenRequest(activity)
                  .setPermissions(Arrays.asList("basic_info", "read_stream", "user_birthday", "user_likes", "user_relationships"))
                  .setCallback(callback).setRequestCode(REAUTHORIZE_CODE));
        } else {
            Session.openActiveSession(activity, true, callback);
        }
    	
    	// Stored for setDontWantToConnectWithFacebook, setFBSocialUser and checkForPermissions,
    	// which all need it non-null.
    	mActivityWhoLoggedIn = activity ;
    }
    
    /**
     * Use Facebook SDK to open a Facebook session :
     * First try to login silently from token from cache,
     * and if that fails use the opened session mechanism or
     * login through Facebook App if facebook app is installed.
     * Use SharerStatusCallBack method to be able to tell other classes
     * when facebook login success
     * @param activity
     * @param listener
     */
    public void doLoginFacebookUsingSharerStatusCallback(Activity activity, FacebookSharerListener listener)
    {
    	// Static, so the last listener given replaces any earlier one across the whole app.
    	mFacebookChangesListener = listener ;
    	mFacebookSession = new Session(activity) ;
    	Session.setActiveSession(mFacebookSession);
    	if (mFacebookSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
    		mFacebookSession.openForRead(new Session.OpenRequest(activity).setCallback(new SessionStatusCallback()));
        } else if (!mFacebookSession.isOpened() && !mFacebookSession.isClosed()) {
            mFacebookSession.openForRead(new Session.OpenRequest(activity)
                  .setPermissions(Arrays.asList("basic_info", "read_stream", "user_birthday", "user_likes", "user_relationships"))
                  .setCallback(new SessionStatusCallback()).setRequestCode(REAUTHORIZE_CODE));
        } else {
            Session.openActiveSession(activity, true, new SessionStatusCallback());
        }
    	
    	mActivityWhoLoggedIn = activity ;
    }
    
    private class SessionStatusCallback implements Session.StatusCallback
    {

		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			GBLog.d(TAG, "default session status callback called") ;
			if (mFacebookChangesListener != null)
			{
				// Only the OPENED state triggers the UI update and social user creation; every
				// other state is ignored.
				if (state == SessionState.OPENED)
				{
					mFacebookChangesListener.updateUIAfterFacebookLogin() ;
					// Needs mActivityWhoLoggedIn, which is set after the open call returns, so it
					// is set before this callback runs only if the callback is asynchronous.
					setFBSocialUser(null) ;
				}
			}
		}
    	
    }
    
    /**
     * Do logout of Facebook using Facebook SDK
     * @param activityLoggedOut : Activity used to access the shared preferences
     */
    public void doLogoutFacebook(Activity activityLoggedOut)
    {
    	mActivityWhoLoggedIn = activityLoggedOut ;
    	
    	// The active session, not the one created at login, decides what is closed.
    	mFacebookSession = Session.getActiveSession() ;
    	
    	// With no session the preference is still cleared. An already closed session leaves the
    	// preference unchanged.
    	if (mFacebookSession == null)
    		setDontWantToConnectWithFacebook() ;
    	else if (!mFacebookSession.isClosed()) 
    	{
    		setDontWantToConnectWithFacebook() ;
    		mFacebookSession.closeAndClearTokenInformation() ;
    	}
    }
    
    /**
     * Set the preference that you don't want to be connected on Facebook
     * from the app anymore
     */
    private void setDontWantToConnectWithFacebook()
    {
    	SharedPreferences socialNetworkPrefs = mActivityWhoLoggedIn.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE) ;
    	SharedPreferences.Editor editor = socialNetworkPrefs.edit() ;
    	editor.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, false) ;
    	// commit() writes synchronously on the calling thread.
    	editor.commit() ;
    }
    
    /**
     * Check if User is logged in to Facebook
     * @return : True if logged in, false otherwise
     */
    public boolean isLoggedOnFacebook()
    {
    	mFacebookSession = Session.getActiveSession() ;
    	return mFacebookSession != null && mFacebookSession.isOpened() ;
    }
    
    /**
     * Share text message on user's Facebook wall
     * @param sentence
     * @param url : optional link to attach, may be null
     */
    public void doShareFacebook(String sentence, String url)
    {
    	mFacebookSession = Session.getActiveSession() ;
    	// Silently does nothing when there is no open session.
    	if (mFacebookSession != null && mFacebookSession.isOpened()) 
    	{	
    		Bundle params = new Bundle();
    		params.putString("message", sentence);
    		// A null url posts the message without a link.
    		if (url != null)
    			params.putString("link", url);

    		Request postRequest = new Request(mFacebookSession, "/me/feed", params, HttpMethod.POST, new Request.Callback() {
    			public void onCompleted(Response response) {
    				GBLog.d("Facebook Sharer", response.toString());
    			}
    		});
    		RequestAsyncTask task = new RequestAsyncTask(postRequest);
    		task.execute();
    	}
    }
    
    /**
     * Call Facebook to get the number of LIKE associated with each URL of a list
     * @param urlList
     * @param listener
     */
    public void getNbLikesOnUrl(List<String> urlList, final FacebookSharerLikesListener listener) 
    {
    	// Null or empty input returns without calling the listener.
    	if (urlList == null || urlList.size() == 0)
    		return ;
    	
    	String fqlQueryFacebook = getBeginingOfGetNbLikesQuery(urlList.get(0)) ;
    	
    	int i = 1 ;
    	while (i < urlList.size()) 
    	{
    		fqlQueryFacebook = addUrlToNbLikesQuery(urlList.get(i), fqlQueryFacebook) ;
    		i++ ;
    	}

        Bundle params = new Bundle();
        params.putString("q", fqlQueryFacebook);
        mFacebookSession = Session.getActiveSession();
        Request request = new Request(mFacebookSession, "/fql", params, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                GBLog.v(TAG, "Result: " + response.toString());
                ArrayList<Integer> nbLikes = new ArrayList<Integer>() ;
                try
                {
                	// Counts are appended in response order, with no per-URL key. On any parse
                	// failure the partial list collected so far is still delivered below.
                	JSONArray jsonItemsArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                	for (int i = 0; i < jsonItemsArray.length(); i++)
                	{
                		JSONObject jsonItem = jsonItemsArray.getJSONObject(i);
                		nbLikes.add(jsonItem.getInt("total_count")) ;
                	}
                }
                catch (Exception e)
                {
                	GBLog.d(TAG, e.toString());
                }
                // Always called, even on error, so callers must accept a list shorter than urlList
                // (possibly empty).
                listener.updateNbLikes(nbLikes) ;
            }
        });
        Request.executeBatchAsync(request);
    }
    
    /**
     * Get the begining of the query to get the number of likes.
     * Adds the first URL to that request
     * @param url
     * @return
     */
    private String getBeginingOfGetNbLikesQuery(String url)
    {
    	// The URL is concatenated inside single quotes as is; a quote in the URL changes the query
    	// text.
    	return "SELECT total_count FROM link_stats WHERE url = '" + url + "'" ;
    }
    
    /**
     * Add Url to query for Nb Likes query string
     * @param url
     * @param query
     * @return
     */
    private String addUrlToNbLikesQuery(String url, String query)
    {
    	// Each further URL is OR'ed in, e.g. two URLs give "... WHERE url = 'a' OR url = 'b'".
    	return query + " OR url = '" + url + "'" ;
    }
    
    /**
     * Get Is Liked Status of a list of items
     * @param graphUrlList
     * @param listener
     */
    public void getAreLikesItems(List<String> graphUrlList, final FacebookSharerLikesListener listener)
    {
    	// Null or empty input returns without calling the listener.
    	if (graphUrlList == null || graphUrlList.size() == 0)
    		return ;

        String fqlQueryFacebook = getAreLikedJsonQueryString(graphUrlList);
        Bundle params = new Bundle();
        params.putString("q", fqlQueryFacebook);
        mFacebookSession = Session.getActiveSession();
        Request request = new Request(mFacebookSession, "/fql", params, HttpMethod.GET, new Request.Callback() {
        	
        	@Override
        	public void onCompleted(Response response) 
        	{
        		GBLog.v(TAG, "Result: " + response.toString());
        		ArrayList<Boolean> areLikedList = new ArrayList<Boolean>();
        		// LinkedHashMap keyed by sub-query index, so answers can be matched back to input
        		// positions whatever order they come in.
        		LinkedHashMap<Integer, Boolean> areLikedMap = new LinkedHashMap<Integer, Boolean>() ;

        		try
        		{
        			JSONArray queryResponsesArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");

        			for (int i = 0; i < queryResponsesArray.length(); i++)
        			{
        				JSONObject query = queryResponsesArray.getJSONObject(i);
        				// "name" echoes the sub-query key, which is the item's position in
        				// graphUrlList.
        				int nameID = query.getInt("name") ;
        				// A non-empty result set means the user has a url_like row for that URL.
        				boolean like = query.getJSONArray("fql_result_set").length() != 0 ;
        				areLikedMap.put(nameID, like) ;
        			}

        			// Rebuilds the order from the "name" keys (the indexes assigned in
        			// getAreLikedJsonQueryString) rather than from response order. The loop runs
        			// to areLikedMap.size(), so an index is picked up only when the keys form
        			// 0..n-1. Example: keys {0,2} give only the value for key 0.
        			for (int i = 0 ; i < areLikedMap.size() ; i++)
        				if (areLikedMap.containsKey(i))
        					areLikedList.add(areLikedMap.get(i));
        		}
        		catch (Exception e) 
        		{
        			GBLog.d(TAG, e.toString());
        		}

        		// Always called; on error the list is empty or partial.
        		listener.updateLikedItems(areLikedList);
        	}
        });
        
        Request.executeBatchAsync(request);
    }
    
    /**
     * Get Query string to check if user have liked a certain item
     * @return Json String ready to be bundled in Request for Facebook Api
     */
    private String getAreLikedJsonQueryString(List<String> graphUrlList)
    {
    	String fqlMultiQuery = "{";

        for (int i = 0; i < graphUrlList.size(); i++)
        {
            // Each sub-query is keyed by its list position as a string, e.g. {"0":"SELECT
            // ...","1":"SELECT ...",}. The trailing comma stays in the final string. The URL is
            // embedded inside the quoted JSON value as is, so a quote or backslash in it changes
            // the query text.
            fqlMultiQuery += "\"" + String.valueOf(i) + "\":\"" + getIsLikedQueryString(graphUrlList.get(i)) + "\",";
        }

        fqlMultiQuery += "}";

        return fqlMultiQuery;
    }
    
    /**
     * Get Single Query String to check if user have liked a certain item
     * @param graphUrl : URL of that certain Item
     * @return Query String to be included in the multiQuery used in getAreLikedJsonQueryString
     */
    private String getIsLikedQueryString(String graphUrl)
    {
    	return "SELECT user_id FROM url_like WHERE user_id = me() AND url = '" + graphUrl + "'" ;
    }
    
    /**
     * Do a Facebook like on a certain page
     * @param context : context to create a progress dialog
     * @param urlToLike : string url
     * @param listener : listener for action response
     */
    public void doLike(Context context, final String urlToLike, final FacebookSharerLikesListener listener)
    {
        final ProgressDialog likeProgress = new ProgressDialog(context);
        likeProgress.setMessage(Languages.getPleaseWait());
        likeProgress.setCancelable(false);
        likeProgress.show(); 
        
        mFacebookSession = Session.getActiveSession();
        Bundle params = new Bundle();
        params.putString("object", urlToLike);
        Request request = new Request(mFacebookSession, "/me/og.likes", params, HttpMethod.POST, new Request.Callback() 
        {
            @Override
            public void onCompleted(Response response) 
            {
                GBLog.v(TAG, "Result: " + response.toString());
                // Dismissed before parsing so every path below leaves the dialog closed; the extra
                // dismiss in the generic catch repeats this.
                likeProgress.dismiss();
                try
                {
                    JSONObject json = response.getGraphObject().getInnerJSONObject();
                    if (json.has("error"))
                    {
                    	JSONObject errorJson = json.getJSONObject("error");
                    	// Error code 3501 is treated as a successful like
                    	if (errorJson.getInt("code") == 3501)
                    		listener.onLikeSuccess() ;
                    	else
                        	listener.onLikeError();
                    }
                    else
                    	listener.onLikeSuccess();
                }
                catch (JSONException e)
                {
                	GBLog.w(TAG, "error parsing JSON");
                    listener.onLikeError();
                }
                catch (Exception e)
                {
                    GBLog.w(TAG, e.toString());
                    listener.onLikeError();
                    likeProgress.dismiss();
                }
            }
        });
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }
    
    /**
     * Unlike a Facebook page
     * @param context
     * @param urlToLike
     * @param listener
     */
    public void doUnlike(Context context, final String urlToLike, final FacebookSharerLikesListener listener)
    {
    	final ProgressDialog likeProgress = new ProgressDialog(context);
        likeProgress.setMessage(Languages.getPleaseWait());
        likeProgress.setCancelable(false);
        likeProgress.show();
                
        mFacebookSession = Session.getActiveSession();
        Bundle params = new Bundle();
        params.putString("object", urlToLike);
        // Looks up the existing like first with GET, then deletes it by id with a second request.
        Request request = new Request(mFacebookSession, "/me/og.likes", params, HttpMethod.GET, new Request.Callback() 
        {
            @Override
            public void onCompleted(Response response) 
            {
                GBLog.v(TAG, "Result: " + response.toString());
                try
                {
                    JSONArray jsonItemsArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data"); 
                    // No like found: reported as a successful unlike.
                    if (jsonItemsArray.length() != 0)
                    {
                    	JSONObject likeItem = jsonItemsArray.getJSONObject(0) ;
                    	String idLikeItem = likeItem.getString("id") ;

                    	// Reuses the mFacebookSession field, which may have been reassigned by
                    	// another call before this callback runs.
                    	Request unlikeRequest = new Request(mFacebookSession, idLikeItem, null, HttpMethod.DELETE, new Request.Callback() 
                        {
                            @Override
                            public void onCompleted(Response response) 
                            {
                                GBLog.v(TAG, "Result unlike: " + response.toString());
                                likeProgress.dismiss();
                                try
                                {
                                	JSONObject json = response.getGraphObject().getInnerJSONObject();
                                    if (json.has("error"))
                                        listener.onUnlikeError();
                                    else
                                        listener.onUnlikeSuccess();
                                }
                                catch (Exception e)
                                {
                                    GBLog.w(TAG, "error parsing response 2");
                                    // A response that can't be parsed (e.g. no graph object, as
                                    // for a failed request) is reported as an error.
                                    listener.onUnlikeError();
                                }
                            }
                        });
                    	
                        RequestAsyncTask unlikeTask = new RequestAsyncTask(unlikeRequest);
                        unlikeTask.execute();
                    }
                    else
                    {
                    	likeProgress.dismiss();
                    	listener.onUnlikeSuccess();
                    }
                }
                catch (JSONException e)
                {
                	GBLog.w(TAG, "error parsing JSON");
                    listener.onUnlikeError();
                    likeProgress.dismiss();
                }
                catch (Exception e)
                {
                    GBLog.w(TAG, e.toString());
                    listener.onUnlikeError();
                    likeProgress.dismiss();
                }
            }
        });
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }
    
    //////////////////////////////////////////////////////////////////////////
   	///////////////////////////// User Interactions //////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Check for permissions needed for requests...
     */
    public void checkForPermissions()
    {
    	mFacebookSession = Session.getActiveSession() ;
    	// Assumes an active session exists; a null session throws here.
    	List<String> permissions = mFacebookSession.getPermissions();
    	// Asks for the whole PERMISSIONS list, not just the missing ones, as publish permissions.
    	if (!isSubsetOf(PERMISSIONS, permissions)) 
    	{
    		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivityWhoLoggedIn, PERMISSIONS) ;

			mFacebookSession.requestNewPublishPermissions(newPermissionsRequest) ;
    	}
    }

    /**
     * Check if every permission of subset is contained in superset
     * @param subset
     * @param superset
     * @return
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) 
    {
    	// An empty subset returns true.
    	for (String string : subset) 
    		if (!superset.contains(string)) 
    			return false;
    	
        return true;
    }
    
    /**
     * Returns the shared fixed-size list from Arrays.asList; it cannot be added to or removed
     * from.
     */
    public List<String> getDesiredPermissions()
    {
    	return PERMISSIONS ;
    }
    
    //////////////////////////////////////////////////////////////////////////
	//////////////////////// Connection Stats ////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
    
    /**
     * Create a social user that will be associated with this app
     * @param listener : Listener on creation of Social user
     */
    public void setFBSocialUser(GBSocialUser.OnCreateSocialUserListener listener) 
    {
    	mFacebookSession = Session.getActiveSession() ;
    	SharedPreferences socialNetworkPrefs = mActivityWhoLoggedIn.getSharedPreferences(CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE) ;
        SharedPreferences.Editor editor = socialNetworkPrefs.edit() ;
        // Marks that the user wants a Facebook connection; setDontWantToConnectWithFacebook writes
        // false under the same key.
        editor.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true) ;
        editor.commit() ;
        
        // Passes the active session at this moment, which may be null.
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK, new GBSocialUser(mFacebookSession, listener)) ;
    }
    
    //////////////////////////////////////////////////////////////////////////
  	////////////////////////// Interfaces definition /////////////////////////
  	//////////////////////////////////////////////////////////////////////////
    
    public interface FacebookSharerListener 
    {
    	public void updateUIAfterFacebookLogin() ;
    }
    
    public interface FacebookSharerLikesListener 
    {
    	public void updateNbLikes(List<Integer> nbLikes) ;
    	public void updateLikedItems(List<Boolean> isLikedList) ;
    	public void onLikeSuccess() ;
        public void onLikeError() ;
        public void onUnlikeSuccess() ;
        public void onUnlikeError() ;
    }

}
