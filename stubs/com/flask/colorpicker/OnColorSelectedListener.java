// Part of the colour picker stand-in (the picker library is not served here): told each colour
// the user touches on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
