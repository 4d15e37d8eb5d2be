/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.pelriza.main;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelriza.common.permission.C2D_MESSAGE";
    }
}
