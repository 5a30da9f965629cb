package com.facebook;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK 3 Settings (the SDK cannot be had): keeps the logging behaviors
 * asked for.
 */
public final class Settings {

	/**
	 * Never read, so nothing is logged.
	 */
	private static final Set<LoggingBehavior> sLoggingBehaviors = new HashSet<LoggingBehavior>();

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (sLoggingBehaviors) {
			sLoggingBehaviors.add(behavior);
		}
	}
}
