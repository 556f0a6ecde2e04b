/*
 * Wraps an Android Bundle with typed put and get methods; the Bundle passed in is held, not
 * copied, so writes through either side show in both.
 */
package com.lanlalin.messager.data;

import android.os.Bundle;

/**
 * The values a hub message carries.
 */
public class MessageBundle {

    private final Bundle bundle;

    public MessageBundle() {
        this(new Bundle());
    }

    public MessageBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public int getInt(String key, int defValue) {
        return bundle.getInt(key, defValue);
    }
}
