/*
 * Lets the user take a photo or pick one from the gallery, then shows the result in a dialog. The
 * "take photo" path first checks or requests the camera permission. Both paths hide the dialog and
 * start an activity for a result. onActivityResult dismisses the dialog and gets a bitmap: the
 * camera's "data" extra, or for the gallery, decode() downsampled by the size from setPhotoSize.
 * crop() centre-crops that bitmap. The result is saved as a timestamped JPEG in the cache
 * directory and passed to the callback.
 */
package com.hn.library.picker.photo_picker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.library.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像：拍照（相机返回的缩略图）或从相册选择，按 setPhotoSize 居中裁剪，
 * 存为缓存目录下的新 JPEG 文件，回调图片、文件 Uri 和文件。
 * 打开相机或相册时先隐藏对话框，拿到结果后再关闭，以便本 Fragment 收到结果。
 */
public class HnPhotoDialog extends DialogFragment {

    /**
     * Serves as both the permission request code and the camera activity request code.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private int mWidth;
    private int mHeight;
    private OnImageCallBack mCallBack;

    public interface OnImageCallBack {
        void onImage(Bitmap bitmap, Uri uri, File file);
    }

    public static HnPhotoDialog newInstance() {
        return new HnPhotoDialog();
    }

    //输出图片的宽高（px），不大于 0 时保持原图
    public void setPhotoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setOnImageCallBack(OnImageCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        addItem(layout, "拍照", v -> {
            // Hidden rather than dismissed, so the fragment stays attached and still receives the
            // permission or activity result.
            getDialog().hide();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
        addItem(layout, "从相册选择", v -> {
            getDialog().hide();
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
        });
        addItem(layout, "取消", v -> dismiss());
        return new AlertDialog.Builder(getActivity()).setView(layout).create();
    }

    private void addItem(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView item = new TextView(getActivity());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xFF333333);
        item.setGravity(Gravity.CENTER);
        // 14dp of vertical padding, e.g. 28px at density 2.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(listener);
        layout.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void startCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // Permission refused: the dialog is already hidden, so it is dismissed and no callback
            // runs.
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity is read before dismiss() because it is still needed for the content resolver
        // and cache directory afterwards.
        Activity activity = getActivity();
        dismiss();
        // Cancelled or empty results end silently, and the callback is not invoked.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Bitmap picked;
        if (requestCode == REQUEST_CAMERA) {
            picked = (Bitmap) data.getExtras().get("data");
        } else {
            try {
                picked = decode(activity, data.getData());
            } catch (IOException e) {
                // An unreadable gallery image is dropped without any callback.
                return;
            }
        }
        if (picked == null) return;
        Bitmap bitmap = crop(picked);
        // The millisecond timestamp gives each saved photo its own file name.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        ImageUtils.save(bitmap, file.getPath(), Bitmap.CompressFormat.JPEG);
        // The callback receives the cropped bitmap, not the picked one.
        if (mCallBack != null) mCallBack.onImage(bitmap, Uri.fromFile(file), file);
    }

    //按输出大小采样读取
    private Bitmap decode(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight. The stream is then
        // reopened because this pass has consumed it.
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers the target. Example:
        // 4000x3000 to 400x300 goes 1, 2, 4, 8 and stops because 4000/16 = 250 < 400, so the
        // decoded size is 500x375. With no target size set, the size stays 1.
        while (mWidth > 0 && mHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= mWidth
                && options.outHeight / (options.inSampleSize * 2) >= mHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    //居中裁剪到输出大小
    private Bitmap crop(Bitmap src) {
        if (mWidth <= 0 || mHeight <= 0) return src;
        // The larger scale makes the image cover both dimensions. Example: 500x375 into 300x300
        // gives max(0.6, 0.8) = 0.8, so it is drawn at 400x300, shifted left by 50px, and 50px is
        // trimmed from each side.
        float scale = Math.max((float) mWidth / src.getWidth(), (float) mHeight / src.getHeight());
        Bitmap out = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate((mWidth - src.getWidth() * scale) / 2, (mHeight - src.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        // FILTER_BITMAP_FLAG smooths the scaled drawing.
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
