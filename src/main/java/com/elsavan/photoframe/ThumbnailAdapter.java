/*
 * Shows each string of a caller-owned list as an image in a grid cell and reports taps by adapter
 * position.
 */
package com.elsavan.photoframe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elsavan.dual.photo.frame.R;

import java.util.List;

/**
 * A list of images loaded by Glide from their paths, as on the start screen and in My Creations;
 * a tap hands on the item's position.
 */
class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnThumbnailClick {
        void onClick(int position);
    }

    /**
     * The caller's list itself, not a copy; after changing it the caller must notify the adapter.
     */
    private final List<String> paths;
    private final OnThumbnailClick onClick;

    ThumbnailAdapter(List<String> paths, OnThumbnailClick onClick) {
        this.paths = paths;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
        // This adapter never shows the cell's progress bar.
        view.findViewById(R.id.progressbar).setVisibility(View.GONE);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The position is read at click time, so a recycled cell reports the item it now shows.
        view.setOnClickListener(v -> this.onClick.onClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView thumb = holder.itemView.findViewById(R.id.img_display);
        // Glide takes the string as a URL or file path, and loading into the same view again
        // replaces its earlier request.
        Glide.with(thumb).load(this.paths.get(position)).into(thumb);
    }
}
