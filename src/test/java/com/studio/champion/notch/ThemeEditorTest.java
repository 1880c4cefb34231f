/*
 * Robolectric tests of RoundSetter, the theme editor, reached as a user would: a Theme tab row
 * tap, or an explicit Home-type intent for editing. They work the colour swatches and their
 * colour-wheel dialog, the mode buttons, the seek bars and the spinners. Then they leave through
 * the save dialog that back opens and read SAVED_LIST and LIST_ID to see what was stored. The
 * outcome of saving depends on the SHOW_ON_OTHER flag and the overlay permission, which each test
 * sets up front. With both on, save stores the theme, starts frameService and finishes the editor.
 * Otherwise the editor asks for the permission and stays open. Preferences persist within a test,
 * so later saves add to earlier ones.
 */
package com.studio.champion.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;
import com.studio.champion.notch.ui.tabs.ThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps Theme N+1 in the Theme tab and opens the editor with the intent the tap started. */
    static RoundSetter openFromThemeTab(int position) {
        // A fresh MainActivity on each call, so every editor comes from a new Theme tab.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView.ViewHolder holder = bindThemeTabRow(main, position);
        holder.itemView.performClick();
        // The exact intent from the tap is replayed, so Type and the position reach the editor as
        // they would in the app.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup runs through resume and makes the window visible, so views are laid out with real
        // sizes; the preview drawing tests rely on this.
        return Robolectric.buildActivity(RoundSetter.class, intent).setup().get();
    }

    static RecyclerView.ViewHolder bindThemeTabRow(MainActivity main, int position) {
        Fragment themeTab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof ThemeFragment) themeTab = fragment;
        RecyclerView recycler = themeTab.getView().findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // View type 0 is used for every row; binding runs the adapter's code for the position,
        // including its click listener.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private List<FrameStyle> saved() {
        // Read fresh from preferences each time, so assertions see the latest save.
        return OverlayUtils.loadFrames("SAVED_LIST", app);
    }

    /** Back, then the given button of the dialog that back shows. */
    private static void backAndPress(RoundSetter editor, int button) {
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main looper, so its effects are visible to the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeTabShowsElevenBuiltInFramesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // All 11 built-in rows must bind with the label "Theme N" and a non-null thumbnail.
        for (int i = 0; i < 11; i++) {
            RecyclerView.ViewHolder holder = bindThemeTabRow(main, i);
            assertEquals("Theme " + (i + 1), ((TextView) holder.itemView.findViewById(R.id.theme_text2)).getText());
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.image_view2)).getDrawable());
        }
        bindThemeTabRow(main, 6).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RoundSetter.class.getName(), intent.getComponent().getClassName());
        assertEquals("Theme", intent.getStringExtra("Type"));
        // The row's list position, 6, travels under MainActivity.positionKey beside Type "Theme".
        assertEquals(6, intent.getIntExtra(MainActivity.positionKey, -1));
    }

    private static int swatchColor(RoundSetter editor, int id) {
        // Reads the solid colour of the swatch's GradientDrawable, which is the colour the editor
        // holds for that slot.
        return ((GradientDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    private static void touchWheel(ColorPickerView wheel, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Offsets are in pixels from the wheel's centre; for example, dy 100 on a 400 px wheel
        // touches (200, 300).
        float x = wheel.getWidth() / 2f + dx, y = wheel.getHeight() / 2f + dy;
        // A DOWN and an UP at the same point make a single tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ColorPickerView findWheel(View view) {
        // Depth-first search that returns the first wheel found.
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) return wheel;
            }
        return null;
    }

    @Test
    public void colourPickerOkStoresTheTouchedColourAndCancelKeepsIt() {
        RoundSetter editor = openFromThemeTab(0);
        // Theme 1's third colour starts out transparent, so any change shows.
        assertEquals(Color.TRANSPARENT, swatchColor(editor, R.id.color3));

        editor.findViewById(R.id.color3).performClick();
        // Lets the posted work from the click open the picker before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = findWheel(picker.getWindow().getDecorView());
        // A non-zero width shows the dialog has been laid out; otherwise the offset below would
        // measure from a zero-sized wheel.
        assertTrue(wheel.getWidth() > 0);
        // Straight below the centre, on the outer ring: hue 90, full saturation.
        touchWheel(wheel, 0, Math.min(wheel.getWidth(), wheel.getHeight()) * 0.44f);
        // The expected colour comes from the same HSV values (hue 90, saturation 1, value 1), so
        // it does not depend on wheel pixels.
        int picked = Color.HSVToColor(new float[]{90, 1, 1});
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, swatchColor(editor, R.id.color3));

        editor.findViewById(R.id.color3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The centre is touched before Cancel, so a different colour would show if Cancel stored
        // it.
        touchWheel(findWheel(picker.getWindow().getDecorView()), 0, 0);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, swatchColor(editor, R.id.color3));

        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, app);
        ShadowSettings.setCanDrawOverlays(true);
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        // colors[2] is the slot edited through the color3 swatch.
        assertEquals(picked, saved().get(0).colors[2]);
    }

    @Test
    public void modeButtonsShowTheirPanelsAndHideTheOthers() {
        RoundSetter editor = openFromThemeTab(1);
        View round = editor.findViewById(R.id.default_round_setting), notch = editor.findViewById(R.id.notch_setting),
                frame = editor.findViewById(R.id.frame_setting), border = editor.findViewById(R.id.border_style);
        // Theme 2 is a notch theme.
        assertEquals(View.VISIBLE, notch.getVisibility());
        // A notch theme shows the round panel too, but not the border-style panel.
        assertEquals(View.VISIBLE, round.getVisibility());
        assertEquals(View.GONE, border.getVisibility());
        assertEquals(View.GONE, frame.getVisibility());

        // Frame mode shows only its own panel and hides both the notch and round panels.
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, notch.getVisibility());
        assertEquals(View.GONE, round.getVisibility());

        editor.findViewById(R.id.default_round).performClick();
        assertEquals(View.VISIBLE, round.getVisibility());
        // Round mode brings back the border-style panel and hides the frame panel.
        assertEquals(View.VISIBLE, border.getVisibility());
        assertEquals(View.GONE, frame.getVisibility());

        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, app);
        ShadowSettings.setCanDrawOverlays(true);
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        // The last chosen mode is saved: 0 for round, although Theme 2 started in notch mode.
        assertEquals(0, saved().get(0).selectedMode);
    }

    @Test
    public void controlsWriteIntoTheSavedTheme() {
        RoundSetter editor = openFromThemeTab(0);
        // Button 2 selects the ic_dot tile, as the saved frameId shows below.
        editor.findViewById(R.id.border_style_2).performClick();
        ((SeekBar) editor.findViewById(R.id.border_size_seekBar)).setProgress(0);
        ((SeekBar) editor.findViewById(R.id.animation_speed_seekBar)).setProgress(1000);
        ((SeekBar) editor.findViewById(R.id.radius_top_seekBar)).setProgress(11);
        ((SeekBar) editor.findViewById(R.id.radius_bottom_seekBar)).setProgress(12);
        ((SeekBar) editor.findViewById(R.id.notch_length_seekBar)).setProgress(13);
        ((SeekBar) editor.findViewById(R.id.notch_radius_seekBar)).setProgress(14);
        ((Spinner) editor.findViewById(R.id.top_spinner)).setSelection(7);
        ((Spinner) editor.findViewById(R.id.side_spinner)).setSelection(2);
        // Lets the spinners' selection callbacks run before saving.
        shadowOf(Looper.getMainLooper()).idle();

        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, app);
        ShadowSettings.setCanDrawOverlays(true);
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        FrameStyle theme = saved().get(0);
        assertEquals(R.drawable.ic_dot, theme.frameId);
        assertEquals(1, theme.inset);
        assertEquals(4000, theme.animationSpeed);
        assertEquals(R.anim.rotate, theme.animationId);
        assertEquals(11, theme.topRadius);
        assertEquals(12, theme.bottomRadius);
        assertEquals(13, theme.notchLength);
        assertEquals(14, theme.notchRadius);
        assertEquals(R.drawable.ic_slide3, theme.frameSet.images[0]);
        assertEquals(R.drawable.ic_slide3, theme.frameSet.images[2]);
        assertEquals(R.drawable.ic_header3, theme.frameSet.images[1]);
        assertEquals(R.drawable.ic_header3, theme.frameSet.images[3]);

        // Button 0 clears the tile and animation speed 0 stops the rotation.
        editor.findViewById(R.id.border_style_0).performClick();
        ((SeekBar) editor.findViewById(R.id.animation_speed_seekBar)).setProgress(0);
        // The same editor saves again, and the result is read from saved index 0.
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        theme = saved().get(0);
        assertEquals(-1, theme.frameId);
        assertEquals(-1, theme.animationId);
        assertEquals(5000, theme.animationSpeed);
    }

    @Test
    public void savingABuiltInFrameTwiceGivesTwoEntriesAndEditingReplacesAndMovesToTheEnd() {
        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, app);
        ShadowSettings.setCanDrawOverlays(true);
        // Position 4 is Theme 5.
        RoundSetter editor = openFromThemeTab(4);
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        // A successful save finishes the editor and starts frameService.
        assertTrue(editor.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(frameService.class.getName(), service.getComponent().getClassName());
        // Saving the same built-in theme again adds a second entry rather than replacing the
        // first; the ids 0 and 1 come out in save order.
        backAndPress(openFromThemeTab(4), DialogInterface.BUTTON_POSITIVE);
        List<FrameStyle> list = saved();
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).id);
        assertEquals(1, list.get(1).id);
        // LIST_ID follows the latest save, id 1.
        assertEquals(1, OverlayUtils.loadInt("LIST_ID", app));

        // Home's edit opens the saved theme at position 0 (id 0).
        Intent edit = new Intent(app, RoundSetter.class).putExtra("Position", 0).putExtra("Type", "Home");
        RoundSetter editing = Robolectric.buildActivity(RoundSetter.class, edit).setup().get();
        ((SeekBar) editing.findViewById(R.id.radius_top_seekBar)).setProgress(99);
        backAndPress(editing, DialogInterface.BUTTON_POSITIVE);
        list = saved();
        assertEquals(2, list.size());
        // After the edit the list order is id 1 then id 0: the edited entry keeps its id, replaces
        // its old place and moves to the end.
        assertEquals(1, list.get(0).id);
        assertEquals(0, list.get(1).id);
        assertEquals(99, list.get(1).topRadius);
        // LIST_ID now points at the edited theme, id 0.
        assertEquals(0, OverlayUtils.loadInt("LIST_ID", app));

        // Discard leaves without saving.
        RoundSetter discarded = openFromThemeTab(4);
        // The negative button discards: the editor finishes and the list keeps 2 entries.
        backAndPress(discarded, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(discarded.isFinishing());
        assertEquals(2, saved().size());
    }

    @Test
    public void withoutTheOverlayPermissionSavingAsksForItAndTheEditorStays() {
        // No flag and no permission, so back opens a dialog titled "Show on other Apps".
        RoundSetter editor = openFromThemeTab(0);
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Show on other Apps", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button still saves (1 entry) and sets the flag on, but the editor stays and
        // no service starts.
        assertEquals(1, saved().size());
        assertTrue(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertFalse(editor.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedService());
        // The overlay settings screen opens for a result rather than as a plain start.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        // With the flag now on, Save asks through the permission dialog.
        RoundSetter again = openFromThemeTab(0);
        // The flag is now on but the permission is still missing, so Save stores a second entry
        // and opens a framework AlertDialog rather than the androidx one.
        backAndPress(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, saved().size());
        assertFalse(again.isFinishing());
        android.app.AlertDialog permission = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the overlay settings for a result; no service starts.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Not Now leaves without saving.
        OverlayUtils.saveBoolean("SHOW_ON_OTHER", false, app);
        RoundSetter other = openFromThemeTab(0);
        // With the flag off, the negative "Not Now" button finishes the editor without saving; the
        // count stays 2.
        backAndPress(other, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertEquals(2, saved().size());
    }

    @Test
    public void editorSwitchSavesTheFlagAndAsksForThePermission() {
        RoundSetter editor = openFromThemeTab(0);
        androidx.appcompat.widget.SwitchCompat showSwitch = editor.findViewById(R.id.show_on_other);
        // setChecked alone, with no pressed state, saves the flag and opens the permission dialog,
        // because the permission is not granted here.
        showSwitch.setChecked(true);
        assertTrue(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        showSwitch.setChecked(false);
        // Unchecking stores the flag as off.
        assertFalse(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
    }
}
