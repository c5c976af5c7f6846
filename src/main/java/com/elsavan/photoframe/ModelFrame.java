/*
 * Holds one frame record's two string fields, read through getters.
 */
package com.elsavan.photoframe;

/**
 * One frame of the frames database. The database fills the fields by their names, so they match
 * the keys "url" (the full frame image) and "fthumburl" (its thumbnail).
 */
public class ModelFrame {
    /**
     * No constructor is declared, so the implicit no-argument one lets the database create
     * instances.
     */
    private String url;
    private String fthumburl;

    public String getUrl() {
        return this.url;
    }

    public String getFthumburl() {
        return this.fthumburl;
    }
}
