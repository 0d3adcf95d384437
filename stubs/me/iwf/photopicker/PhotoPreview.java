// Stand-in for PhotoPicker's photo preview entry point: starts the plain preview screen on the given photos.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent intent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            intent.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        // The plain preview has no delete button: accepted and not used.
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivity(intent.setClass(activity, PhotoPreviewActivity.class));
        }
    }
}
