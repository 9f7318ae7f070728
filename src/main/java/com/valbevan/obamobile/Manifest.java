/*
 * Holds the app's custom permission name as a compile-time constant.
 */
package com.valbevan.obamobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valbevan.obamobile.permission.C2D_MESSAGE";
    }
}
