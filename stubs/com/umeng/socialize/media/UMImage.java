// Stand-in for Umeng social's share image (a bitmap or a drawable resource); the share stand-in sends nothing, so it
// keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }
}
