// Part of the colour picker stand-in (the picker library is not served here): builds the picker
// dialog around the colour wheel (ColorPickerView).
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView wheel;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        wheel.setColor(initialColor);
        return this;
    }

    /**
     * The wheel type is ignored and the wheel is always drawn as rings of dots, while the picker
     * library uses this type to choose how its wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        wheel.setListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, wheel.getColor(), new Integer[]{wheel.getColor()}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.setView(wheel).create();
    }
}
