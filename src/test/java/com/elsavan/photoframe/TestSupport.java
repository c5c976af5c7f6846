/*
 * Helpers that the Robolectric screen tests share: they write PNG photos and a frames JSON
 * document to temporary files, point FirebaseDatabase at that document through the
 * firebase.database.file system property, open EditSingleFrameActivity with the extras its intent
 * carries, register apps with the shadowed package manager, and send touches to views.
 * framesDatabase has to run before the screen looks up the database, and installGallery before it
 * asks whether a gallery app exists. idleUntil drives the main looper, so results posted back from
 * worker threads arrive while a condition is polled.
 */
package com.elsavan.photoframe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the screen tests: files, the frames database, waiting and touching. */
final class TestSupport {

    private TestSupport() {
    }

    /** Glide decodes and AsyncTask works on real threads; their results come through the main looper. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, so it gives up after about 10 seconds plus
        // idling time; each pass idles first and checks second.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the main looper, such as callbacks posted from worker
            // threads, which the test thread would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // fail throws AssertionError, so the method never returns normally once all 1000 passes
        // miss.
        fail("timed out");
    }

    /** A PNG whose left half has one colour and right half another. */
    static File png(int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Column x takes left when x < width / 2: with width 5, columns 0 and 1 are left
                // and columns 2 to 4 are right; with width 1, every pixel is right.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        File file = File.createTempFile("img", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so both colours read back exactly; Android ignores the quality
            // argument for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Points the Firebase stand-in at a new document holding these frames under their keys. */
    static void framesDatabase(String json) throws IOException {
        File file = File.createTempFile("frames", ".json");
        // json goes in as it stands, as the body of the frames object, so it must be
        // comma-separated entries such as frame("1", a) + "," + frame("2", b); an empty string
        // gives an empty frames object.
        Files.write(file.toPath(), ("{\"frames\": {" + json + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    /**
     * The url and fthumburl of one entry both hold the same image path; key and path are inserted
     * with no JSON escaping.
     */
    static String frame(String key, File image) {
        return "\"" + key + "\": {\"url\": \"" + image + "\", \"fthumburl\": \"" + image + "\"}";
    }

    /** Opens the editor as MainActivity does and waits until the photo shows in its frame. */
    static ActivityController<EditSingleFrameActivity> openEditor(File photo, File frame) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSingleFrameActivity.class)
                .putExtra("imageUri", photo.getPath())
                .putExtra("Drawable", frame.getPath());
        // setup() takes the activity through create, start, resume and visible before the wait
        // begins.
        ActivityController<EditSingleFrameActivity> controller = Robolectric.buildActivity(EditSingleFrameActivity.class, intent).setup();
        // R comes from the com.elsavan.dual.photo.frame package, not from this test package; the
        // wait ends only on GONE, not on INVISIBLE.
        View progress = controller.get().findViewById(com.elsavan.dual.photo.frame.R.id.progressbarmain);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return controller;
    }

    /** An app on the device whose activity answers this action for images. */
    static void installApp(String packageName, String action) {
        // The activity is named after the package, for example com.example.gallery.Main.
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Intent.resolveActivity only matches filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The type here is fixed and well formed; this only satisfies the checked exception.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** A gallery app that answers EasyImage's image-pick intent. */
    static void installGallery() {
        installApp("com.example.gallery", Intent.ACTION_PICK);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched, so a view must not keep a reference to it.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same point with no move in between.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
