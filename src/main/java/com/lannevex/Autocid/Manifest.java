/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.lannevex.Autocid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lannevex.pushautocidtest.permission.C2D_MESSAGE";
    }
}
