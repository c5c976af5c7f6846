/*
 * Shows one saved image whose Uri and origin flag arrive as intent extras, and lets the user share
 * it, delete it, or leave with an interstitial ad. onCreate reads the extras into imageUri and
 * fromGallery, loads the image with Glide, wires the four share buttons and starts a native ad
 * request. A share tap records a tag in shareTarget and then calls shareToApp. The delete menu
 * item opens a dialog whose confirm path runs deleteImage. The home menu item clears upNavigation
 * and runs showExitAd, whose callbacks all end in finishAndNavigate. The loaded native ad is kept
 * in nativeAd so onDestroy can release it.
 */
package com.elsavan.photoframe;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.elsavan.dual.photo.frame.R;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag set by onClick and read only by shareToApp; the empty default or any tag no case matches
     * makes shareToApp do nothing.
     */
    private String shareTarget = "";
    /**
     * Read only by finishAndNavigate: false makes it open MainActivity after finishing, true just
     * finishes.
     */
    private boolean upNavigation = true;
    ImageView whatsAppButton;
    ImageView shareButton;
    ImageView instagramButton;
    ImageView facebookButton;
    ImageView imageView;
    /**
     * Container that populateNativeAd appends the inflated ad layout to.
     */
    FrameLayout adPlaceholder;
    /**
     * Kept in a field so the "No" handler can dismiss the dialog built in onOptionsItemSelected.
     */
    AlertDialog deleteDialog;
    /**
     * Held after loading so onDestroy can call destroy() on it.
     */
    NativeAd nativeAd;
    /**
     * Origin flag from the "isfrom_gallery" extra; onCreate tests it for "No" and deleteImage
     * tests it for "Yes".
     */
    private String fromGallery;
    /**
     * Content to show, share and delete, read from the "filepath123" extra.
     */
    private Uri imageUri;

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        deleteImage();
    }

    private void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        deleteDialog.dismiss();
    }

    /**
     * Success callback of the AdLoader built in loadNativeAd; the ad is stored before it is shown
     * so it can be destroyed later.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        nativeAd = ad;
        populateNativeAd(ad);
    }

    private void finishAndNavigate() {
        // finish() only marks the activity to close, so the startActivity below still runs.
        finish();
        if (!upNavigation) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void populateNativeAd(NativeAd ad) {
        // Inflated with no parent and attached to adPlaceholder at the end; each call appends one
        // more layout.
        View adLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.unifiednativeads, null, false);
        NativeAdView adView = adLayout.findViewById(R.id.ad_view);
        TextView placeholder = adView.findViewById(R.id.txtplaceholderview);
        placeholder.setVisibility(View.GONE);
        // Each asset view must be registered with the NativeAdView before setNativeAd so the SDK
        // can bind clicks and impressions to it.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        
        NativeAd.Image icon = ad.getIcon();
        if (icon == null) {
            // A missing icon uses GONE and releases its space, while a missing rating or
            // advertiser below uses INVISIBLE and keeps the layout space reserved.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        
        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        
        // Called after every asset view is filled, so the ad is bound to the finished view.
        adView.setNativeAd(ad);
        adPlaceholder.addView(adLayout);
    }

    /**
     * Builds an ACTION_SEND intent from shareTarget. The first three cases pin a fixed package and
     * catch the failure to start it (for example when that app is absent) with a toast. The
     * "share" case opens a chooser with no package restriction.
     */
    private void shareToApp(Uri fileUri) {
        Intent intent;
        switch (shareTarget) {
            case "instagram":
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/png");
                    // Lets the receiving app read the content Uri without holding its own storage
                    // permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", fileUri);
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case "Facebook":
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", fileUri);
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case "WhatsApp":
                try {
                    intent = new Intent("android.intent.action.SEND");
                    // This case alone sends the MIME type image/gif; the other cases use
                    // image/png.
                    intent.setType("image/gif");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", fileUri);
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case "share":
                intent = new Intent("android.intent.action.SEND");
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.SUBJECT", "GIF");
                intent.putExtra("android.intent.extra.STREAM", fileUri);
                // Appends a store listing link built from this app's own package name.
                intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Email:"));
                return;
            default:
                return;
        }
    }

    /**
     * The ad unit id comes from resources; a failed load is ignored, so adPlaceholder just stays
     * empty.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit_id));
        builder.forNativeAd(ad -> onNativeAdLoaded(ad));
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * ContentResolver.delete returns the number of rows removed. With a count of 1 and fromGallery
     * "Yes", MyCreationActivity starts; with "No", MainActivity starts. NEW_TASK | CLEAR_TASK
     * drops the back stack, so back cannot return to a screen showing the deleted image.
     */
    public void deleteImage() {
        try {
            // Navigation happens only when exactly one row was removed. Any other count or an
            // exception leaves this screen open; an exception also says so.
            if (getApplicationContext().getContentResolver().delete(imageUri, null, null) == 1) {
                Intent intent;
                if (fromGallery.equals("Yes")) {
                    intent = new Intent(this, MyCreationActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Image Not Deleted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the tapped view id to a store listing for another package and opens it with
     * ACTION_VIEW. For example, more_book appends its package id to the base URL. An id not
     * matched by any branch, and not more_rose, opens the base URL with nothing appended.
     */
    public void buttonClicked(View view) {
        String url;
        if (view.getId() == R.id.more_gif) {
            url = "https://play.google.com/store/apps/details?id=" + "com.collaction.gif";
        } else if (view.getId() == R.id.more_family) {
            url = "https://play.google.com/store/apps/details?id=" + "com.dual.familyphotoframes";
        } else if (view.getId() == R.id.more_book) {
            url = "https://play.google.com/store/apps/details?id=" + "com.dual.bookphotoframes";
        } else if (view.getId() == R.id.more_coffee) {
            url = "https://play.google.com/store/apps/details?id=" + "com.dual.coffee.cup.photo.frames";
        } else if (view.getId() == R.id.more_garden) {
            url = "https://play.google.com/store/apps/details?id=" + "com.garden.dual.photo.frame";
        } else if (view.getId() == R.id.more_fantasy) {
            url = "https://play.google.com/store/apps/details?id=" + "com.fantasy.dual.photo.frames";
        } else if (view.getId() != R.id.more_rose) {
            url = "https://play.google.com/store/apps/details?id=";
        } else {
            url = "https://play.google.com/store/apps/details?id=" + "com.rose.dual.photo.frame";
        }
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public void showExitAd() {
        // Every path ends in finishAndNavigate: no ad available, the ad dismissed or a failure to
        // show. onAdShowedFullScreenContent() does nothing.
        InterstitialAdHelper.getInstance().loadInterstitial(this, new InterstitialAdHelper.Callback() {
            @Override
            public void onAdNotAvailable() {
                finishAndNavigate();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The callback is set before show() so that dismissal or a show failure still
                // reaches finishAndNavigate.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        finishAndNavigate();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        finishAndNavigate();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                ad.show(SaveActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen and does not read upNavigation.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one share tag, so the switch only picks the target. For example,
        // ivWhats sets the tag whose case sends image/gif. An unknown id keeps the previous tag,
        // and shareToApp still runs with it.
        switch (view.getId()) {
            case R.id.ivInsta:
                shareTarget = "instagram";
                break;
            case R.id.ivShare:
                shareTarget = "share";
                break;
            case R.id.ivWhats:
                shareTarget = "WhatsApp";
                break;
            case R.id.ivfacebook:
                shareTarget = "Facebook";
                break;
            default:
                break;
        }
        shareToApp(imageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveactivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets file:// URIs be passed to other apps without a FileUriExposedException
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share Photo");
        imageView = findViewById(R.id.ivImage);
        whatsAppButton = findViewById(R.id.ivWhats);
        shareButton = findViewById(R.id.ivShare);
        instagramButton = findViewById(R.id.ivInsta);
        facebookButton = findViewById(R.id.ivfacebook);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        shareButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // Both extras are read without null checks, so any caller must supply the Uri under
        // "filepath123" and the flag under "isfrom_gallery".
        imageUri = extras.getParcelable("filepath123");
        fromGallery = extras.getString("isfrom_gallery");
        if (fromGallery.equals("No")) {
            Toast.makeText(getApplicationContext(), "Save Image", Toast.LENGTH_LONG).show();
        }
        // Both listener methods return false, so Glide still does its own handling: it sets the
        // drawable into imageView on success, and after a failure toast it applies any error
        // handling of its own.
        Glide.with(this).load(imageUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        // Started last, once adPlaceholder is bound, because the success callback adds views into
        // it.
        loadNativeAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null until an ad arrives, which may never happen or may come after the
        // user leaves.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home case sets upNavigation to true and then calls onBackPressed, which only
        // finishes. The delete case builds and shows the confirm dialog. The homemain case sets
        // upNavigation to false and then calls showExitAd, so finishAndNavigate later opens
        // MainActivity.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                upNavigation = true;
                onBackPressed();
                break;
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure, You wanted to Delete this Image?");
                builder.setPositiveButton("Yes", (dialogInterface, i) -> onDeleteConfirmed(dialogInterface, i));
                builder.setNegativeButton("No", (dialogInterface, i) -> onDeleteCancelled(dialogInterface, i));
                deleteDialog = builder.create();
                deleteDialog.show();
                break;
            case R.id.homemain:
                upNavigation = false;
                showExitAd();
                break;
        }
        // Returns true for every item, matched or not, so the selection is always reported as
        // handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
