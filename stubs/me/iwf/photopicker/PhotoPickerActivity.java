// Stand-in for PhotoPicker's picker screen: a plain list of the image files under the device's Pictures and DCIM
// folders; the ticked ones (up to the allowed count) go back as paths in the extra "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    private final ArrayList<File> files = new ArrayList<>();
    private ArrayList<String> selected;
    private int maxCount;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        selected = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (selected == null) selected = new ArrayList<>();
        boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
        // Only these two folders and their subfolders are scanned, skipping names that start with
        // a dot, unlike the library, which lists every image MediaStore knows on the device,
        // grouped into albums.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), showGif);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), showGif);
        // Newest first by file modification time, where the library orders its MediaStore query by
        // date added.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        final int thumbSize = (int) (64 * getResources().getDisplayMetrics().density);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(PhotoPickerActivity.this);
                    row.addView(new SimpleDraweeView(PhotoPickerActivity.this), thumbSize, thumbSize);
                    CheckBox check = new CheckBox(PhotoPickerActivity.this);
                    // the row takes the click
                    check.setClickable(false);
                    check.setFocusable(false);
                    row.addView(check);
                }
                File file = files.get(position);
                SimpleDraweeView thumb = (SimpleDraweeView) row.getChildAt(0);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                        .setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build();
                thumb.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                        .setOldController(thumb.getController()).build());
                CheckBox check = (CheckBox) row.getChildAt(1);
                check.setText(file.getName());
                check.setChecked(selected.contains(file.getPath()));
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = files.get(position).getPath();
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() < maxCount) {
                selected.add(path);
            } else {
                Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
            showCount();
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        list.setEmptyView(empty);

        done = new Button(this);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
            finish();
        });
        showCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void collect(File dir, boolean showGif) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File file : children) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) {
                collect(file, showGif);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (showGif && name.endsWith(".gif"))) {
                files.add(file);
            }
        }
    }
}
