package com.peldavik.android;

/**
 * Holds permission name strings. The values use the com.mellabex prefix, not this package's name.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mellabex.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.mellabex.permission.MAPS_RECEIVE";
    }
}
