/*
 * Shows wallpaper previews in a RecyclerView, with each image fetched by URL through Picasso. Each
 * row holds one ImageView. onBindViewHolder starts the image load for the WallpaperItem at that
 * position and attaches a click handler that reports the position to the OnWallpaperClickListener.
 */
package com.studio.champion.notch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.studio.champion.notch.R;
import com.studio.champion.notch.model.WallpaperItem;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private List<WallpaperItem> items;
    private final OnWallpaperClickListener listener;

    public WallpaperAdapter(List<WallpaperItem> items, OnWallpaperClickListener wallpaperListener, Context context) {
        this.items = items;
        listener = wallpaperListener;
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_adapter, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
        holder.bindListener(position, listener);
        // fit() scales the image to the ImageView's measured size, waiting for layout if needed.
        // The loading drawable shows meanwhile, and the no-internet drawable replaces it if the
        // load fails. Loading into the same ImageView cancels any earlier request for it, so a
        // recycled row does not end up showing an older image.
        Picasso.get()
                .load(items.get(position).getImageUrl())
                .fit()
                .placeholder(R.drawable.loading)
                .error(R.drawable.ic_no_internet)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItems(List<WallpaperItem> items) {
        // Swaps the backing list only; a notify call is needed before the RecyclerView shows the
        // change.
        this.items = items;
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View rootView;

        public WallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            image = itemView.findViewById(R.id.image_view);
        }

        public void bindListener(int position, OnWallpaperClickListener listener) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(position);
                }
            });
        }
    }

    public interface OnWallpaperClickListener {
        public void onClick(int position);
    }
}
