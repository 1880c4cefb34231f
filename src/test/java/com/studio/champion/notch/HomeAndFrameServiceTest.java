/*
 * Robolectric tests of the Home tab's saved-theme list and its link to frameService. Each test
 * saves copies of the first two built-in themes with ids 5 and 6 and starts MainActivity. It then
 * drives Home's rows and show-on-other switch directly. The service tests build frameService from
 * the captured intent or a handmade one. They check the overlay window that the shadow window
 * manager records, its flags and colours, and how the Home switch follows the states the service
 * publishes. Preferences and shadow state set in one step carry into the next steps of the same
 * test.
 */
package com.studio.champion.notch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;
import com.studio.champion.notch.ui.tabs.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeAndFrameServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<FrameStyle> saved;

    /** Saves Theme 1 and Theme 2 as ids 5 and 6, then starts the app on its Home tab. */
    private View startWithTwoSavedThemes() {
        // Copied through FrameStyle's copy constructor, so changing the id never alters the shared
        // built-in entries that other tests read.
        saved = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            FrameStyle theme = new FrameStyle(OverlayUtils.frames.get(i));
            // The ids 5 and 6 differ from the list positions 0 and 1, so a test can tell an id
            // from a position: tapping row 1 stores 6 in LIST_ID.
            theme.id = 5 + i;
            saved.add(theme);
        }
        OverlayUtils.saveFrames("SAVED_LIST", saved, app);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first attached HomeFragment is returned; null only if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof HomeFragment) return fragment.getView();
        return null;
    }

    private static View row(View home, int position) {
        RecyclerView recycler = home.findViewById(R.id.my_recycler_view);
        // A new holder is created and bound for the position, giving a row with its listeners
        // without relying on the recycler having laid out children.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<View> overlayWindows() {
        // The shadow keeps every added window; filtering on TYPE_APPLICATION_OVERLAY drops the
        // activity's own windows.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews())
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                overlays.add(view);
        return overlays;
    }

    @Test
    public void tappingASavedThemeStartsTheFrameServiceWhichDrawsItOverOtherApps() {
        // The permission is granted first, so the tap starts the service rather than sending the
        // user to the overlay settings.
        ShadowSettings.setCanDrawOverlays(true);
        View home = startWithTwoSavedThemes();
        assertEquals(View.VISIBLE, home.findViewById(R.id.theme).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.empty_theme).getVisibility());
        // The labels count down while the data follows list order: row 0 reads "My Theme 2" but
        // holds id 5, and row 1 reads "My Theme 1" but holds id 6.
        assertEquals("My Theme 2", ((TextView) row(home, 0).findViewById(R.id.theme_text)).getText());
        assertEquals("My Theme 1", ((TextView) row(home, 1).findViewById(R.id.theme_text)).getText());

        row(home, 1).performClick();
        assertEquals(6, OverlayUtils.loadInt("LIST_ID", app));
        assertTrue(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertTrue(((SwitchCompat) home.findViewById(R.id.show_on_other)).isChecked());
        // Robolectric only records the start request; the service is built below from that same
        // intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(frameService.class.getName(), start.getComponent().getClassName());

        // create runs onCreate (notification, window, theme lookup); startCommand with no "action"
        // extra makes the window visible.
        frameService service = Robolectric.buildService(frameService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, overlayWindows().size());
        View overlay = overlayWindows().get(0);
        assertTrue((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        GradientDrawable colours = (GradientDrawable) ((ImageView) overlay.findViewById(R.id.image_view)).getDrawable();
        // The colours exactly match saved index 1, which shows the service found id 6 in
        // SAVED_LIST.
        assertArrayEquals(saved.get(1).colors, colours.getColors());
    }

    @Test
    public void pauseHidesAndResumeShowsTheFrameAndTheHomeSwitchFollows() {
        View home = startWithTwoSavedThemes();
        // LIST_ID is set before the service exists because onCreate is the only place it is read.
        OverlayUtils.saveInt("LIST_ID", 5, app);
        SwitchCompat showSwitch = home.findViewById(R.id.show_on_other);
        Intent pause = new Intent(app, frameService.class).putExtra("action", "pause");
        // The very first command is "pause", so the window is created and then hidden at once.
        ServiceController<frameService> service = Robolectric.buildService(frameService.class, pause).create().startCommand(0, 1);
        View overlay = overlayWindows().get(0);
        assertEquals(View.GONE, overlay.getVisibility());
        // The switch was never turned on, so this checks it stays off when 1 is published.
        assertFalse(showSwitch.isChecked());

        // withIntent swaps the intent that the next startCommand delivers; startId 2 marks it as a
        // second command.
        service.withIntent(new Intent(app, frameService.class).putExtra("action", "resume")).startCommand(0, 2);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(showSwitch.isChecked());
        // The broadcaster only moves the switch: nothing is saved or started.
        assertFalse(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertNull(shadowOf(app).getNextStartedService());

        // destroy runs onDestroy: the window is removed and 1 is published, turning the switch
        // back off.
        service.destroy();
        assertTrue(overlayWindows().isEmpty());
        assertFalse(showSwitch.isChecked());
    }

    @Test
    public void deleteRemovesTheThemeAndEditOpensItInTheEditor() {
        View home = startWithTwoSavedThemes();
        // Row 0 holds id 5, so deleting it leaves only id 6.
        row(home, 0).findViewById(R.id.delete).performClick();
        List<FrameStyle> left = OverlayUtils.loadFrames("SAVED_LIST", app);
        assertEquals(1, left.size());
        assertEquals(6, left.get(0).id);

        row(home, 0).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(RoundSetter.class.getName(), edit.getComponent().getClassName());
        assertEquals("Home", edit.getStringExtra("Type"));
        // After the delete, row 0 is the id-6 theme; the editor gets its list position 0 rather
        // than its id, with Type "Home".
        assertEquals(0, edit.getIntExtra("Position", -1));
    }

    private static void press(SwitchCompat showSwitch) {
        // The click is wrapped in a pressed state, as a real finger tap would leave it.
        showSwitch.setPressed(true);
        showSwitch.performClick();
        showSwitch.setPressed(false);
    }

    @Test
    public void homeSwitchStartsAndStopsTheServiceAskingForThePermissionFirst() {
        View home = startWithTwoSavedThemes();
        SwitchCompat showSwitch = home.findViewById(R.id.show_on_other);
        // No permission yet: the flag is still saved as on, but the overlay settings screen opens
        // instead of the service.
        press(showSwitch);
        assertTrue(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted, this press turns the saved flag off; the next press turns
        // it on and starts the service.
        press(showSwitch);
        assertFalse(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        press(showSwitch);
        assertEquals(frameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, frameService.class);
        // frameService is listed as running in the shadow ActivityManager, the state in which the
        // next press is expected to stop it rather than start it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        press(showSwitch);
        assertFalse(OverlayUtils.loadBoolean("SHOW_ON_OTHER", app));
        assertEquals(frameService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
