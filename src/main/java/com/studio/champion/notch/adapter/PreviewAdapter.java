/*
 * Shows a scrolling list of frame-style previews, each row holding a drawn theme image and a
 * numbered label. The RecyclerView asks for a holder per visible row. onBindViewHolder then fills
 * it from the FrameStyle at that position and attaches a click handler that reports the position
 * to the OnPreviewClickListener given at construction.
 */
package com.studio.champion.notch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.studio.champion.notch.R;
import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private List<FrameStyle> items;
    private final OnPreviewClickListener listener;
    private Context context;

    public PreviewAdapter(List<FrameStyle> items, OnPreviewClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_adapter, parent, false);

        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        // The handler is replaced on every bind, so a recycled row reports the position it was
        // last bound to, not an older one.
        holder.bindListener(position, listener);
        holder.image.setImageDrawable(OverlayUtils.createThemeDrawable(context, items.get(position)));
        // Labels count from one, so position 0 shows "Theme 1". The parentheses force an addition;
        // without them the text would read "Theme 01".
        holder.text.setText("Theme " + (position + 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;
        public View rootView;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);

            this.rootView = itemView;
            text = itemView.findViewById(R.id.theme_text2);
            image = itemView.findViewById(R.id.image_view2);

        }

        public void bindListener(int position, OnPreviewClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when the row was bound.
                    listener.onClick(position);
                }
            });
        }

    }

    public interface OnPreviewClickListener {
        public void onClick(int position);
    }

}
