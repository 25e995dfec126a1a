/*
 * Exposes a custom permission name as a constant under Manifest.permission.
 */
package com.Valrivio.lolex.googleplay;

public final class Manifest {
    public static final class permission {
        public final static String JPUSH_MESSAGE="com.mividex.gs.permission.JPUSH_MESSAGE";
    }
}
