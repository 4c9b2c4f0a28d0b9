/*
 * Shows each wallpaper as a thumbnail and a name, and opens the preview screen when a row is
 * tapped. bindItem tags each row with its WallpaperItem so that onClick can find the item's index.
 * onClick sends the whole items list and that index to PreviewSetActivity as the extras PARAMS1
 * and PARAMS2.
 */
package com.syrivik.hdlive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.activity.PreviewSetActivity;
import com.syrivik.hdlive.activity.WallpaperListActivity;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;

public class ImageListAdapter extends BaseListAdapter {
    public ImageListAdapter(Context context) {
        super(context);
    }

    public ImageViewHolder inflateItem(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_image_info, parent, false));
    }

    public void bindItem(ImageViewHolder vh, int position) {
        // Every item is cast to WallpaperItem; the adapter uses a raw type, so this cast is
        // checked only at run time.
        WallpaperItem item = (WallpaperItem) getItem(position);
        Wallpaper data = item.getData();
        ImageLoader.getInstance().displayImage(data.getImageUrl(data.getThumb()), vh.image);
        vh.name.setText(data.getName());
        vh.itemView.setTag(item);
        vh.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            ((WallpaperListActivity)context).pendingInterstitial=true;
            // indexOf compares with equals, so if the list holds equal items the index is that of
            // the first one.
            context.startActivity(new Intent(context, PreviewSetActivity.class)
                    .putExtra("PARAMS1", items)
                    .putExtra("PARAMS2", items.indexOf(v.getTag())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((ImageViewHolder) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    static final class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
