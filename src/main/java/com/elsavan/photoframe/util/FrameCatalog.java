/*
 * Holds the database path that frame entries are read from, and builds a new mutable list of the
 * four sticker drawable names on each call, so callers may change their copy.
 */
package com.elsavan.photoframe.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Where the frames live in the database, and the stickers that ship as drawables.
 */
public class FrameCatalog {
    public static final String FRAMES_PATH = "frames";

    /**
     * Drawable names, resolved to ids at run time, so each must stay a file under res/drawable*.
     */
    public static ArrayList<String> getStickerNames() {
        return new ArrayList<>(Arrays.asList("sticker1", "sticker2", "sticker3", "sticker4"));
    }
}
