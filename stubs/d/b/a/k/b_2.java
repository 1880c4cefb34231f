// Part of the colour picker stand-in (the picker library is not served here): builds the picker
// dialog around the colour wheel (d.b.a.c_2), under the method names its caller uses: n creates,
// l sets the title, g the initial colour, m the wheel style, c the density, j the touch listener,
// k the ok button, i the cancel button, and b builds the dialog.
package d.b.a.k;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import d.b.a.c_2;
import d.b.a.e_2;

public class b_2 {
    private final AlertDialog.Builder builder;
    private final c_2 wheel;

    private b_2(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new c_2(context);
    }

    public static b_2 n(Context context) {
        return new b_2(context);
    }

    public b_2 l(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 g(int initialColor) {
        wheel.setColor(initialColor);
        return this;
    }

    public b_2 m(c_2.c_3 wheelType) {
        return this;
    }

    public b_2 c(int density) {
        wheel.setDensity(density);
        return this;
    }

    public b_2 j(e_2 listener) {
        wheel.setListener(listener);
        return this;
    }

    public b_2 k(String text, a listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.a(dialog, wheel.getColor(), new Integer[]{wheel.getColor()}));
        return this;
    }

    public b_2 i(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog b() {
        return builder.setView(wheel).create();
    }
}
