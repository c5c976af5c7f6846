/*
 * Makes the brightness slider's colour filter from its progress value.
 */
package com.elsavan.photoframe;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * The colour filter of the brightness slider: the progress is added to red, green and blue, so
 * 0 leaves the photo as it is and higher values brighten it.
 */
public class BrightnessFilter {

    public static ColorFilter create(int progress) {
        // The fifth column is an offset in the 0 to 255 channel range, and results are clamped:
        // progress 40 turns red 100 into 140 and red 240 into 255.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }
}
