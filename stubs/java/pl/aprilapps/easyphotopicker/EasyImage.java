// Stand-in for EasyImage (not served here): picks a photo through the device's gallery app and
// hands it back as a file of the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class EasyImage {
    /** Results of other requests are not EasyImage's and are left alone. */
    static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    private static int lastType;

    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    /** True when an app answers the image-pick intent. */
    public static boolean canDeviceHandleGallery(Context context) {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /** Returns whether the gallery was started; its result comes back to onActivityResult. */
    public static boolean openGallery(Activity activity, int type) {
        if (!canDeviceHandleGallery(activity)) {
            return false;
        }
        lastType = type;
        activity.startActivityForResult(galleryIntent(), REQ_PICK_PICTURE_FROM_GALLERY);
        return true;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(ImageSource.GALLERY, lastType);
            return;
        }
        File file = new File(new File(activity.getCacheDir(), "EasyImage"), "picked_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            callback.onImagePickerError(e, ImageSource.GALLERY, lastType);
            return;
        }
        callback.onImagesPicked(Collections.singletonList(file), ImageSource.GALLERY, lastType);
    }

    /** This stand-in never opens the camera, so no photo is left behind. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }
}
