/*
 * Holds one permission name string as a constant in nested class permission.
 */
package com.callenia.dhmhand;

public final class Manifest {
    public static final class permission {
        public static final String dhmhand = "getui.permission.GetuiService.com.fish.dhmhand";
    }
}
