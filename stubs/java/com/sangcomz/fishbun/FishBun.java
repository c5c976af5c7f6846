// Stand-in for FishBun (not served here): its album picker, handed to the system's content picker.
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {
    /** The request code that the picked images come back with. */
    public static final int FISHBUN_REQUEST_CODE = 27;
    final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBunCreator setImageAdapter(GlideAdapter imageAdapter) {
        // Ignores the adapter, which the real FishBun uses for album thumbnails.
        return new FishBunCreator(this);
    }
}
