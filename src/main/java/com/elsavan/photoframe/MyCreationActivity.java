/*
 * Lists the PNG files in EditFrameActivity's pictures folder once at creation, sorts them newest
 * first and shows them in a three-column grid. A tap sends the file's content Uri to SaveActivity,
 * marked as coming from the gallery.
 */
package com.elsavan.photoframe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsavan.dual.photo.frame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved frames, newest first. A tap opens the share screen on one, which can delete it and
 * come back here.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        List<String> paths = new ArrayList<>();
        // Only names ending in ".png" are kept; the reverse string sort below puts frame_1200.png
        // before frame_1100.png, which is newest first while the timestamps have the same number
        // of digits.
        for (File file : EditFrameActivity.picturesDir(this).listFiles((dir, name) -> name.endsWith(".png"))) {
            paths.add(file.getPath());
        }
        // Saved names carry the time of saving.
        Collections.sort(paths, Collections.reverseOrder());
        RecyclerView list = findViewById(R.id.rvCreations);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // The click reads the same paths list, so a position maps straight to the file shown.
        list.setAdapter(new ThumbnailAdapter(paths, position -> {
            Intent intent = new Intent(this, SaveActivity.class);
            intent.putExtra("filepath123", EditFrameActivity.contentUri(this, new File(paths.get(position))));
            intent.putExtra("isfrom_gallery", "Yes");
            startActivity(intent);
        }));
    }
}
