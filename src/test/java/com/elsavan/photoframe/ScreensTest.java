/*
 * Runs the screens around the editor under Robolectric: EditFrameActivity's save, MainActivity's
 * frame list, My Creations, and SaveActivity's share, delete and menu actions. Fixtures are PNGs
 * from TestSupport, copied to frame_1.png in the pictures folder that EditFrameActivity uses and
 * reached through its content Uri. Activities are launched with the same intent extras the app
 * passes between them. The tests then check the next started intent, the toasts and the file
 * state.
 */
package com.elsavan.photoframe;

import static com.elsavan.photoframe.TestSupport.frame;
import static com.elsavan.photoframe.TestSupport.idleUntil;
import static com.elsavan.photoframe.TestSupport.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elsavan.dual.photo.frame.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start screen, the save step, My Creations and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Every saved fixture is written to this path, which My Creations lists and the delete test
     * watches.
     */
    private final File saved = new File(EditFrameActivity.picturesDir(RuntimeEnvironment.getApplication()), "frame_1.png");

    /** FileProvider keeps its roots in a static cache, but each test has new app folders. */
    @Before
    public void forgetTheLastTestsFolders() {
        // Without clearing, the provider would map Uris onto the previous test's folder paths.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A picture as EditFrameActivity saves it, and its content Uri. */
    private Uri savedPicture() throws Exception {
        // REPLACE_EXISTING lets one test call this again, whether the file was deleted or is still
        // present.
        Files.copy(png(40, 30, Color.RED, Color.RED).toPath(), this.saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // This is the same Uri the app builds, so tests can compare it with the extras the app
        // sends.
        return EditFrameActivity.contentUri(RuntimeEnvironment.getApplication(), this.saved);
    }

    /**
     * filepath123 carries the Uri; isfrom_gallery is "Yes" when the screen is opened from My
     * Creations and "No" after a fresh save.
     */
    private static SaveActivity share(Uri uri, String fromGallery) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("filepath123", uri)
                .putExtra("isfrom_gallery", fromGallery);
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    private static String started(Activity activity) {
        // Takes the intent off the queue, so a second call sees the next one; it throws if nothing
        // was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void editFrameSavesThePngAndOpensTheShareScreenOnIt() throws Exception {
        Bitmap composed = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        composed.eraseColor(Color.RED);
        // Puts a 30 by 20 red bitmap under FrameFinal, the key EditFrameActivity reads, so that
        // screen opens without going through the editor.
        JunglePhotoFrameApplication.getInstance().putBitmap("FrameFinal", composed);
        EditFrameActivity screen = Robolectric.buildActivity(EditFrameActivity.class).setup().get();
        screen.findViewById(R.id.btnSave).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("No", next.getStringExtra("isfrom_gallery"));
        // Reading the Uri back through the resolver shows that the PNG was written with the same
        // size and colour.
        Uri uri = next.getParcelableExtra("filepath123");
        Bitmap png = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(uri));
        assertEquals(30, png.getWidth());
        assertEquals(Color.RED, png.getPixel(5, 5));
    }

    @Test
    public void mainScreenListsTheFramesAndOpensTheEditorWithATappedFrameAndAPickedPhoto() throws Exception {
        TestSupport.installGallery();
        File first = png(60, 60, Color.BLUE, Color.BLUE);
        // Keys 2 and 1: the list is reversed from database order, so row 0 holds key 1, the blue
        // frame.
        TestSupport.framesDatabase(frame("2", png(60, 60, Color.RED, Color.RED)) + "," + frame("1", first));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = main.findViewById(R.id.rvFrames);
        assertEquals(2, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a frame first asks for a photo, and the result then starts the editor.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File photo = png(64, 48, Color.GREEN, Color.GREEN);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditSingleFrameActivity.class.getName(), editor.getComponent().getClassName());
        // Drawable carries the tapped frame's file path, and imageUri is a path that decodes to
        // the picked green photo.
        assertEquals(first.getPath(), editor.getStringExtra("Drawable"));
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(editor.getStringExtra("imageUri")).getPixel(1, 1));

        main.findViewById(R.id.btnCreations).performClick();
        assertEquals(MyCreationActivity.class.getName(), started(main));
    }

    @Test
    public void myCreationsListsTheSavedPicturesAndOpensOneAsFromTheGallery() throws Exception {
        Uri uri = savedPicture();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.rvCreations);
        // The new app folder holds only the fixture, so there is one row.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getParcelableExtra("filepath123"));
        // Opening from here marks the share screen as coming from the gallery.
        assertEquals("Yes", next.getStringExtra("isfrom_gallery"));
    }

    @Test
    public void shareScreenShowsTheImageAndSaysSavedOnlyAfterASave() throws Exception {
        SaveActivity screen = share(savedPicture(), "No");
        ImageView image = screen.findViewById(R.id.ivImage);
        idleUntil(() -> image.getDrawable() != null);
        // A fresh save ("No") toasts Save Image; reopening a creation ("Yes") does not.
        assertTrue(ShadowToast.showedToast("Save Image"));
        // the native ad gets no fill, so its place stays empty
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fl_adplaceholder)).getChildCount());
        // Cleared so that the check below sees only the second screen's toasts.
        ShadowToast.reset();
        share(savedPicture(), "Yes");
        assertFalse(ShadowToast.showedToast("Save Image"));
    }

    @Test
    public void shareButtonsSendTheImageToTheirAppOrSayNoAppFound() throws Exception {
        Uri uri = savedPicture();
        SaveActivity screen = share(uri, "Yes");
        screen.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is the shown picture's Uri.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Makes Robolectric throw when no activity matches an intent, so a missing app shows up as
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.ivInsta).performClick();
        assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
        // Registers that package as handling ACTION_SEND, so its button resolves.
        TestSupport.installApp("com.whatsapp", Intent.ACTION_SEND);
        screen.findViewById(R.id.ivWhats).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksFirstAndYesRemovesThePictureAndReturnsWhereItCameFrom() throws Exception {
        SaveActivity screen = share(savedPicture(), "Yes");
        shadowOf(screen).clickMenuItem(R.id.delete);
        // The negative button only closes the dialog, and the file remains.
        screen.deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the dialog's dismissal run before isShowing is read.
        assertFalse(screen.deleteDialog.isShowing());
        assertTrue(this.saved.exists());
        shadowOf(screen).clickMenuItem(R.id.delete);
        // The positive button deletes the file and, since the screen came from the gallery,
        // returns to My Creations on a cleared task.
        screen.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(this.saved.exists());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        screen = share(savedPicture(), "No");
        shadowOf(screen).clickMenuItem(R.id.delete);
        screen.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a fresh save, deletion returns to the start screen instead.
        assertEquals(MainActivity.class.getName(), started(screen));

        // a Uri outside the provider's folders: the resolver throws, the screen says so and stays
        screen = share(Uri.parse("content://com.elsavan.dual.photo.frame.fileprovider/other/frame_1.png"), "Yes");
        shadowOf(screen).clickMenuItem(R.id.delete);
        screen.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Image Not Deleted"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeOpensTheStartScreenAfterTheExitAdWhileUpOnlyFinishes() throws Exception {
        SaveActivity screen = share(savedPicture(), "Yes");
        // homemain both finishes the screen and starts MainActivity, while the Up item below only
        // finishes it.
        shadowOf(screen).clickMenuItem(R.id.homemain);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
        screen = share(savedPicture(), "Yes");
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void moreAppsButtonsOpenTheirStorePage() throws Exception {
        SaveActivity screen = share(savedPicture(), "Yes");
        // The button opens its app's store page as the intent's data Uri.
        screen.findViewById(R.id.more_rose).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.rose.dual.photo.frame",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
