/*
 * Keeps one lazily created instance that holds a list of strings, and the constructor creates that
 * list empty.
 */
package com.vivo.push.e;

import java.util.ArrayList;

public final class a {

    private static String[] a_4 = {"com.vivo.pushservice", "com.vivo.pushdemo.test",
            "com.vivo.sdk.test", "com.vivo.hybrid"};

    private ArrayList<String> b = null;

    /**
     * The nested holder creates the instance on the first call to a(), and class initialisation
     * makes that creation happen once.
     */
    private static final class a_2 {
        private static a a = new a();
    }

    public static a a() {
        return a_2.a;
    }

    private a() {
        b = new ArrayList<>();
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public final ArrayList<String> b() {
        return new ArrayList<>(b);
    }

    /**
     * True only when the list exists and has at least one entry.
     */
    public final boolean c() {
        return (b != null) && (b.size() != 0);
    }
}
