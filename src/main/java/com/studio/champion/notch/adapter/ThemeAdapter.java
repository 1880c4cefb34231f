/*
 * Lists saved frame styles as rows, each with a drawn preview, a label, and delete and edit
 * buttons. onBindViewHolder draws each row from the FrameStyle at its position. It wires three
 * click targets to one OnThemeActionListener, which tells them apart by an action code. Labels
 * count down from the list size. setItems swaps the backing list that both binding and
 * getItemCount read.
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

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private List<FrameStyle> items;
    private final OnThemeActionListener listener;
    private Context context;

    public ThemeAdapter(List<FrameStyle> items, OnThemeActionListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.home_adapter, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        // Rebinding replaces all three handlers, so a recycled row reports its current position.
        holder.bindListeners(position, listener);
        holder.imageView.setImageDrawable(OverlayUtils.createThemeDrawable(context, items.get(position)));
        holder.themeText.setText("My Theme " + reversePosition(position));
    }

    private int reversePosition(int pos) {
        // Numbers rows from the end. With 3 items, positions 0, 1 and 2 are labelled "My Theme 3",
        // "My Theme 2" and "My Theme 1", so the last list entry is number 1.
        return items.size() - pos;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FrameStyle> items) {
        // Only the reference changes, and the RecyclerView redraws only after one of the adapter's
        // notify methods is called. Because labels use the list size, a size change alters every
        // row's number.
        this.items = items;
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView themeText;
        public ImageView imageView;
        public ImageView deleteButton;
        public ImageView editButton;
        public View rootView;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;

            themeText = itemView.findViewById(R.id.theme_text);
            imageView = itemView.findViewById(R.id.image_view);
            deleteButton = itemView.findViewById(R.id.delete);
            editButton = itemView.findViewById(R.id.edit);
        }

        /**
         * Action codes sent to the listener are 0 for a tap on the whole row, 1 for the delete
         * button and 2 for the edit button.
         */
        public void bindListeners(int position, OnThemeActionListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAction(0, position);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAction(1, position);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAction(2, position);
                }
            });
        }
    }

    public interface OnThemeActionListener {
        public void onAction(int clickId, int position);
    }

}
