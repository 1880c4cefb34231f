/*
 * Supplies a spinner with one image per entry, taken from an array of drawable resource ids held
 * outside the ArrayAdapter's own item list. The item count and both the closed and dropdown rows
 * come from that array, and each row is a freshly inflated layout holding one ImageView.
 */
package com.studio.champion.notch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.studio.champion.notch.R;

public class ImageSpinnerAdapter extends ArrayAdapter<Integer> {

    private Context context;
    private int[] images;

    public ImageSpinnerAdapter(@NonNull Context context, int resource, int[] images) {
        super(context, resource);
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The count comes from the images array rather than from ArrayAdapter's list, so a null
        // array gives an empty spinner.
        return images == null ? 0 : images.length;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public View createView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_adapter, parent, false);
        ImageView imageView = view.findViewById(R.id.spinner_adapter);
        // position must lie within 0 to images.length - 1.
        imageView.setImageResource(images[position]);
        return view;
    }
}
