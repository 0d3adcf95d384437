// Stand-in for PhotoPicker's preview screen: shows one photo (a url or a file path) full-screen with its number;
// a tap shows the next one.
package me.iwf.photopicker;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {
    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";

    private ArrayList<String> photos;
    private SimpleDraweeView image;
    private TextView index;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        image = new SimpleDraweeView(this);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> show(current + 1));
        index = new TextView(this);
        index.setTextColor(Color.WHITE);

        FrameLayout root = new FrameLayout(this);
        root.addView(image);
        root.addView(index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        show(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
    }

    private void show(int position) {
        if (photos == null || photos.isEmpty()) return;
        // Wraps to the first photo after the last, unlike the library's swiping pager, which stops
        // there.
        current = position % photos.size();
        String photo = photos.get(current);
        image.setImageURI(photo.contains("://") ? Uri.parse(photo) : Uri.fromFile(new File(photo)));
        index.setText((current + 1) + "/" + photos.size());
    }
}
