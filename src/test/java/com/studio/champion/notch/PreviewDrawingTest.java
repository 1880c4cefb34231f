/*
 * Opens built-in themes in RoundSetter through ThemeEditorTest.openFromThemeTab and draws the
 * editor's preview view into an ARGB bitmap with Robolectric's native graphics. Sampled pixels
 * then show what each drawing mode paints: the round ring's top-to-bottom colours and hollow
 * middle, a tile pattern cut into the ring, the notch tab at top centre, and the four frame image
 * strips. A pixel counts as drawn only when it is close to opaque.
 */
package com.studio.champion.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's preview, drawn for real, in each mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewDrawingTest {

    private static Bitmap draw(RoundSetter editor) {
        // Only mask_image_outer is drawn; its size comes from the layout pass that setup ran, and
        // a zero size would make createBitmap throw.
        View preview = editor.findViewById(R.id.mask_image_outer);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean shows(Bitmap bitmap, int x, int y) {
        // An alpha above 200 counts as drawn, so faint anti-aliased edges count as empty.
        return Color.alpha(bitmap.getPixel(x, y)) > 200;
    }

    @Test
    public void roundModeDrawsARingWhoseColoursFadeFromTopToBottom() {
        // Theme 1: ring 20 px, radii 40, colours red, red, clear, clear, blue, blue.
        Bitmap frame = draw(ThemeEditorTest.openFromThemeTab(0));
        int w = frame.getWidth(), h = frame.getHeight();
        // At y 5, inside the 20 px ring, the top pixel is red; at h - 5 the bottom pixel is blue.
        assertTrue(Color.red(frame.getPixel(w / 2, 5)) > 200 && Color.blue(frame.getPixel(w / 2, 5)) < 50);
        assertTrue(Color.blue(frame.getPixel(w / 2, h - 5)) > 200 && Color.red(frame.getPixel(w / 2, h - 5)) < 50);
        assertTrue(shows(frame, w / 2, 5));
        // y 25 lies 5 px past the 20 px ring, in the hollow middle.
        assertTrue(!shows(frame, w / 2, 25));
        // At mid-height the gradient is in its clear stops, so the side of the ring draws nothing
        // there.
        assertTrue(!shows(frame, 5, h / 2));
        // The pixel at (1, 1) lies outside the outer edge, which is rounded with a radius of 40.
        assertTrue(!shows(frame, 1, 1));
    }

    @Test
    public void aBorderStyleTileCutsAPatternIntoTheRing() {
        // Theme 4: ring 40 px, square corners, ic_dot tiles of 40 px: a dot in each tile's middle.
        Bitmap frame = draw(ThemeEditorTest.openFromThemeTab(3));
        // With 40 px tiles starting at 0, (20, 20) is the first tile's centre and (60, 20) the
        // second's; (40, 20) is the gap where the two tiles meet.
        assertTrue(shows(frame, 20, 20));
        assertTrue(!shows(frame, 1, 1));
        assertTrue(shows(frame, 60, 20));
        assertTrue(!shows(frame, 40, 20));
    }

    @Test
    public void notchModeDrawsTheTabAtTopCentre() {
        // Theme 2: ring 8 px, notch 77 px wide; its radius (the tab's height) set to 40.
        RoundSetter editor = ThemeEditorTest.openFromThemeTab(1);
        ((SeekBar) editor.findViewById(R.id.notch_radius_seekBar)).setProgress(40);
        Bitmap frame = draw(editor);
        int w = frame.getWidth();
        assertTrue(shows(frame, w / 2, 10));
        // Half of 77 px is 38.5, so w/2 - 35 falls inside the tab and w/2 - 42 outside it; y 10 is
        // below the 8 px ring, so only the tab can paint it.
        assertTrue(shows(frame, w / 2 - 35, 10));
        assertTrue(!shows(frame, w / 2 - 42, 10));
        // y 45 is below the 40 px tab.
        assertTrue(!shows(frame, w / 2, 45));
    }

    @Test
    public void frameModeDrawsTheFourImageStrips() {
        // Theme 3: strips 24 px thick.
        Bitmap frame = draw(ThemeEditorTest.openFromThemeTab(2));
        int w = frame.getWidth(), h = frame.getHeight();
        // With 24 px strips, 5 px in from each edge lies on a strip; the centre and (w/2, 30) lie
        // inside the frame.
        assertTrue(shows(frame, w / 2, 5));
        assertTrue(shows(frame, w / 2, h - 5));
        assertTrue(shows(frame, 5, h / 2));
        assertTrue(shows(frame, w - 5, h / 2));
        assertTrue(!shows(frame, w / 2, h / 2));
        assertTrue(!shows(frame, w / 2, 30));
    }
}
