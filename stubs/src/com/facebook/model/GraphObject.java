package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 GraphObject (the SDK cannot be had): the JSON a Response
 * hands back.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();
}
