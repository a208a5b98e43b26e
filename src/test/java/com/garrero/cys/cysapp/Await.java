package com.garrero.cys.cysapp;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Idles the main looper until a server answer has reached a callback (Volley answers on it). */
public final class Await {
    private Await() {
    }

    public static <T> T value(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (ref.get() == null) {
            throw new AssertionError("no answer");
        }
        return ref.get();
    }
}
