/*
 * Holds permission name strings as constants that other code in the app can reference.
 */
package com.obvizo.v2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cre8ivemediahouse.twed.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.obvizo.v2.permission.MAPS_RECEIVE";
    }
}
