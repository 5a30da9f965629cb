/*
 * Answers each request in memory, from static lists of feed posts and likes kept for one fixed
 * account, where the SDK's Request sends it to the Graph API; those lists are shared by every
 * request and last until the process ends.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Facebook SDK 3 Request (the SDK cannot be had). The Graph API is not called:
 * requests are recorded and answered from what this stand-in holds for the signed-in account, the
 * posts made to /me/feed and the likes made through /me/og.likes, which /fql counts and checks.
 */
public class Request {

	private static final String USER_ID = "100000000000001";
	private static final String USER_NAME = "Facebook User";
	private static final Pattern FQL_URL = Pattern.compile("url = '([^']*)'");
	private static final Pattern FQL_NAMED_QUERY = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"");

	private static final List<JSONObject> sFeed = new ArrayList<JSONObject>();
	private static final List<JSONObject> sLikes = new ArrayList<JSONObject>();
	private static int sNextId = 1;

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		mParameters = parameters != null ? parameters : new Bundle();
		mMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		mCallback = callback;
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	/**
	 * No network call is made; the lock on the feed list keeps background batches from changing
	 * the posts and likes at the same time.
	 */
	public Response executeAndWait() {
		try {
			synchronized (sFeed) {
				return new Response(answer());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	Callback getCallback() {
		return mCallback;
	}

	private JSONObject answer() throws JSONException {
		if (mSession == null || !mSession.isOpened()) {
			return error(2500, "An active access token must be used to query information about the current user.");
		}
		String object = mParameters.getString("object");
		if (mGraphPath.equals("me") && mMethod == HttpMethod.GET) {
			return new JSONObject().put("id", USER_ID).put("name", USER_NAME);
		} else if (mGraphPath.equals("me/feed") && mMethod == HttpMethod.POST) {
			JSONObject post = new JSONObject().put("id", USER_ID + "_" + sNextId++)
					.put("message", mParameters.getString("message")).put("link", mParameters.getString("link"));
			sFeed.add(0, post);
			return new JSONObject().put("id", post.getString("id"));
		} else if (mGraphPath.equals("me/feed") && mMethod == HttpMethod.GET) {
			return new JSONObject().put("data", new JSONArray(sFeed));
		} else if (mGraphPath.equals("me/og.likes") && mMethod == HttpMethod.POST) {
			if (likesOf(object).length() != 0) {
				return error(3501, "User is already associated to the object");
			}
			JSONObject like = new JSONObject().put("id", String.valueOf(sNextId++))
					.put("data", new JSONObject().put("object", new JSONObject().put("url", object)));
			sLikes.add(like);
			return new JSONObject().put("id", like.getString("id"));
		} else if (mGraphPath.equals("me/og.likes") && mMethod == HttpMethod.GET) {
			return new JSONObject().put("data", likesOf(object));
		} else if (mMethod == HttpMethod.DELETE) {
			for (JSONObject like : sLikes) {
				if (like.getString("id").equals(mGraphPath)) {
					sLikes.remove(like);
					return new JSONObject().put("success", true);
				}
			}
			return error(100, "Unsupported delete request.");
		} else if (mGraphPath.equals("fql") && mMethod == HttpMethod.GET) {
			return fql(mParameters.getString("q", ""));
		}
		return error(803, "Unknown path components: /" + mGraphPath);
	}

	/**
	 * A query on link_stats gives each url's total_count, the likes it has; a multi-query on
	 * url_like gives, under each query's name, the account's row when it likes that url.
	 */
	private JSONObject fql(String query) throws JSONException {
		JSONArray data = new JSONArray();
		if (query.startsWith("{")) {
			Matcher named = FQL_NAMED_QUERY.matcher(query);
			while (named.find()) {
				Matcher url = FQL_URL.matcher(named.group(2));
				JSONArray rows = new JSONArray();
				if (url.find() && likesOf(url.group(1)).length() != 0) {
					rows.put(new JSONObject().put("user_id", USER_ID));
				}
				data.put(new JSONObject().put("name", named.group(1)).put("fql_result_set", rows));
			}
		} else {
			Matcher url = FQL_URL.matcher(query);
			while (url.find()) {
				data.put(new JSONObject().put("total_count", likesOf(url.group(1)).length()));
			}
		}
		return new JSONObject().put("data", data);
	}

	/**
	 * The likes of the url, or every like when url is null.
	 */
	private static JSONArray likesOf(String url) throws JSONException {
		JSONArray likes = new JSONArray();
		for (JSONObject like : sLikes) {
			if (url == null || url.equals(like.getJSONObject("data").getJSONObject("object").getString("url"))) {
				likes.put(like);
			}
		}
		return likes;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
