/*
 * Keeps a context given to init and a resource version code, in an instance obtained through
 * BaseApplication.getInstance with the no-argument constructor passed as its factory.
 */
package com.lanlalin.indiegame.utils.clothes;

import android.content.Context;

import com.lanlalin.common.base.app.BaseApplication;

/**
 * Holds the context and the version of the clothes resources.
 */
public class ClothesResourceManager {

    private Context context;
    /**
     * Stays 0 until setResVersionCode is called.
     */
    private long resVersionCode;

    public static ClothesResourceManager getInstance() {
        return BaseApplication.getApp().getInstance(ClothesResourceManager.class, ClothesResourceManager::new);
    }

    public void init(Context context) {
        this.context = context;
    }

    public long getResVersionCode() {
        return resVersionCode;
    }

    public void setResVersionCode(long resVersionCode) {
        this.resVersionCode = resVersionCode;
    }
}
