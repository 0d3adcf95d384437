/*
 * Lets the chat SDK load images through Glide. displayImage loads a path into an ImageView with a
 * placeholder, an error image and a fixed size, and tells the SDK's listener on success.
 * downloadImage loads the same kind of path without a view and hands the result back as a Bitmap,
 * or reports failure. Both first pass the path through the inherited getPath and use that result
 * for loading and for the listener callbacks.
 */
package com.selvitec.mall.meiqia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.meiqia.meiqiasdk.util.MQUtils;

public class MQGlideImageLoader4 extends MQImageLoader {

    /**
     * 显示图片
     * @param activity
     * @param imageView
     * @param path
     * @param placeholderResId
     * @param errorResId
     * @param width
     * @param height
     */
    @Override
    public void displayImage(Activity activity, final ImageView imageView, final String path, @DrawableRes int placeholderResId, @DrawableRes int errorResId, int width, int height, final MQDisplayImageListener displayImageListener) {
        // The value from getPath is what gets loaded and what is reported to the listener, so the
        // callback sees the loaded path rather than the raw argument.
        final String finalPath = getPath(path);

        Glide.with(activity).load(finalPath)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId).override(width, height))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show errorResId in the view. The SDK
                        // listener is not told of a failed display.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (displayImageListener != null) {
                            displayImageListener.onSuccess(imageView, finalPath);
                        }
                        // Returning false means Glide still sets the drawable into imageView
                        // itself. Returning true would leave the view showing the placeholder.
                        return false;
                    }
                }).into(imageView);

    }

    /**
     * 下载图片
     * @param context
     * @param downloadPath
     */
    @Override
    public void downloadImage(Context context, final String downloadPath, final MQDownloadImageListener downloadImageListener) {
        final String finalPath = getPath(downloadPath);

        // The application context ties this load to the app's lifecycle, so the load is not
        // stopped when the calling screen goes away. Glide itself keeps no view here, so the
        // result only reaches the SimpleTarget callbacks.
        Glide.with(context.getApplicationContext()).load(finalPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (downloadImageListener != null) {
                    // The listener takes a Bitmap, so MQUtils converts the loaded drawable before
                    // it is passed on.
                    downloadImageListener.onSuccess(finalPath, MQUtils.drawableToBitmap(resource));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (downloadImageListener != null) {
                    // Failure is reported only when a listener was given. Otherwise the failed
                    // download passes silently.
                    downloadImageListener.onFailed(finalPath);
                }
            }
        });

    }

}
