/*
 * Boots MainActivity under Robolectric and waits until the frame list has rows whose thumbnails
 * have all loaded. It then prints the adapter count and saves a PNG of the whole window.
 */
package com.elsavan.photoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsavan.dual.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app on its host here, Robolectric: MainActivity with the frames database that
 * firebase.database.file names (stubs/sample/frames.json by default). It prints the frames listed
 * and writes the screen to target/screenshots/main.png. Surefire's default run skips it; start it
 * with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView frames = main.findViewById(R.id.rvFrames);
        // True only once at least one row is laid out and no row's img_display is still empty, so
        // the shot never shows blank thumbnails.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < frames.getChildCount(); i++) {
                if (((ImageView) frames.getChildAt(i).findViewById(R.id.img_display)).getDrawable() == null) {
                    return false;
                }
            }
            return frames.getChildCount() > 0;
        });
        System.out.println("Frames listed: " + frames.getAdapter().getItemCount());
        View screen = main.getWindow().getDecorView();
        // Sized to the decor view, so the PNG holds the whole window as laid out for the qualifier
        // screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshots/main.png");
        // Creates target/screenshots if it is absent; without it, FileOutputStream would fail.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
