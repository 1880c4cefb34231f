// Part of the colour picker stand-in (the picker library is not served here): the ok button's
// listener, given the chosen colour (and it again as the only entry of the array).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
