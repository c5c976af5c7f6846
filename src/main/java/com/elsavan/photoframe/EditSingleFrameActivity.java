/*
 * Builds a single-photo frame composition: one photo sits under a frame image, with brightness,
 * contrast, GPUImage effects, horizontal flip, sticker and text overlays, and a frame list loaded
 * from the Firebase Realtime Database. The photo URI and the first frame URL arrive as intent
 * extras. loadImage decodes the photo into originalBitmap and copies it into workingBitmap and
 * baseBitmap. Effects always start from workingBitmap and only change what photoView shows, while
 * flip replaces workingBitmap itself. Each bottom tool click runs onClick, which highlights one
 * tool, hides the other panels and toggles its own. Saving renders mainLayout into a bitmap,
 * stores it in the application singleton under "FrameFinal", and then opens EditFrameActivity once
 * an interstitial ad path finishes.
 */
package com.elsavan.photoframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elsavan.dual.photo.frame.R;
import com.elsavan.photoframe.sticker.StickerView;
import com.elsavan.photoframe.text.TextStickerView;
import com.elsavan.photoframe.util.FrameCatalog;
import com.elsavan.photoframe.util.ImageTouchListener;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditSingleFrameActivity extends AppCompatActivity implements View.OnClickListener{

    private String imageUri;
    private String frameUrl;
    /**
     * Last brightness slider value. onClick and restoreSliders push it back onto the slider when
     * the adjust panel reopens.
     */
    int brightness;
    /**
     * Last contrast slider value, kept for the same restore path as brightness.
     */
    int contrast;
    ProgressBar progressBar;
    private ImageView frameImage;
    private ImageView photoView;
    private LinearLayout bottomLayout;
    private LinearLayout filterLayout;
    private LinearLayout textLayout;
    private LinearLayout stickerLayout;
    private HorizontalScrollView effectsScroll;
    /**
     * Bitmap as delivered by Glide in loadImage. It is shown first, and every other bitmap field
     * starts from it.
     */
    private Bitmap originalBitmap;
    /**
     * Source for every effect and for flip. Null means no photo has loaded yet, and the
     * brightness, flip and effect paths check it before doing anything.
     */
    private Bitmap workingBitmap;
    /**
     * Set only in loadImage, to the same object as workingBitmap. The "none" effect redisplays it.
     */
    private Bitmap baseBitmap;
    private RelativeLayout mainLayout;
    private ImageView brightnessIcon;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private ImageView effectsIcon;
    private ImageView stickerIcon;
    private ImageView galleryIcon;
    private ImageView frameToolIcon;
    private TextView frameLabel;
    private TextView galleryLabel;
    private TextView flipLabel;
    private TextView brightnessLabel;
    private TextView stickerLabel;
    private TextView textLabel;
    private TextView effectsLabel;
    private ImageView textIcon;
    private ImageView flipIcon;
    private RelativeLayout adjustLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout flipLayout;
    private LinearLayout frameLayout;
    private LinearLayout galleryLayout;
    /**
     * Sticker currently in edit mode. It stays null until the first sticker is added, and
     * deselectOverlay clears edit mode without clearing this reference.
     */
    public StickerView selectedOverlay;
    private RecyclerView frameRecycler;
    /**
     * Replaced with a new list on each Firebase data callback. It is null until the first callback
     * arrives.
     */
    private ArrayList<ModelFrame> frameList;
    /**
     * Stickers in the order they were added. onBringToFront moves an entry to the end of this
     * list.
     */
    private ArrayList<View> overlayViews;
    /**
     * Text style fields are filled by setTextState just before the editor opens in editing mode,
     * and are read back through the public getters.
     */
    int textColor;
    int backTextColor;
    String textContent;
    Typeface typeface;
    /**
     * A new dialog is created on each effect click and dismissed by a delayed handler one second
     * later.
     */
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this instance. It holds the last text overlay added, and back
     * navigation and removeTextOverlay set it to null.
     */
    public static TextStickerView activeTextOverlay;

    /**
     * Orientation 1 mirrors top to bottom (y scale -1), 2 mirrors left to right (x scale -1), and
     * any other value returns null. For example, with orientation 2 a pixel at x=0 of a
     * 100-pixel-wide bitmap ends up at x=99. The output keeps the source size.
     */
    public static Bitmap flipBitmap(Bitmap sourceBitmap, int orientation) {
        Matrix matrix = new Matrix();
        if (orientation == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (orientation == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    /**
     * Uses an identity scale, so the result has the same size and content as the source, with
     * filtering enabled.
     */
    public static Bitmap copyBitmap(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getBackTextColor() {
        return this.backTextColor;
    }

    public String getText() {
        return this.textContent;
    }

    /**
     * Resolves a drawable by name at runtime, because sticker names come as strings. getIdentifier
     * returns 0 when no drawable has that name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * Starts one full parent width to the right and slides to its laid-out position over 500 ms,
     * speeding up as it goes. The vertical position does not change.
     */
    private Animation createSlideInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Runs from the handler posted in buttonClicked, so progressDialog must already have been set
     * there.
     */
    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Touches on the canvas background take sticker edit mode away. Returning false leaves the
     * event unconsumed.
     */
    private boolean onLayoutTouch(View view, MotionEvent event) {
        deselectOverlay();
        return false;
    }

    /**
     * The composed bitmap does not travel in this intent; SaveFrameTask has already stored it in
     * the application singleton before this runs.
     */
    private void openFrameEditor() {
        resetToolHighlights(null);
        Intent intent = new Intent(EditSingleFrameActivity.this, EditFrameActivity.class);
        intent.putExtra("Category", "Single");
        EditSingleFrameActivity.this.startActivity(intent);
    }

    /**
     * Stores the style of the overlay being edited, so the editor can read it through
     * getTextColor, getBackTextColor, getTypeface and getText.
     */
    private void setTextState(int textColor, int backTextColor, Typeface typeface, String text) {
        this.textColor = textColor;
        this.textContent = text;
        this.typeface = typeface;
        this.backTextColor = backTextColor;
    }

    /**
     * A visible panel slides out and is hidden, and the matching tool icon and label go back to
     * unselected. A hidden panel slides in. If toolButton is not one of the four handled icons,
     * the panel still hides but no icon or label changes.
     */
    private void toggleToolPanel(View panel, View toolButton) {
        TextView toolLabel;
        if (panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(createSlideOutAnimation());
            panel.setVisibility(View.GONE);
            if (toolButton == this.brightnessIcon) {
                this.brightnessIcon.setImageResource(R.drawable.unselectedadjust);
                toolLabel = this.brightnessLabel;
            } else if (toolButton == this.effectsIcon) {
                this.effectsIcon.setImageResource(R.drawable.unselectedeffect);
                toolLabel = this.effectsLabel;
            } else if (toolButton == this.stickerIcon) {
                this.stickerIcon.setImageResource(R.drawable.unselectedsticker);
                toolLabel = this.stickerLabel;
            } else if (toolButton == this.frameToolIcon) {
                this.frameToolIcon.setImageResource(R.drawable.unselectedframe);
                toolLabel = this.frameLabel;
            } else {
                return;
            }
            // Only reached when one of the four branches above picked a label.
            toolLabel.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        panel.startAnimation(createSlideInAnimation());
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * isEditing is true when called from editText for an existing overlay, and false from the text
     * tool for a new one. The transaction goes on the back stack, so enterFullscreen's
     * popBackStack removes it.
     */
    private void showTextEditor(boolean isEditing) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment editorFragment = TextEditorFragment.newInstance(isEditing);
        transaction.add(R.id.fl_texteditorfragment, editorFragment);
        transaction.addToBackStack(TextEditorFragment.class.getName());
        transaction.commit();
    }

    /**
     * Mirror of createSlideInAnimation: moves from its place to one parent width to the right over
     * 500 ms.
     */
    private Animation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // Non-null here because setSupportActionBar was just called with the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mainLayout = this.findViewById(R.id.rlMain);
        this.frameImage = this.findViewById(R.id.ivFrame);
        this.photoView = this.findViewById(R.id.ivSinglePhto);
        this.effectsIcon = this.findViewById(R.id.ivEffects);
        this.brightnessIcon = this.findViewById(R.id.ivbrightness);
        this.brightnessSeekBar = this.findViewById(R.id.seekbarBrightness);
        this.contrastSeekBar = this.findViewById(R.id.seekbarContast);
        this.textIcon = this.findViewById(R.id.ivText);
        this.frameToolIcon = this.findViewById(R.id.ivframetools);
        this.galleryIcon = this.findViewById(R.id.ivgallery);
        this.effectsScroll = this.findViewById(R.id.scrollEffects);
        this.bottomLayout = this.findViewById(R.id.ll_bottomview);
        this.progressBar = this.findViewById(R.id.progressbarmain);
        this.filterLayout = this.findViewById(R.id.llfilter);
        this.textLayout = this.findViewById(R.id.lltext);
        this.stickerLayout = this.findViewById(R.id.llsticker);
        this.brightnessLayout = this.findViewById(R.id.llbrightness);
        this.flipLayout = this.findViewById(R.id.llflip);
        this.frameLayout = this.findViewById(R.id.llframe);
        this.galleryLayout = this.findViewById(R.id.llgallery);
        this.frameLabel = this.findViewById(R.id.txt_frame);
        this.galleryLabel = this.findViewById(R.id.txt_gallery);
        this.flipLabel = this.findViewById(R.id.txt_flips);
        this.brightnessLabel = this.findViewById(R.id.txt_brightness);
        this.stickerLabel = this.findViewById(R.id.txt_sticker);
        this.textLabel = this.findViewById(R.id.txt_text);
        this.effectsLabel = this.findViewById(R.id.txt_effects);
        this.adjustLayout = this.findViewById(R.id.llAdjust);
        this.photoView.setOnTouchListener(new ImageTouchListener(this));
        RecyclerView stickerRecycler = this.findViewById(R.id.rv_sticker);

        this.stickerIcon = this.findViewById(R.id.ivSticker);
        this.flipIcon = this.findViewById(R.id.ivFlip);
        this.frameRecycler = this.findViewById(R.id.mRecycleview);
        // Only touches that no child consumes reach this listener and clear sticker selection.
        this.mainLayout.setOnTouchListener(this::onLayoutTouch);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        StickerAdapter stickerAdapter = new StickerAdapter(FrameCatalog.getStickerNames());
        stickerRecycler.setAdapter(stickerAdapter);
        // The same pixel spacing is used for the sticker and frame strips.
        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.two);
        stickerRecycler.addItemDecoration(new ItemSpaceDecoration(horizontalSpacing));
        // The frame strip starts hidden and only appears through the frame tool.
        frameRecycler.setVisibility(View.GONE);
        frameRecycler.addItemDecoration(new ItemSpaceDecoration(horizontalSpacing));
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toast.makeText(EditSingleFrameActivity.this, "Processing...", Toast.LENGTH_SHORT).show();


        // Brightness is applied as a color filter on photoView, so no bitmap is re-rendered and it
        // sits on top of whatever effect is showing. setProgress calls from code also reach this
        // listener when the value changes.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditSingleFrameActivity.this.brightness = progress;
                photoView.setColorFilter(BrightnessFilter.create(brightness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each change re-renders workingBitmap through GPUImage, so it replaces any effect picked
        // earlier instead of stacking on it.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditSingleFrameActivity.this.contrast = progress;
                applyEffectWithValue(FilterFactory.FilterType.CONTRAST, contrast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.textLayout.setOnClickListener(this);
        this.filterLayout.setOnClickListener(this);
        this.stickerLayout.setOnClickListener(this);
        this.brightnessLayout.setOnClickListener(this);
        this.flipLayout.setOnClickListener(this);
        this.frameLayout.setOnClickListener(this);
        this.galleryLayout.setOnClickListener(this);

        // image load
        Intent intent = getIntent();
        // This local holds the frame from the "Drawable" extra. The frameUrl field stays unset
        // until a frame is picked from the strip.
        String frameUrl = intent.getStringExtra("Drawable");
        imageUri = intent.getStringExtra("imageUri");


        // Runs before the frame loads. photoView is then hidden, and the frame listener below
        // shows it again and hides the progress bar once the frame is ready.
        loadImage();
        photoView.setVisibility(View.GONE);

        Glide.with(EditSingleFrameActivity.this).load(frameUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(EditSingleFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        photoView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(this.frameImage);
        // Must exist before any sticker is added, because addOverlay and its listeners use it.
        overlayViews = new ArrayList<>();
        loadFrames();
        EditDualFrameActivity.frameType = "single";


    }

    /**
     * Lists sticker drawable names. Each thumbnail is resolved by name, and tapping it adds that
     * drawable as a new sticker overlay.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> stickerNames;

        StickerAdapter(ArrayList<String> list) {
            this.stickerNames = list;
        }

        @Override
        public int getItemCount() {
            return this.stickerNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                // Resolved on every bind. The lookup gives 0 when the name has no matching
                // drawable.
                int resourceId = EditSingleFrameActivity.this.getResources().getIdentifier(EditSingleFrameActivity.this.getPackageName() + ":drawable/" + this.stickerNames.get(position), null, null);
                Glide.with(EditSingleFrameActivity.this).load(resourceId).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on both success and failure, so a missing sticker
                        // leaves an empty slot rather than an endless spinner.
                        stickerViewHolder.progressView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        stickerViewHolder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(stickerViewHolder.thumbView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
            return new StickerViewHolder(view);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            ProgressBar progressView;

            StickerViewHolder(View view) {
                super(view);
                this.thumbView = view.findViewById(R.id.img_display);
                this.progressView = view.findViewById(R.id.progressbar);
                this.thumbView.setOnClickListener(v -> onThumbClick(v));
            }

            private void onThumbClick(View view) {
                EditSingleFrameActivity activity = getActivity();
                // getLayoutPosition is read at click time, so the name matches the tapped row even
                // if rows moved after binding.
                activity.addOverlay(activity.getDrawableId(stickerNames.get(this.getLayoutPosition())), null);
            }
        }

        final EditSingleFrameActivity getActivity() {
            return EditSingleFrameActivity.this;
        }
    }
    public void loadImage() {
        try {
            // Requests a 640 by 480 target. get() waits for the request to finish, and any
            // exception it throws, including one from a failed load, is only printed by the catch
            // below.
            Glide.with(this.getApplicationContext()).asBitmap().load(this.imageUri).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            EditSingleFrameActivity.this.runOnUiThread(() -> Toast.makeText(EditSingleFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // The listener posts its UI work to the main thread before touching
                            // views or fields.
                            EditSingleFrameActivity.this.runOnUiThread(() -> {
                                EditSingleFrameActivity.this.originalBitmap = resource;
                                if (EditSingleFrameActivity.this.originalBitmap == null) {
                                    // do nothing, image not available
                                    return;
                                }

                                // workingBitmap and baseBitmap start as the same object. Flip
                                // later replaces the workingBitmap reference rather than changing
                                // the pixels of this copy.
                                EditSingleFrameActivity.this.workingBitmap = copyBitmap(EditSingleFrameActivity.this.originalBitmap);
                                EditSingleFrameActivity.this.baseBitmap = EditSingleFrameActivity.this.workingBitmap;
                                photoView.setImageBitmap(EditSingleFrameActivity.this.originalBitmap);
                            });


                            // Returning false lets Glide continue with its normal delivery to the
                            // submit target.
                            return false;
                        }
                    })
                    .submit(640, 480).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are handled. Cancelled ones fall through to the icon
        // reset at the end.
        if (resultCode == RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                    // Only the first picked file is used. Both sliders go to 0, and a change in
                    // value runs their listeners before the new image loads.
                    if (imageFiles.size() > 0) {
                        EditSingleFrameActivity.this.imageUri = imageFiles.get(0).toString();

                        EditSingleFrameActivity.this.brightnessSeekBar.setProgress(0);
                        EditSingleFrameActivity.this.contrastSeekBar.setProgress(0);
                         EditSingleFrameActivity.this.loadImage();
                    }
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    e.printStackTrace();
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // A cancelled camera capture can leave a file behind, so that file is deleted.
                    if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditSingleFrameActivity.this);
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                    }
                }
            });
        }
        // Runs for any result, so the gallery tool never stays highlighted after the picker
        // returns.
        this.galleryIcon.setImageResource(R.drawable.unselectedgallery);
    }

    /**
     * Panels are checked in a fixed order: adjust, effects, stickers, then frames. Only the first
     * visible one is hidden and the activity stays open. For example, with the effects strip open,
     * back just slides it out.
     */
    @Override
    public void onBackPressed() {
        this.resetToolHighlights(null);
        Fragment textEditorFragment = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        ViewGroup activePanel;

        if (this.adjustLayout.getVisibility() == View.VISIBLE) {
            activePanel = this.adjustLayout;
        } else if (this.effectsScroll.getVisibility() == View.VISIBLE) {
            activePanel = this.effectsScroll;
        } else if (this.bottomLayout.getVisibility() == View.VISIBLE) {
            activePanel = this.bottomLayout;
        } else {
            // With no panel open, an open text editor is closed first. Otherwise the static text
            // overlay is cleared and normal back handling finishes the activity.
            if (this.frameRecycler.getVisibility() != View.VISIBLE) {
                if (textEditorFragment instanceof TextEditorFragment) {
                    this.enterFullscreen();
                    return;
                }
                activeTextOverlay = null;
                super.onBackPressed();
                return;
            }
            activePanel = this.frameRecycler;
        }

        this.hidePanel(activePanel);
    }

    @Override
    public void onClick(View view) {
        // Every tool click first takes sticker edit mode away.
        this.deselectOverlay();

        switch (view.getId()) {
            case R.id.llbrightness:
                // The brightness panel needs a photo. The stored values are pushed back onto the
                // sliders after the panel toggles.
                if (workingBitmap != null) {
                    this.resetToolHighlights(this.adjustLayout);
                    this.hidePanel(this.frameRecycler);
                    this.hidePanel(this.bottomLayout);
                    this.hidePanel(this.effectsScroll);
                    this.toggleToolPanel(this.adjustLayout, this.brightnessIcon);
                    brightnessSeekBar.setProgress(brightness);
                    contrastSeekBar.setProgress(contrast);
                } else {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.llfilter:
                this.resetToolHighlights(this.filterLayout);
                this.hidePanel(this.frameRecycler);
                this.hidePanel(this.bottomLayout);
                this.hidePanel(this.adjustLayout);
                this.toggleToolPanel(this.effectsScroll, this.effectsIcon);
                break;
            case R.id.llsticker:
                this.resetToolHighlights(this.stickerLayout);
                this.hidePanel(this.frameRecycler);
                this.hidePanel(this.effectsScroll);
                this.hidePanel(this.adjustLayout);
                this.toggleToolPanel(this.bottomLayout, this.stickerIcon);
                break;
            // Text does not toggle a panel. Each tap adds a new editor fragment for a new overlay.
            case R.id.lltext:
                this.resetToolHighlights(this.textLayout);
                this.hidePanel(this.frameRecycler);
                this.hidePanel(this.bottomLayout);
                this.hidePanel(this.adjustLayout);
                this.hidePanel(this.effectsScroll);
                this.showTextEditor(false);
                break;
            case R.id.llframe:
                this.resetToolHighlights(this.frameLayout);
                this.hidePanel(this.effectsScroll);
                this.hidePanel(this.bottomLayout);
                this.hidePanel(this.adjustLayout);
                this.toggleToolPanel(this.frameRecycler, this.frameToolIcon);
                break;
            case R.id.llgallery:
                this.resetToolHighlights(this.galleryLayout);
                this.hidePanel(this.frameRecycler);
                this.hidePanel(this.bottomLayout);
                this.hidePanel(this.effectsScroll);
                this.hidePanel(this.adjustLayout);
                this.openImagePicker();

                break;
            case R.id.llflip:
                // Mirrors the bitmap currently shown, including any applied effect, and makes it
                // the new workingBitmap. After sepia and then flip, for example, a later contrast
                // change works on the mirrored sepia image.
                if (workingBitmap != null) {
                    // setImageBitmap wraps the bitmap in a BitmapDrawable, so this cast matches
                    // how photoView was filled.
                    Bitmap prevBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    photoView.setImageBitmap(EditSingleFrameActivity.flipBitmap(prevBitmap, 2));
                    workingBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    this.hidePanel(this.effectsScroll);
                    this.hidePanel(this.bottomLayout);
                    this.hidePanel(this.adjustLayout);
                    this.hidePanel(this.frameRecycler);
                    this.resetToolHighlights(this.flipLayout);

                } else {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * First sets all seven icons to unselected and all labels to white, then highlights the tool
     * matching activeLayout in yellow. The brightness tool is matched by adjustLayout, its panel,
     * because onClick passes that. Null or an unknown view leaves everything unselected.
     */
    private void resetToolHighlights(View activeLayout) {
        this.brightnessIcon.setImageResource(R.drawable.unselectedadjust);
        this.effectsIcon.setImageResource(R.drawable.unselectedeffect);
        this.stickerIcon.setImageResource(R.drawable.unselectedsticker);
        this.frameToolIcon.setImageResource(R.drawable.unselectedframe);
        this.galleryIcon.setImageResource(R.drawable.unselectedgallery);
        this.flipIcon.setImageResource(R.drawable.unselectedflip);
        this.textIcon.setImageResource(R.drawable.unselectedtext);
        this.frameLabel.setTextColor(getResources().getColor(R.color.white));
        this.galleryLabel.setTextColor(getResources().getColor(R.color.white));
        this.flipLabel.setTextColor(getResources().getColor(R.color.white));
        this.brightnessLabel.setTextColor(getResources().getColor(R.color.white));
        this.stickerLabel.setTextColor(getResources().getColor(R.color.white));
        this.textLabel.setTextColor(getResources().getColor(R.color.white));
        this.effectsLabel.setTextColor(getResources().getColor(R.color.white));
        if (activeLayout != null) {
            TextView highlightedLabel;
            if (activeLayout == this.flipLayout) {
                this.flipIcon.setImageResource(R.drawable.selectedflip);
                highlightedLabel = this.flipLabel;
            } else if (activeLayout == this.adjustLayout) {
                this.brightnessIcon.setImageResource(R.drawable.selectedadjust);
                highlightedLabel = this.brightnessLabel;
            } else if (activeLayout == this.filterLayout) {
                this.effectsIcon.setImageResource(R.drawable.selectedeffect);
                highlightedLabel = this.effectsLabel;
            } else if (activeLayout == this.stickerLayout) {
                this.stickerIcon.setImageResource(R.drawable.selectedsticker);
                highlightedLabel = this.stickerLabel;
            } else if (activeLayout == this.frameLayout) {
                this.frameToolIcon.setImageResource(R.drawable.selectedframe);
                highlightedLabel = this.frameLabel;
            } else if (activeLayout == this.galleryLayout) {
                this.galleryIcon.setImageResource(R.drawable.selectedgallery);
                highlightedLabel = this.galleryLabel;
            } else if (activeLayout == this.textLayout) {
                this.textIcon.setImageResource(R.drawable.selectedtext);
                highlightedLabel = this.textLabel;
            } else {
                return;
            }
            highlightedLabel.setTextColor(getResources().getColor(R.color.yellow));
        }
    }


    /**
     * Maps an effect button's view id to a filter type. The dialog closes one second later
     * whatever the filter takes, and every effect starts from workingBitmap, so picking emboss
     * after sepia shows only emboss.
     */
    public void buttonClicked(View view) {
        if (workingBitmap == null) {
            Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Applying Effect");
            progressDialog.show();
            FilterFactory.FilterType filterType;

            if (view.getId() == R.id.effect_none) {
                // Shows the bitmap set at load time, removing any effect and any flip.
                showPhoto(baseBitmap);
            } else {
                if (view.getId() == R.id.e_amatorka) {
                    filterType = FilterFactory.FilterType.LOOKUP_AMATORKA;

                } else if (view.getId() == R.id.e_colorbalance) {
                    filterType = FilterFactory.FilterType.COLOR_BALANCE;

                } else if (view.getId() == R.id.e_contrast) {
                    filterType = FilterFactory.FilterType.CONTRAST;

                } else if (view.getId() == R.id.e_emboss) {
                    filterType = FilterFactory.FilterType.EMBOSS;

                } else if (view.getId() == R.id.e_exposure) {
                    filterType = FilterFactory.FilterType.EXPOSURE;


                } else if (view.getId() == R.id.e_falsecolor) {
                    filterType = FilterFactory.FilterType.FALSE_COLOR;

                } else if (view.getId() == R.id.e_gamma) {
                    filterType = FilterFactory.FilterType.GAMMA;

                } else if (view.getId() == R.id.e_haze) {
                    filterType = FilterFactory.FilterType.HAZE;


                } else if (view.getId() == R.id.e_hightlightshadow) {
                    filterType = FilterFactory.FilterType.LEVELS_FILTER_MIN;


                } else if (view.getId() == R.id.e_hue) {
                    filterType = FilterFactory.FilterType.HUE;

                } else if (view.getId() == R.id.e_kuwahra) {
                    filterType = FilterFactory.FilterType.KUWAHARA;


                } else if (view.getId() == R.id.e_monochrome) {
                    filterType = FilterFactory.FilterType.MONOCHROME;


                } else if (view.getId() == R.id.e_posterize) {
                    filterType = FilterFactory.FilterType.POSTERIZE;

                } else if (view.getId() == R.id.e_saturation) {
                    filterType = FilterFactory.FilterType.SATURATION;

                } else if (view.getId() == R.id.e_sepia) {
                    filterType = FilterFactory.FilterType.SEPIA;

                } else if (view.getId() == R.id.e_sharpness) {
                    filterType = FilterFactory.FilterType.SHARPEN;


                } else if (view.getId() == R.id.e_tonecurve) {
                    filterType = FilterFactory.FilterType.TONE_CURVE;

                } else if (view.getId() == R.id.e_vintage) {
                    filterType = FilterFactory.FilterType.VIGNETTE;


                } else {
                    // unknown button: no effect, but the dialog is still dismissed below
                    filterType = null;
                }
                if (filterType != null) {
                    applyEffect(filterType);
                }
            }

            new Handler().postDelayed(() -> dismissProgress(), 1000);
        }
    }

    /**
     * Renders a copy through GPUImage and only displays it, so workingBitmap is unchanged and the
     * next effect still starts from it. The contrast slider passes its progress as the value.
     */
    public void applyEffectWithValue(FilterFactory.FilterType type, float value) {
        if (workingBitmap == null) {
            Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
        } else {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(workingBitmap);
            gpuImage.setFilter(FilterFactory.createFilterWithValue(this, type, value));
            showPhoto(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Same path as applyEffectWithValue, but with the filter's default settings.
     */
    public void applyEffect(FilterFactory.FilterType type) {
        if (workingBitmap == null) {
            Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
        } else {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(workingBitmap);
            gpuImage.setFilter(FilterFactory.createFilter(this, type));
            showPhoto(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Copies the active overlay's style into the text fields before the editor opens, so the
     * editor can start from it. With no active overlay it does nothing.
     */
    public void editText() {
        TextStickerView textView = activeTextOverlay;
        if (textView != null) {
            int color = textView.getTextColor();
            int backTextColor = textView.getBackTextColor();
            Typeface typeface = textView.getTypeface();
            String text = textView.getText();
            setTextState(color, backTextColor, typeface, text);
            showTextEditor(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home goes through onBackPressed, so it closes an open panel before leaving. "next" hides
     * every panel and then saves. true is returned for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.next) {
            hidePanel(frameRecycler);
            hidePanel(adjustLayout);
            hidePanel(bottomLayout);
            hidePanel(effectsScroll);
            saveFrame();
        }
        return true;
    }

    /**
     * A new adapter is set on each data callback, so the strip always shows the newest frameList.
     */
    private void setupFrameAdapter() {
        FrameAdapter frameAdapter = new FrameAdapter(frameList);
        frameRecycler.setAdapter(frameAdapter);
    }

    /**
     * When hasStoragePermission holds and EasyImage.openGallery(this, 1) returns true, no FishBun picker is
     * opened. Either way, the picked image comes back through onActivityResult.
     */
    private void openImagePicker() {
        FishBun fishBun;
        GlideAdapter imageAdapter;
        // Below API 16, FishBun opens directly without the EasyImage check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            fishBun = FishBun.with(this);
            imageAdapter = new GlideAdapter();
        } else if (hasStoragePermission()) {
            if (EasyImage.openGallery(this, 1)) {
                return;
            }
            fishBun = FishBun.with(this);
            imageAdapter = new GlideAdapter();
        } else {
            fishBun = FishBun.with(this);
            imageAdapter = new GlideAdapter();
        }
        // The picker is set to exactly one image, without camera or detail view, in a four-column
        // grid.
        FishBunCreator configuredPicker = fishBun.setImageAdapter(imageAdapter);
        configuredPicker.setIsUseDetailView(false);
        configuredPicker.setMaxCount(1);
        configuredPicker.setMinCount(1);
        configuredPicker.setPickerSpanCount(4);
        configuredPicker.setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent), false);
        configuredPicker.setActionBarTitleColor(Color.parseColor("#ffffff"));
        configuredPicker.setAlbumSpanCount(2, 4);
        configuredPicker.setButtonInAlbumActivity(false);
        configuredPicker.setCamera(false);
        configuredPicker.setReachLimitAutomaticClose(false);
        configuredPicker.setAllViewTitle("All");
        configuredPicker.setActionBarTitle("Image Library");
        configuredPicker.textOnImagesSelectionLimitReached("Do not select more then one");
        configuredPicker.textOnNothingSelected("Nothing Selected");
        configuredPicker.startAlbum();
    }

    /**
     * Returns whether EasyImage reports the device can handle a gallery request. openImagePicker
     * uses this to choose between EasyImage and FishBun.
     */
    private boolean hasStoragePermission() {
        return EasyImage.canDeviceHandleGallery(this);
    }



    /**
     * Used when back is pressed while the text editor is open: sets the fullscreen flag and pops
     * the editor fragment.
     */
    public void enterFullscreen() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportFragmentManager().popBackStack();
    }

    /**
     * A null bitmap means drawableId is the image; otherwise drawableId is ignored.
     */
    private void addOverlay(int drawableId, Bitmap bitmap) {
        final StickerView overlay = new StickerView(this);
        if (bitmap == null) {
            overlay.setImageResource(drawableId);
        } else {
            overlay.setBitmap(bitmap);
        }
        overlay.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the tracking list and the canvas.
                EditSingleFrameActivity.this.overlayViews.remove(overlay);
                EditSingleFrameActivity.this.mainLayout.removeView(overlay);
            }

            @Override
            public void onBringToFront(StickerView view) {
                // Only the list order changes here. For example, [a, b, c] becomes [b, c, a] when
                // a is brought forward, and c, already last, returns early.
                int position = EditSingleFrameActivity.this.overlayViews.indexOf(view);
                if (position == EditSingleFrameActivity.this.overlayViews.size() - 1) {
                    return;
                }
                StickerView overlay = (StickerView) EditSingleFrameActivity.this.overlayViews.remove(position);
                EditSingleFrameActivity.this.overlayViews.add(EditSingleFrameActivity.this.overlayViews.size(), overlay);
            }

            @Override
            public void onSelect(StickerView view) {
                // Edit mode moves from the previous sticker to the tapped one.
                selectedOverlay.setInEdit(false);
                selectedOverlay = view;
                view.setInEdit(true);
            }
        });
        // Each sticker fills the whole canvas, so it can be dragged anywhere inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mainLayout.addView(overlay, params);
        this.overlayViews.add(overlay);
        // The new sticker becomes the only one in edit mode.
        this.selectOverlay(overlay);
    }

    private void showPhoto(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Leaves selectedOverlay set, so a later onSelect can still turn its edit mode off.
     */
    public void deselectOverlay() {
        if (selectedOverlay != null) {
            selectedOverlay.setInEdit(false);
        }
    }

    /**
     * Keeps at most one sticker in edit mode: the old one is turned off before the new one is
     * turned on.
     */
    private void selectOverlay(StickerView overlay) {
        if (selectedOverlay != null) {
            selectedOverlay.setInEdit(false);
        }
        this.selectedOverlay = overlay;
        overlay.setInEdit(true);
    }

    private void reverseList(List<ModelFrame> list) {
        Collections.reverse(list);
    }

    /**
     * Edit handles are cleared first so they do not appear in the output. The drawing cache gives
     * the canvas's current pixel size, and resizeFrame fixes the layout params to that size so the
     * width and height read below are real pixel counts.
     */
    private void saveFrame() {
        this.deselectOverlay();
        this.deselectTextOverlay();
        this.mainLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.mainLayout.getDrawingCache();
        this.resizeFrame(bitmap.getWidth(), bitmap.getHeight());
        System.gc();
        try {
            // For example, a 1080 by 1200 canvas gives an ARGB_8888 bitmap of 1080 × 1200 × 4 =
            // 5,184,000 bytes.
            final Bitmap frame = Bitmap.createBitmap(this.mainLayout.getLayoutParams().width, this.mainLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            // The canvas is laid out again at its current bounds and then drawn into the new
            // bitmap. If anything throws, the error is only printed and no save task starts.
            this.mainLayout.layout(this.mainLayout.getLeft(), this.mainLayout.getTop(), this.mainLayout.getRight(), this.mainLayout.getBottom());
            mainLayout.draw(canvas);
            new SaveFrameTask().execute(frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the active text overlay from the canvas and clears the static reference. Other
     * text overlays stay.
     */
    public void removeTextOverlay() {
        TextStickerView textView = activeTextOverlay;
        if (textView != null) {
            mainLayout.removeView(textView);
            activeTextOverlay = null;
        }
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Zero values mean "unset": a null typeface keeps the view's default, a zero background color
     * is not applied, and a zero text color becomes white. Because 0 is also Color.TRANSPARENT,
     * transparent text turns white here.
     */
    public void addTextOverlay(int textColor, int backTextColor, Typeface typeface, String text) {
        TextStickerView textView = new TextStickerView(this);
        textView.setText(text);

        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        if (backTextColor != 0) {
            textView.setBackTextColor(backTextColor);
        }
        if (textColor == 0) {
            textColor = Color.WHITE;
        }
        textView.setTextColor(textColor);
        // The previous text overlay is deselected before the new one becomes the active one.
        this.deselectTextOverlay();
        // The overlay is its own touch listener.
        textView.setOnTouchListener(textView);
        this.mainLayout.addView(textView);
        activeTextOverlay = textView;
    }

    /**
     * Builds a fresh frame list on each data callback. Entries are reversed, so the child with the
     * last key comes first.
     */
    public void loadFrames() {
        // addValueEventListener stays registered, so each database change rebuilds the list.
        // Children are read in key order before the reversal.
        FirebaseDatabase.getInstance().getReference().child(FrameCatalog.FRAMES_PATH).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                EditSingleFrameActivity.this.frameList = new ArrayList<>();
                List<ModelFrame> snapshotFrames = new ArrayList<>();
                for (DataSnapshot frameSnapshot : snapshot.getChildren()) {
                    ModelFrame frame = frameSnapshot.getValue(ModelFrame.class);
                    snapshotFrames.add(frame);
                }
                // A list with zero or one frame is left as it is.
                if (snapshotFrames.size() > 1) {
                    EditSingleFrameActivity.this.reverseList(snapshotFrames);
                }
                EditSingleFrameActivity.this.frameList.addAll(snapshotFrames);
                EditSingleFrameActivity.this.setupFrameAdapter();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Centers the canvas with a fixed pixel size and records that size in the application
     * singleton. The new params take effect on the next layout pass.
     */
    private void resizeFrame(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                this.mainLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.width = width;
        params.height = height;
        JunglePhotoFrameApplication.getInstance().setFrameSize(width, height);
        this.mainLayout.setLayoutParams(params);
        this.mainLayout.requestLayout();
    }

    /**
     * Only a visible view is animated out, so calling this on a hidden panel does nothing.
     */
    private void hidePanel(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(this.createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the stored values back onto the sliders when a photo is loaded. A changed value runs
     * the slider listeners again.
     */
    public void restoreSliders() {
        this.deselectOverlay();
        if (this.workingBitmap != null) {
            this.brightnessSeekBar.setProgress(this.brightness);
            this.contrastSeekBar.setProgress(this.contrast);
        }
    }

    /**
     * Asks the active text overlay to deselect itself, so its edit state is not drawn.
     */
    private void deselectTextOverlay() {
        if (activeTextOverlay != null) {
            activeTextOverlay.deselect(activeTextOverlay);
        }
    }

    /**
     * Changes the active overlay in place. The background color is applied even when it is 0,
     * unlike in addTextOverlay, and the text is replaced only when textColor is nonzero.
     */
    public void applyTextStyle(int textColor, int backTextColor, Typeface typeface, String text) {
        TextStickerView textView = activeTextOverlay;
        if (textView != null) {
            textView.setTextColor(textColor);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            textView.setBackTextColor(backTextColor);
            if (textColor != 0) {
                textView.setText(text);
            }
        }
    }

// save frame
@SuppressLint("StaticFieldLeak")
private class SaveFrameTask extends AsyncTask<Bitmap, Void,Boolean> {

    @Override
    protected void onPreExecute() {

    }

    /**
     * Empties the application's bitmap store and then keeps only the new frame under "FrameFinal".
     * The Boolean result is false on an exception.
     */
    @Override
    protected Boolean doInBackground(Bitmap... params) {
        try {
            JunglePhotoFrameApplication.getInstance().clearBitmaps();
            JunglePhotoFrameApplication.getInstance().putBitmap("FrameFinal", params[0]);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Runs on the main thread and goes on to the ad whatever the Boolean result is. Every path (no
     * ad available, ad dismissed, or ad failing to show) ends in openFrameEditor.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        InterstitialAdManager.getInstance().showAd(EditSingleFrameActivity.this, new InterstitialAdManager.AdCallback() {
            @Override
            public void onAdUnavailable() {
                EditSingleFrameActivity.this.openFrameEditor();
            }

            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                EditSingleFrameActivity.this.openFrameEditor();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                EditSingleFrameActivity.this.openFrameEditor();
                            }
                        }
                );
                // Shown only after the callback is set, so dismissal and failure both reach
                // openFrameEditor.
                interstitialAd.show(EditSingleFrameActivity.this);
            }
        });
    }
}

    /**
     * Holds the list reference it was given and shows each frame's thumbnail. A tap loads that
     * frame's full image into frameImage.
     */
    private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ModelFrame> frames;
        LayoutInflater inflater;

        private FrameAdapter(ArrayList<ModelFrame> list) {
            this.frames = list;
            if (this.inflater == null) {
                // The inflater comes from the application context via the layout inflater system
                // service.
                this.inflater = (LayoutInflater) EditSingleFrameActivity.this.getApplicationContext().getSystemService("layout_inflater");
            }
        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FrameViewHolder viewHolder = (FrameViewHolder) holder;
            ModelFrame frame = this.frames.get(position);

            // Clears the recycled thumbnail and shows the spinner, so an old frame does not appear
            // while the new one loads.
            viewHolder.thumbView.setImageBitmap(null);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // The strip uses the thumbnail URL, and the full frame URL is only loaded on a tap.
            Glide.with(EditSingleFrameActivity.this).load(frame.getFthumburl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.thumbView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
            return new FrameViewHolder(this.inflater.inflate(R.layout.displayview, parents, false));
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView thumbView;

            private FrameViewHolder(View view) {
                super(view);
                this.progressBar = view.findViewById(R.id.progressbar);
                this.thumbView = view.findViewById(R.id.img_display);

                // when frame clicked
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFrameClick(v);
                    }
                });
            }

            /**
             * Stores the tapped frame's URL in the field, then hides the photo and shows the
             * progress bar until the frame image is ready. On failure only a toast is shown here.
             */
            private void onFrameClick(View v) {

                EditSingleFrameActivity activity = getActivity();

                activity.frameUrl = frames.get(getLayoutPosition()).getUrl();

                EditSingleFrameActivity.this.progressBar.setVisibility(View.VISIBLE);
                EditSingleFrameActivity.this.photoView.setVisibility(View.GONE);
                Glide.with(EditSingleFrameActivity.this).load(EditSingleFrameActivity.this.frameUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(EditSingleFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        EditSingleFrameActivity.this.progressBar.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(EditSingleFrameActivity.this.frameImage);

            }
        }
        /**
         * Gives the nested holder a reference to the outer activity.
         */
        final EditSingleFrameActivity getActivity() {
            return EditSingleFrameActivity.this;
        }
    }
}
