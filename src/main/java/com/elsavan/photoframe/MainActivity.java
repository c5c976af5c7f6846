/*
 * Listens to the frames path of Firebase Realtime Database and fills a three-column grid with each
 * frame's thumbnail. A tap remembers that frame's full-image URL and opens the gallery through
 * EasyImage. When a photo comes back, it starts EditSingleFrameActivity with the photo's path and
 * the remembered frame URL.
 */
package com.elsavan.photoframe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsavan.dual.photo.frame.R;
import com.elsavan.photoframe.util.FrameCatalog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The start screen: the frames of the frames database. A tap on a frame picks a photo from the
 * gallery and opens the editor with both; a button opens My Creations.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * frames and thumbnails are parallel: index i of both is the same frame, which the tap handler
     * relies on.
     */
    private final List<ModelFrame> frames = new ArrayList<>();
    private final List<String> thumbnails = new ArrayList<>();
    /**
     * Set on tap and read when the gallery result arrives; only this field carries it between the
     * two.
     */
    private String pickedFrameUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView list = findViewById(R.id.rvFrames);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps this same list, so refilling it below and notifying is enough to
        // refresh the grid.
        ThumbnailAdapter adapter = new ThumbnailAdapter(this.thumbnails, position -> {
            this.pickedFrameUrl = this.frames.get(position).getUrl();
            EasyImage.openGallery(this, 0);
        });
        list.setAdapter(adapter);
        findViewById(R.id.btnCreations).setOnClickListener(v -> startActivity(new Intent(this, MyCreationActivity.class)));
        // addValueEventListener calls back with the whole node now and again on every change,
        // ordered by key, and each callback rebuilds both lists from scratch.
        FirebaseDatabase.getInstance().getReference().child(FrameCatalog.FRAMES_PATH).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                MainActivity.this.frames.clear();
                MainActivity.this.thumbnails.clear();
                for (DataSnapshot frameSnapshot : snapshot.getChildren()) {
                    // Fields are filled by name from the child's keys.
                    ModelFrame frame = frameSnapshot.getValue(ModelFrame.class);
                    MainActivity.this.frames.add(frame);
                    MainActivity.this.thumbnails.add(frame.getFthumburl());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                Intent intent = new Intent(MainActivity.this, EditSingleFrameActivity.class);
                // Only the first picked file is used, passed as its path string.
                intent.putExtra("imageUri", imageFiles.get(0).toString());
                intent.putExtra("Drawable", MainActivity.this.pickedFrameUrl);
                startActivity(intent);
            }
        });
    }
}
