// Stand-in for Lingver: keeps the app's chosen language. The app never chooses one, so the
// locale is the device's default, read at call time. Java, so that Kotlin reads both
// getLocale() and .locale.
package com.yariksoffice.lingver;

import java.util.Locale;

public final class Lingver {

    private static final Lingver INSTANCE = new Lingver();

    private Lingver() {
    }

    public static Lingver getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
