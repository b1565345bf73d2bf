/*
 * Holds a single permission name as a string constant.
 */
package com.hikvision.ivms4520ezviz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hikvision.ivms4520ezviz.permission.C2D_MESSAGE";
    }
}
