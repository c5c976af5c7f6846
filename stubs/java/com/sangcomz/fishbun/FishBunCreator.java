// Stand-in for FishBun (not served here): the picker's settings, and startAlbum, which opens the
// system's content picker for result. Settings of FishBun's own album screen have no effect there.
package com.sangcomz.fishbun;

import android.content.Intent;

public class FishBunCreator {
    private final FishBun fishBun;
    private int maxCount = 1;
    private String actionBarTitle = "";

    FishBunCreator(FishBun fishBun) {
        this.fishBun = fishBun;
    }

    public FishBunCreator setMaxCount(int count) {
        this.maxCount = count;
        return this;
    }

    public FishBunCreator setActionBarTitle(String title) {
        this.actionBarTitle = title;
        return this;
    }

    public void startAlbum() {
        // Only whether maxCount exceeds 1 reaches the system picker, which sets no upper limit as
        // FishBun's album does; picks come back in the result intent's data or ClipData, not in
        // FishBun's own extra.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.maxCount > 1);
        this.fishBun.activity.startActivityForResult(Intent.createChooser(pick, this.actionBarTitle), FishBun.FISHBUN_REQUEST_CODE);
    }

    public FishBunCreator setIsUseDetailView(boolean use) {
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        return this;
    }

    public FishBunCreator setPickerSpanCount(int count) {
        return this;
    }

    public FishBunCreator setActionBarColor(int color, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int color) {
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portrait, int landscape) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean show) {
        return this;
    }

    public FishBunCreator setCamera(boolean camera) {
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public FishBunCreator setAllViewTitle(String title) {
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String text) {
        return this;
    }

    public FishBunCreator textOnNothingSelected(String text) {
        return this;
    }
}
