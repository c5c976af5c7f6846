/*
 * Holds one public static string that other code sets; nothing in this class reads it.
 */
package com.elsavan.photoframe;

/**
 * Only the flow marker that the single-frame editor sets; no dual editor is opened in this app.
 */
public class EditDualFrameActivity {
    public static String frameType;
}
