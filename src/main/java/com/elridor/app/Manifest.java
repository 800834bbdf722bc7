/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.elridor.app;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elridor.app.permission.JPUSH_MESSAGE";
    }
}
