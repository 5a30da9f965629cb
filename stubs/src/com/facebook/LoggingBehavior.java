package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 LoggingBehavior (the SDK cannot be had).
 */
public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
