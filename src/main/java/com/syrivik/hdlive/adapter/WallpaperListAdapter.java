/*
 * Lists wallpapers with their name, author, layer count, size, download count and thumbnail, and
 * lets the user download one or apply it. Each row's download, preview and set views carry that
 * row's Wallpaper as their tag and share the adapter's onClick, which tells them apart by view id.
 * Download starts WallPaperImgsLoadService with the wallpaper. Preview and set both save the
 * wallpaper's JSON as the imageInfo system config. After that they either open the system live
 * wallpaper chooser for VisionWallpaperSupportService or show a success toast.
 */
package com.syrivik.hdlive.adapter;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallatro.smtadlibrary.util.AppUtils;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;
import com.syrivik.hdlive.service.VisionWallpaperSupportService;
import com.syrivik.hdlive.service.WallPaperImgsLoadService;
import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.util.WallpaperUtils;

public class WallpaperListAdapter extends BaseListAdapter {
    public WallpaperListAdapter(Context context) {
        super(context);
    }

    public WallpaperViewHolder inflateItem(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(inflater.inflate(R.layout.item_wall_paper_preview, parent, false));
    }

    public void bindItem(WallpaperViewHolder vh, int position) {
        try {
            WallpaperItem item = (WallpaperItem) getItem(position);
            Wallpaper data = item.getData();
            vh.nameText.setText(data.getName());
            vh.authorText.setText(data.getAuthor());
            // The layer count is the size of the wallpaper's images list, formatted through the
            // layers_format string resource.
            vh.layersText.setText(context.getString(R.string.layers_format, data.getImages().size()));
            vh.sizeText.setText(WallpaperUtils.formatFileSize(data.getSize()));
            ImageLoader.getInstance().displayImage(data.getImageUrl(data.getThumb()), vh.imageView);
            vh.downloadedText.setText(String.valueOf(data.getDownloaded()));
            // The label reads downloading while WallpaperUtils.hasPendingImage reports this
            // wallpaper, and download otherwise.
            if (WallpaperUtils.hasPendingImage(data)) {
                vh.downloadText.setText(R.string.downloading);
            } else {
                vh.downloadText.setText(R.string.download);
            }
            // Exactly one of the download view and the menu view is visible. Both branches set
            // both visibilities, because a recycled holder keeps the previous row's state.
            if (WallpaperUtils.isWallpaperDownloaded(context, data)) {
                vh.downloadView.setVisibility(View.GONE);
                vh.menusView.setVisibility(View.VISIBLE);
            } else {
                vh.downloadView.setVisibility(View.VISIBLE);
                vh.menusView.setVisibility(View.GONE);
            }
            // The tags are reset on every bind, so a recycled holder's views act on the wallpaper
            // now shown and not on the one bound before.
            vh.downloadView.setTag(data);
            vh.downloadView.setOnClickListener(this);

            vh.previewView.setTag(data);
            vh.previewView.setOnClickListener(this);

            vh.setWallpaperView.setTag(data);
            vh.setWallpaperView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // The tag is read before the switch. A click from any view id not listed falls through
            // the switch and does nothing.
            Wallpaper data = (Wallpaper) v.getTag();
            switch (v.getId()) {
                case R.id.item_download:
                    context.startService(new Intent(context, WallPaperImgsLoadService.class).putExtra("PARAMS1", data));
                    break;
                case R.id.item_preview:
                // Preview and set share one path, so both store the selection and either open the
                // chooser or show the toast.
                case R.id.item_set_as_wall_paper:
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("imageInfo", data.toJson());
                        // The config is updated first, so it already names this wallpaper even if
                        // opening the chooser fails afterwards.
                        SystemConfigDao.updateSystemConfig(cv);
                        // If a live wallpaper is already set, only a toast confirms the change.
                        // Otherwise the chooser opens with VisionWallpaperSupportService
                        // preselected through EXTRA_LIVE_WALLPAPER_COMPONENT.
                        if (!WallpaperUtils.isLiveWallpaperSet(context)) {
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VisionWallpaperSupportService.class));
                            context.startActivity(intent);
                        } else {
                            AppUtils.showToast(context.getString(R.string.success_tip));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((WallpaperViewHolder) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    /**
     * Looks up the row's views once for each inflated item; downloadView and menusView are the two
     * views that bindItem toggles against each other.
     */
    static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView authorText;
        TextView downloadedText;
        TextView layersText;
        TextView sizeText;
        TextView downloadText;
        ImageView imageView;
        View downloadView;
        View menusView;
        View previewView;
        View setWallpaperView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_name);
            authorText = itemView.findViewById(R.id.item_author);
            imageView = itemView.findViewById(R.id.item_image);
            downloadedText = itemView.findViewById(R.id.item_downloaded);
            downloadView = itemView.findViewById(R.id.item_download);
            menusView = itemView.findViewById(R.id.item_set_menus);
            previewView = itemView.findViewById(R.id.item_preview);
            setWallpaperView = itemView.findViewById(R.id.item_set_as_wall_paper);
            layersText = itemView.findViewById(R.id.item_layers);
            sizeText = itemView.findViewById(R.id.item_size);
            downloadText = itemView.findViewById(R.id.item_download_text);
        }
    }
}
