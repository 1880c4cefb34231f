// Part of the colour picker stand-in (the picker library is not served here): the ok button's
// listener, given the chosen colour (and it again as the only entry of the array).
package d.b.a.k;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int color, Integer[] colors);
}
