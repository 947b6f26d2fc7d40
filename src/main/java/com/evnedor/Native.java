/*
 * Loads a native library and exposes one method implemented there.
 */
package com.evnedor;

public final class Native {

    static {
        // An unloadable library throws UnsatisfiedLinkError during class initialization.
        System.loadLibrary("native");
    }

    public final native void zf(String[] args, String tag);
}
