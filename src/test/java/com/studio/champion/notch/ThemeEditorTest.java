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

import d.b.a.c_2;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps Theme N+1 in the Theme tab and opens the editor with the intent the tap started. */
    static RoundSetter openFromThemeTab(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView.ViewHolder holder = bindThemeTabRow(main, position);
        holder.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RoundSetter.class, intent).setup().get();
    }

    static RecyclerView.ViewHolder bindThemeTabRow(MainActivity main, int position) {
        Fragment themeTab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof ThemeFragment) themeTab = fragment;
        RecyclerView recycler = themeTab.getView().findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private List<FrameStyle> saved() {
        return OverlayUtils.loadFrames("SAVED_LIST", app);
    }

    /** Back, then the given button of the dialog that back shows. */
    private static void backAndPress(RoundSetter editor, int button) {
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeTabShowsElevenBuiltInFramesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 11; i++) {
            RecyclerView.ViewHolder holder = bindThemeTabRow(main, i);
            assertEquals("Theme " + (i + 1), ((TextView) holder.itemView.findViewById(R.id.theme_text2)).getText());
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.image_view2)).getDrawable());
        }
        bindThemeTabRow(main, 6).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RoundSetter.class.getName(), intent.getComponent().getClassName());
        assertEquals("Theme", intent.getStringExtra("Type"));
        assertEquals(6, intent.getIntExtra(MainActivity.positionKey, -1));
    }

    private static int swatchColor(RoundSetter editor, int id) {
        return ((GradientDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    private static void touchWheel(c_2 wheel, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f + dx, y = wheel.getHeight() / 2f + dy;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static c_2 findWheel(View view) {
        if (view instanceof c_2) return (c_2) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                c_2 wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) return wheel;
            }
        return null;
    }

    @Test
    public void colourPickerOkStoresTheTouchedColourAndCancelKeepsIt() {
        RoundSetter editor = openFromThemeTab(0);
        assertEquals(Color.TRANSPARENT, swatchColor(editor, R.id.color3));

        editor.findViewById(R.id.color3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        c_2 wheel = findWheel(picker.getWindow().getDecorView());
        assertTrue(wheel.getWidth() > 0);
        // Straight below the centre, on the outer ring: hue 90, full saturation.
        touchWheel(wheel, 0, Math.min(wheel.getWidth(), wheel.getHeight()) * 0.44f);
        int picked = Color.HSVToColor(new float[]{90, 1, 1});
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, swatchColor(editor, R.id.color3));

        editor.findViewById(R.id.color3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        touchWheel(findWheel(picker.getWindow().getDecorView()), 0, 0);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, swatchColor(editor, R.id.color3));

        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, app);
        ShadowSettings.setCanDrawOverlays(true);
        backAndPress(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(picked, saved().get(0).colors[2]);
    }
}
