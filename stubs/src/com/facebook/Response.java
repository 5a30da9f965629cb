package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 Response (the SDK cannot be had): the answer to a Request, with
 * a Graph API error as an "error" object in its graph object.
 */
public class Response {

	private final JSONObject mBody;

	Response(JSONObject body) {
		mBody = body;
	}

	/**
	 * The graph object is never null here, even on error, unlike the SDK's.
	 */
	public GraphObject getGraphObject() {
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return mBody;
			}
		};
	}

	@Override
	public String toString() {
		return "{Response: " + mBody + "}";
	}
}
