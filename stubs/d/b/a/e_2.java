// Part of the colour picker stand-in (the picker library is not served here): told each colour
// the user touches on the wheel.
package d.b.a;

public interface e_2 {
    void a(int color);
}
