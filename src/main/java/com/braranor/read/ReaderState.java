/*
 * Holds a volatile initialized flag that starts false; the constructor dereferences env, so env
 * must not be null.
 */
package com.braranor.read;

import android.content.Context;

public final class ReaderState {
    
    public volatile boolean initialized = false;

    public ReaderState(final ReaderEnv env) {
        Context context = env.context;
        new TreeSetHolder();
    }

}
