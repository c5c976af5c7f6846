/*
 * Shows the composed frame bitmap that the editor left in the application's bitmap map. On Save it
 * writes the bitmap as a PNG into private app storage and opens SaveActivity with a content Uri
 * for the new file. The folder and Uri helpers are shared with MyCreationActivity, which lists the
 * same folder and opens the same share screen.
 */
package com.elsavan.photoframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elsavan.dual.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the frame that the editor composed ("FrameFinal") and saves it as a PNG in the app's
 * pictures folder, then opens the share screen on it.
 */
public class EditFrameActivity extends AppCompatActivity {

    /** The app's pictures folder, which My Creations lists. */
    static File picturesDir(Context context) {
        // Lives under getFilesDir, so it is private to the app; mkdirs changes nothing when the
        // folder already exists, and its result is not checked.
        File dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /** A content Uri, so the share screen can show, share and delete the file. */
    static Uri contentUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", which must match the
        // FileProvider declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);
        Bitmap frame = JunglePhotoFrameApplication.getInstance().getBitmap("FrameFinal");
        ((ImageView) findViewById(R.id.ivFinal)).setImageBitmap(frame);
        findViewById(R.id.btnSave).setOnClickListener(v -> saveFrame(frame));
    }

    private void saveFrame(Bitmap frame) {
        // The millisecond timestamp keeps names apart for saves at least a millisecond apart, and
        // lets MyCreationActivity order files newest first by name.
        File file = new File(picturesDir(this), "frame_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
            // On a write failure the share screen is not opened.
            return;
        }
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("filepath123", contentUri(this, file));
        // "No" marks a fresh save; MyCreationActivity sends "Yes" for an existing file.
        intent.putExtra("isfrom_gallery", "No");
        startActivity(intent);
    }
}
