/*
 * Adds a fixed right-hand gap to every list item's bounds.
 */
package com.elsavan.photoframe;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space after every item of a horizontal list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right offset is set, so the last item also gets the gap; space is in pixels.
        outRect.right = this.space;
    }
}
