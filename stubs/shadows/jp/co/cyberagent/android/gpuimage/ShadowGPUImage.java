// Stand-in for GPUImage's renderer: Robolectric has no OpenGL ES, so this shadow (listed in
// src/test/resources/robolectric.properties for every run) skips the GL set-up and hands back the
// image unfiltered. The filters themselves stay GPUImage's own.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    /** The filter of the last image handed back, so a test can tell which effect ran. */
    public static GPUImageFilter lastFilter;
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        lastFilter = this.filter;
        return this.image.copy(this.image.getConfig(), false);
    }
}
