/*
 * Keeps a static reference to the application and a synchronized string-keyed map of bitmaps, so
 * one screen can put a bitmap and a later one can get it by key.
 */
package com.elsavan.photoframe;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: it hands bitmaps from one screen to the next, such as the composed frame
 * ("FrameFinal") from the editor to EditFrameActivity.
 */
public class JunglePhotoFrameApplication extends Application {
    private static JunglePhotoFrameApplication instance;
    /**
     * Holds strong references: a bitmap stays in memory until its key is replaced or clearBitmaps
     * is called; a missing key gives null from getBitmap.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private int frameWidth;
    private int frameHeight;

    public static JunglePhotoFrameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so activities can rely on getInstance being
        // non-null.
        instance = this;
    }

    /** The pixel size of the editing area when the frame was composed. */
    public void setFrameSize(int width, int height) {
        // Only stored; nothing here reads it back.
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public synchronized void clearBitmaps() {
        this.bitmaps.clear();
    }

    public synchronized void putBitmap(String key, Bitmap bitmap) {
        this.bitmaps.put(key, bitmap);
    }

    public synchronized Bitmap getBitmap(String key) {
        return this.bitmaps.get(key);
    }
}
