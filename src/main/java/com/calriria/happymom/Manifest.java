/*
 * Exposes the app's push-message permission name as a nested constant.
 */
package com.calriria.happymom;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calriria.happymom.permission.JPUSH_MESSAGE";
    }
}
