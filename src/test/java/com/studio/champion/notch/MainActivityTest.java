/*
 * Robolectric checks of MainActivity. A fresh start must show three titled tabs and the Home tab's
 * empty view. Back must open a rating dialog, and pressBackAndRate fills its RatingBar and presses
 * rate. The test then sends 0, 3 and 4 stars through new dialogs and expects a toast, a feedback
 * mail and a store page. Finally the exit button must finish the activity.
 */
package com.studio.champion.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeThemeAndWallpaperTabs() {
        // setupActivity runs create, start and resume, so the tab fragments and their views exist.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Theme", tabs.getTabAt(1).getText().toString());
        assertEquals("Wallpaper", tabs.getTabAt(2).getText().toString());
        // Nothing saved yet: the Home tab shows its empty view.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.empty_theme).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.theme).getVisibility());
    }

    private static Dialog pressBackAndRate(MainActivity activity, float stars) {
        activity.onBackPressed();
        // Each back press shows a new dialog, so the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        // The stars are set on the bar before rate is clicked, so the click sees the chosen
        // rating.
        dialog.findViewById(R.id.rate_app_dialog).performClick();
        return dialog;
    }

    @Test
    public void exitDialogSendsEachRatingItsOwnWay() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Zero stars: the dialog stays open, a toast asks for 1 to 5 and no activity starts.
        Dialog dialog = pressBackAndRate(activity, 0);
        assertTrue(dialog.isShowing());
        assertEquals("Please rate us between 1 to 5", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Three stars close the dialog and start an ACTION_SENDTO mailto intent, as sendFeedback
        // builds.
        dialog = pressBackAndRate(activity, 3);
        assertFalse(dialog.isShowing());
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        // Four stars start the ACTION_VIEW store intent that rateApp builds.
        pressBackAndRate(activity, 4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.studio.champion.notch", store.getDataString());

        activity.onBackPressed();
        // The exit button finishes the activity directly, while back alone only opened the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(activity.isFinishing());
    }
}
