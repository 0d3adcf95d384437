/*
 * Shows a grid of square uploaded pictures, optionally followed by one add tile, in a
 * RecyclerView. getItemCount and getItemViewType together decide whether the extra tile exists: it
 * sits at index mPics.size() and has view type 1. onCreateViewHolder builds a square Fresco view
 * for either kind of tile. onBindViewHolder turns each picture path into a local file, absolute or
 * server-relative URI and loads it at a reduced decode size. Both holders report taps through the
 * same click listener, so callers tell the add tile apart by comparing the position with the list
 * size.
 */
package com.selvitec.mall.adapter;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hn.library.util.SizeUtils;
import com.hn.library.util.Utils;
import com.selvitec.mall.R;
import com.selvitec.mall.bean.UploadPic;

import java.io.File;
import java.util.List;

/**
 * 图片适配器
 */

public class HnImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as given, so later changes to it show up after the adapter is notified.
     */
    private List<? extends UploadPic> mPics;
    private onItemClickListener mListener;
    /**
     * Zero means no cap and no add tile; a positive value caps the tile count and enables the add
     * tile while there is room.
     */
    private int mLimit;
    private onItemLongClickListener mLongListener;

    public void setLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    public void setLongListener(onItemLongClickListener mLongListener) {
        this.mLongListener = mLongListener;
    }

    public HnImageAdapter(List<? extends UploadPic> pics) {
        mPics = pics;
    }

    public HnImageAdapter(List<? extends UploadPic> pics, onItemClickListener listener) {
        mPics = pics;
        mListener = listener;
    }

    public HnImageAdapter(List<? extends UploadPic> pics, int maxCount, onItemClickListener listener) {
        mPics = pics;
        mListener = listener;
        mLimit = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView iv = new SimpleDraweeView(parent.getContext());
        // Width matches the parent and height wraps; setAspectRatio(1f) below then makes each tile
        // square.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(Utils.getContext().getResources());
        GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(new ColorDrawable(Utils.getColor(R.color.divider_color)))
                .build();
        iv.setAspectRatio(1f);
        iv.setLayoutParams(lp);
        iv.setHierarchy(hierarchy);
        // The add tile gets its fixed drawable here, at creation, since onBindViewHolder only
        // loads images into ImageHolder.
        if (viewType == 1) {
            iv.setImageURI("res:///" + R.drawable.pic_bg);
            return new AddHolder(iv);
        }
        return new ImageHolder(iv);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder h = (ImageHolder) holder;
            String path= mPics.get(position).getPicUrl();
            // Resolution order: an existing local file is loaded from disk, a path starting with
            // "http" is used as given, and anything else is treated as relative to a fixed server
            // address.
            File file=new File(path);
            Uri uri;
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }else if(path.startsWith("http")){
                uri=Uri.parse(path);
            }else {
                uri=Uri.parse("http://shop.example"+path);
            }
            h.setImage(uri);
        }
    }


    /**
     * Resizing to 360 dp square makes Fresco decode a smaller bitmap than the full-size source,
     * which keeps memory low for grid thumbnails.
     */
    public static DraweeController getSampleController(Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(SizeUtils.dp2px(360), SizeUtils.dp2px(360)))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list shows only the add tile at position 0.
        if (mPics == null || position == mPics.size())
            return 1;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (mPics != null) {
            if (mLimit == 0) {
                return mPics.size();
            } else {
                // Example with mLimit 9: 3 pictures give 4 items (add tile at position 3); 9
                // pictures give 9 items and no add tile; 12 pictures still give 9, so the last 3
                // are not shown.
                return mPics.size() < mLimit ? mPics.size() + 1 : mLimit;
            }
        }
        // With no list there is a single item, the add tile.
        return 1;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public class AddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For the add tile the reported position equals the current picture count.
            if (mListener != null)
                mListener.onItemClick(getAdapterPosition());
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        SimpleDraweeView fiv;

        public ImageHolder(View itemView) {
            super(itemView);
            fiv = (SimpleDraweeView) itemView;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setImage(Uri uri) {
            fiv.setController(getSampleController(uri));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a long-click listener, false leaves the event unconsumed, so the normal
            // click can still follow.
            if (mLongListener != null)
                return mLongListener.onItemLongClick(getAdapterPosition());
            return false;
        }
    }
}
