package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 HttpMethod (the SDK cannot be had): the method of a Request.
 */
public enum HttpMethod {
	GET,
	POST,
	DELETE
}
