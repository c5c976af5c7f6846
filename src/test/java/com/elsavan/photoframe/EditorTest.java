/*
 * Drives EditSingleFrameActivity under Robolectric through its own buttons, menu items and
 * synthesized touches, then checks views, toasts and shadow state. Fixtures come from TestSupport:
 * PNG files of a given size and colours, a seeded frames database and an opened editor. Image
 * loading and other work is posted to the main looper, so tests idle it, or poll with idleUntil,
 * before asserting. Filters are observed through ShadowGPUImage.lastFilter, and private overlay
 * state through ReflectionHelpers.
 */
package com.elsavan.photoframe;

import static com.elsavan.photoframe.TestSupport.frame;
import static com.elsavan.photoframe.TestSupport.idleUntil;
import static com.elsavan.photoframe.TestSupport.openEditor;
import static com.elsavan.photoframe.TestSupport.png;
import static com.elsavan.photoframe.TestSupport.tap;
import static com.elsavan.photoframe.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elsavan.dual.photo.frame.R;
import com.elsavan.photoframe.sticker.StickerView;
import com.elsavan.photoframe.text.TextStickerView;

import java.io.File;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.ShadowGPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editor, run from its own controls. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Left and right colour the two halves of the 64 by 48 photo, which the flip test reads. The
     * 60 by 60 frame is all blue, which the Next test finds at the centre of the composed picture.
     */
    private static EditSingleFrameActivity editor(int left, int right) throws Exception {
        return openEditor(png(64, 48, left, right), png(60, 60, Color.BLUE, Color.BLUE)).get();
    }

    /**
     * Bitmap now shown on ivSinglePhto. It throws while the view has no drawable, or holds one
     * that is not a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivSinglePhto)).getDrawable()).getBitmap();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this only
     * reaches rows on screen after layout has run.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the tasks due now on the main looper; delayed tasks need idleFor, as in the effects
     * test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensThePhotoOnceItsFrameIsThere() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        assertTrue(((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable() != null);
        // The frame drawable is already there right after setup, but the photo arrives later, so
        // the test polls for it.
        idleUntil(() -> ((ImageView) editor.findViewById(R.id.ivSinglePhto)).getDrawable() != null);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivSinglePhto).getVisibility());
        // Both halves are red, so any pixel inside the photo reads red.
        assertEquals(Color.RED, shown(editor).getPixel(10, 10));
        assertTrue(ShadowToast.showedToast("Processing..."));
    }

    @Test
    public void aFrameThatCannotLoadKeepsThePhotoHidden() throws Exception {
        // Builds the intent by hand so that Drawable can name a file that does not exist while
        // imageUri is a real PNG path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSingleFrameActivity.class)
                .putExtra("imageUri", png(64, 48, Color.RED, Color.RED).getPath())
                .putExtra("Drawable", "/no/such/frame.png");
        EditSingleFrameActivity editor = Robolectric.buildActivity(EditSingleFrameActivity.class, intent).setup().get();
        idleUntil(() -> ShadowToast.showedToast("File Not Found"));
        // With the frame missing, the photo is never shown and the progress bar never goes away.
        assertEquals(View.GONE, editor.findViewById(R.id.ivSinglePhto).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.progressbarmain).getVisibility());
    }

    @Test
    public void frameToolListsTheFramesLastKeyFirstAndLoadsATappedOne() throws Exception {
        File green = png(60, 60, Color.GREEN, Color.GREEN);
        TestSupport.framesDatabase(frame("2", png(60, 60, Color.RED, Color.RED)) + ","
                + frame("10", green) + "," + frame("1", png(60, 60, Color.BLACK, Color.BLACK)));
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        editor.findViewById(R.id.llframe).performClick();
        idle();
        RecyclerView frames = editor.findViewById(R.id.mRecycleview);
        assertEquals(View.VISIBLE, frames.getVisibility());
        // The frame tool's label turns yellow while its list is open and turns back to white when
        // the list closes, as checked below.
        assertEquals(editor.getColor(R.color.yellow), ((TextView) editor.findViewById(R.id.txt_frame)).getCurrentTextColor());
        assertEquals(3, frames.getAdapter().getItemCount());

        // keys in Firebase order are 1, 2, 10: reversed, "10" comes first
        item(frames, 0).performClick();
        ImageView frameView = editor.findViewById(R.id.ivFrame);
        // The progress bar hides once the tapped frame has loaded, so waiting on it avoids reading
        // the old frame.
        idleUntil(() -> editor.findViewById(R.id.progressbarmain).getVisibility() == View.GONE);
        // Green is the frame stored under key "10", which shows that the first row holds that key.
        assertEquals(Color.GREEN, ((BitmapDrawable) frameView.getDrawable()).getBitmap().getPixel(5, 5));

        editor.findViewById(R.id.llframe).performClick();
        assertEquals(View.GONE, frames.getVisibility());
        assertEquals(Color.WHITE, ((TextView) editor.findViewById(R.id.txt_frame)).getCurrentTextColor());
    }

    @Test
    public void aSingleFrameIsListedToo() throws Exception {
        // A database with a single entry still fills the list.
        TestSupport.framesDatabase(frame("1", png(60, 60, Color.RED, Color.RED)));
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.mRecycleview)).getAdapter().getItemCount());
    }

    @Test
    public void stickersAreAddedMovedSelectedBroughtToFrontAndDeleted() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        editor.findViewById(R.id.llsticker).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.rv_sticker);
        // Four rows, one for each name in FrameCatalog.getStickerNames.
        assertEquals(4, strip.getAdapter().getItemCount());
        ViewGroup area = editor.findViewById(R.id.rlMain);
        // Each tap adds a StickerView as the last child of rlMain. The newer sticker becomes
        // selectedOverlay and the older one leaves edit mode.
        item(strip, 0).findViewById(R.id.img_display).performClick();
        item(strip, 1).findViewById(R.id.img_display).performClick();
        idle();
        StickerView first = (StickerView) area.getChildAt(area.getChildCount() - 2);
        StickerView second = (StickerView) area.getChildAt(area.getChildCount() - 1);
        assertSame(second, editor.selectedOverlay);
        assertFalse(ReflectionHelpers.<Boolean>getField(first, "inEdit"));

        // both start in the middle; the top one is dragged away to the left
        float x = area.getWidth() / 2f;
        float y = area.getHeight() / 2f;
        // Both stickers are centred, so this drag lands on the topmost one and moves it 100 px to
        // the left.
        touch(area, MotionEvent.ACTION_DOWN, x, y);
        touch(area, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(area, MotionEvent.ACTION_UP, x - 100, y);
        // a touch elsewhere reaches the photo and leaves edit mode
        tap(area, 5, 5);
        assertFalse(ReflectionHelpers.<Boolean>getField(second, "inEdit"));

        // With the top sticker moved away from the centre, this tap hits the first one, selects it
        // and raises it to the last child.
        tap(area, x, y);
        assertSame(first, editor.selectedOverlay);
        assertTrue(ReflectionHelpers.<Boolean>getField(first, "inEdit"));
        assertSame(first, area.getChildAt(area.getChildCount() - 1));

        // the delete handle sits on the image's top-left corner (96 px stickers)
        tap(area, x - 48, y - 48);
        // indexOfChild gives -1 once the view is removed, while the other sticker stays.
        assertEquals(-1, area.indexOfChild(first));
        assertEquals(area, second.getParent());
    }

    @Test
    public void textIsAddedRestyledThroughATapAndRemoved() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        editor.findViewById(R.id.lltext).performClick();
        idle();
        View form = editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment).getView();
        ((EditText) form.findViewById(R.id.etText)).setText("Hello");
        ((Spinner) form.findViewById(R.id.spTextColor)).setSelection(2);
        // Done applies the form; spinner position 2 yields red here, and position 4 yields blue
        // later.
        form.findViewById(R.id.btnDone).performClick();
        idle();
        // Done also removes the editor fragment from its container.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        // activeTextOverlay is a static field on the activity, read here to reach the new text
        // view.
        TextStickerView overlay = EditSingleFrameActivity.activeTextOverlay;
        ViewGroup area = editor.findViewById(R.id.rlMain);
        assertSame(area, overlay.getParent());
        assertEquals("Hello", overlay.getText());
        assertEquals(Color.RED, overlay.getTextColor());

        // a tap on the selected text opens the editor with its style
        tap(area, area.getWidth() / 2f, area.getHeight() / 2f);
        idle();
        form = editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment).getView();
        // The form is refilled from the selected overlay: its text and colour position 2.
        assertEquals("Hello", ((EditText) form.findViewById(R.id.etText)).getText().toString());
        assertEquals(2, ((Spinner) form.findViewById(R.id.spTextColor)).getSelectedItemPosition());
        ((EditText) form.findViewById(R.id.etText)).setText("Bye");
        ((Spinner) form.findViewById(R.id.spTextColor)).setSelection(4);
        form.findViewById(R.id.btnDone).performClick();
        idle();
        // Editing restyles the same overlay rather than adding a new one.
        assertSame(overlay, EditSingleFrameActivity.activeTextOverlay);
        assertEquals("Bye", overlay.getText());
        assertEquals(Color.BLUE, overlay.getTextColor());

        // its delete handle sits on the top-left corner of the text's box
        RectF box = ReflectionHelpers.callInstanceMethod(overlay, "box");
        tap(area, box.left, box.top);
        // Deleting detaches the view and clears the static reference.
        assertNull(overlay.getParent());
        assertNull(EditSingleFrameActivity.activeTextOverlay);
    }

    @Test
    public void adjustSlidersBrightenAndSetContrastAndZeroLeavesThePhoto() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        editor.findViewById(R.id.llbrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llAdjust).getVisibility());
        SeekBar brightness = editor.findViewById(R.id.seekbarBrightness);
        SeekBar contrast = editor.findViewById(R.id.seekbarContast);
        ImageView photo = editor.findViewById(R.id.ivSinglePhto);
        // Reused to read each filter's matrix back.
        ColorMatrix matrix = new ColorMatrix();

        brightness.setProgress(50);
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
        // Index 4 of the 4 by 5 row-major ColorMatrix array is the red offset, so brightness 50
        // sets that offset to 50.
        assertEquals(50f, matrix.getArray()[4], 0f);
        contrast.setProgress(40);
        // Contrast goes to the GPUImage filter rather than the view: 40 gives 1.4 and 0 gives 1.0,
        // so each step adds 0.01 to 1.
        assertEquals(1.4f, ReflectionHelpers.<Float>getField(ShadowGPUImage.lastFilter, "contrast"), 1e-6f);

        brightness.setProgress(0);
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
        // Brightness 0 leaves an identity matrix, so the photo looks as loaded.
        assertTrue(matrix.equals(new ColorMatrix()));
        contrast.setProgress(0);
        assertEquals(1.0f, ReflectionHelpers.<Float>getField(ShadowGPUImage.lastFilter, "contrast"), 0f);
    }

    @Test
    public void withoutAPhotoAdjustFlipAndEffectsAskForOne() throws Exception {
        // The photo path does not exist, so the editor opens with no photo.
        EditSingleFrameActivity editor = openEditor(new File("/no/such/photo.png"), png(60, 60, Color.BLUE, Color.BLUE)).get();
        idleUntil(() -> ShadowToast.showedToast("File Not Found"));
        editor.findViewById(R.id.llbrightness).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.llAdjust).getVisibility());
        // Cleared so that the next toast checked is the flip button's own.
        ShadowToast.reset();
        editor.findViewById(R.id.llflip).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.e_sepia).performClick();
        // The effect buttons word their toast with a lower-case "i", and the assert must match
        // that exact text.
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEffectButtonAppliesItsFilterAndNoneShowsThePhotoAsLoaded() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.BLUE);
        editor.findViewById(R.id.llfilter).performClick();
        // The effects row is shown while the filter tool is active.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scrollEffects).getVisibility());
        Bitmap loaded = shown(editor);
        editor.findViewById(R.id.e_amatorka).performClick();
        // amatorka maps to a GPUImageLookupFilter, and its result replaces the shown bitmap with a
        // new object.
        assertSame(GPUImageLookupFilter.class, ShadowGPUImage.lastFilter.getClass());
        assertNotSame(loaded, shown(editor));
        editor.findViewById(R.id.llflip).performClick();
        // None brings back the bitmap as first loaded, even after a flip in between; sameAs
        // compares size and pixels.
        editor.findViewById(R.id.effect_none).performClick();
        assertTrue(shown(editor).sameAs(loaded));
        // the progress dialog closes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void flipMirrorsThePhotoAndHighlightsOnlyItsTool() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.BLUE);
        editor.findViewById(R.id.llflip).performClick();
        Bitmap flipped = shown(editor);
        // The photo was red on the left and blue on the right; after a horizontal mirror the two
        // sides swap.
        assertEquals(Color.BLUE, flipped.getPixel(1, 1));
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 2, 1));
        // Only the active tool's label is yellow; the others stay white.
        assertEquals(editor.getColor(R.color.yellow), ((TextView) editor.findViewById(R.id.txt_flips)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) editor.findViewById(R.id.txt_effects)).getCurrentTextColor());
    }

    @Test
    public void galleryPicksAnotherPhotoThroughEasyImageAndResetsTheSliders() throws Exception {
        // Makes an app answer ACTION_PICK, so the editor takes its gallery path instead of the
        // chooser.
        TestSupport.installGallery();
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        ((SeekBar) editor.findViewById(R.id.seekbarBrightness)).setProgress(30);
        editor.findViewById(R.id.llgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File green = png(64, 48, Color.GREEN, Color.GREEN);
        // Hands back a file Uri for a green PNG as the pick result.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        // The new photo loads asynchronously, so polling waits for its colour.
        idleUntil(() -> shown(editor).getPixel(5, 5) == Color.GREEN);
        assertEquals(0, ((SeekBar) editor.findViewById(R.id.seekbarBrightness)).getProgress());
    }

    @Test
    public void withoutAGalleryAppFishBunsAlbumPicks() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        editor.findViewById(R.id.llgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // With nothing answering ACTION_PICK, the editor starts a chooser under request code 27.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(27, pick.requestCode);
    }

    @Test
    public void thePhotoIsMovedAndPinchZoomed() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        ImageView photo = editor.findViewById(R.id.ivSinglePhto);
        float[] values = new float[9];
        // A down at (10, 10) and a move to (40, 30) translate the photo by (30, 20), given that it
        // starts untranslated.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        touch(photo, MotionEvent.ACTION_UP, 40, 30);
        photo.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0f);

        // A new ACTION_DOWN reloads the matrix from the view and keeps the earlier offset; the
        // scale is then measured from there.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down as pointer 1 at (120, 100). That is 20 px from the first,
        // above the 10 px floor, so ZOOM starts.
        pinch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120);
        // Spreading to 40 px gives 40 / 20 = 2 about the midpoint (110, 100).
        pinch(photo, MotionEvent.ACTION_MOVE, 140);
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 1e-5f);
    }

    /** Two fingers, one at (100, 100), the other at (x, 100). */
    private static void pinch(View view, int action, float x) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The pointer ids must differ, so the second gets id 1 and the first keeps the default 0.
        properties[1].id = 1;
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = x;
        coords[1].y = 100;
        long now = SystemClock.uptimeMillis();
        // Pointer count 2, no meta or button state, precision 1, and zero for device, edge flags,
        // source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void backClosesTheOpenPanelThenTheTextEditorThenTheScreen() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        // Each pair is a tool button and the panel it opens.
        int[][] tools = {{R.id.llbrightness, R.id.llAdjust}, {R.id.llfilter, R.id.scrollEffects},
                {R.id.llsticker, R.id.ll_bottomview}, {R.id.llframe, R.id.mRecycleview}};
        for (int[] tool : tools) {
            editor.findViewById(tool[0]).performClick();
            // One back press closes only the open panel.
            editor.onBackPressed();
            assertEquals(View.GONE, editor.findViewById(tool[1]).getVisibility());
        }
        editor.findViewById(R.id.lltext).performClick();
        idle();
        // With no panel open, back removes the text editor fragment and keeps the screen.
        editor.onBackPressed();
        idle();
        Fragment textEditor = editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        assertNull(textEditor);
        assertFalse(editor.isFinishing());
        // Only now, with nothing open, does back finish the activity.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nextCapturesTheEditingAreaAndOpensEditFrameActivity() throws Exception {
        EditSingleFrameActivity editor = editor(Color.RED, Color.RED);
        View area = editor.findViewById(R.id.rlMain);
        // Next composes the picture and starts EditFrameActivity later, so the test polls for that
        // start.
        shadowOf(editor).clickMenuItem(R.id.next);
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Single", next.getStringExtra("Category"));
        // The composed bitmap is handed over through the application's store under FrameFinal, the
        // same key ScreensTest fills before it opens EditFrameActivity.
        Bitmap composed = JunglePhotoFrameApplication.getInstance().getBitmap("FrameFinal");
        assertEquals(area.getWidth(), composed.getWidth());
        // the frame image (solid blue here) covers the whole area
        assertEquals(Color.BLUE, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
    }
}
