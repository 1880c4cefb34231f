/*
 * Robolectric tests drive the wallpaper tab of MainActivity and the live wallpaper service. Each
 * test starts the activity on the third pager page, taps grid items by binding a throwaway view
 * holder and clicking it, and checks the effects through shadows: requested permissions, toasts,
 * Snackbar text, started intents and the name saved under the "WALLPAPER" key. Download tests
 * point one entry of the static Wallpapers list at a loopback HttpServer and put the entry back
 * afterwards, so later tests see the list unchanged. Videos are looked up under external storage's
 * Pictures folder, where the app saves and finds them. The last test feeds surface and visibility
 * events to VideoWallpaperService's engine and follows its MediaPlayer through ShadowMediaPlayer.
 */
package com.studio.champion.notch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.studio.champion.notch.model.WallpaperItem;
import com.studio.champion.notch.model.Wallpapers;
import com.studio.champion.notch.overlay.OverlayUtils;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.PlainWallpaperManager.class)
public class WallpaperTest {
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks and cannot
     * load; this one stands in for the only call the app makes.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
        /**
         * An empty body, so a clear() call under test changes nothing and throws nothing.
         */
        @Implementation
        protected void clear() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void startOnWallpaperTab() {
        // Picasso takes its context from this provider, and Robolectric does not create providers
        // by itself, so it is set up before the activity can load any grid image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.studio.champion.notch.com.squareup.picasso");
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Runs the work posted to the main looper so the page and its grid are attached before a
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        // The lookup is scoped to the swipe-refresh layout's subtree, so the grid found is the one
        // inside it.
        return main.findViewById(R.id.swiperefresh).findViewById(R.id.my_recycler_view);
    }

    private void tap(int position) {
        RecyclerView grid = grid();
        // A fresh holder is bound at the position instead of using a laid-out child, so any
        // position can be tapped even if it is off screen; view type 0 is the type passed for
        // every item.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static File picture(String fileName) {
        // The tests put files at this path and look for files there, so it must match where the
        // app saves downloads.
        return new File(Environment.getExternalStorageDirectory() + "/Pictures/" + fileName);
    }

    /**
     * Checks both effects of applying a wallpaper. getNextStartedActivity removes the intent it
     * returns and gives null when none is left, so a missing picker intent fails with a
     * NullPointerException on the next line.
     */
    private void assertApplied(String fileName) {
        assertEquals(fileName, OverlayUtils.loadString("WALLPAPER", app));
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; the tests use it to
     * reach the Snackbar's message and action by their text. It returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void gridShowsTheEighteenWallpapersAndTapAsksForStorageFirst() {
        assertEquals(18, grid().getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());

        // Permission is not granted yet, so the tap asks for storage access instead of going
        // ahead.
        tap(3);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Drops anything started so far, so the null check below only sees what the second tap
        // starts.
        shadowOf(app).clearNextStartedActivities();

        // With a rationale due, the second tap shows a toast and starts nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tap(3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission is required"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadedWallpaperIsAppliedAtOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 8's file name is the "sea.mp4" checked below; a one-byte file is enough for the
        // app to treat it as already downloaded.
        File file = picture(Wallpapers.wallpapers.get(8).getFileName());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        // Offline does not matter: nothing is downloaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(8);
        assertApplied("sea.mp4");
    }

    @Test
    public void offlineShowsTheSnackbarWhoseRefreshReloads() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No file exists for position 0 and the network is off, so the tap ends in the offline
        // Snackbar.
        tap(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture("edge.mp4").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        View content = main.findViewById(android.R.id.content);
        assertNotNull(findText(content, "OOPS!!! No Internet :("));

        findText(content, "REFRESH").performClick();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        assertTrue(swipe.isRefreshing());
        // Moves the main looper's clock forward one second; refreshing must have stopped within
        // that simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
    }

    /** Serves position's video from a loopback server with handler, taps it and waits out the progress dialog. */
    private void downloadFrom(HttpHandler handler, int position) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system pick a free port, read back below to build the URL; backlog 0
        // takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        WallpaperItem original = Wallpapers.wallpapers.get(position);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        // Only the video URL changes: the image URL and file name stay, so the file checks still
        // use the entry's usual name.
        Wallpapers.wallpapers.set(position, new WallpaperItem(position, original.getImageUrl(), url, original.getFileName()));
        try {
            tap(position);
            // The progress dialog shows while the download runs.
            ProgressDialog progress = (ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // The download runs off the main thread while its UI updates are posted to the main
            // looper, so the loop keeps idling it, for at most 500 × 10 ms ≈ 5 s, until the dialog
            // closes.
            for (int i = 0; i < 500 && progress.isShowing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(progress.isShowing());
        } finally {
            // Wallpapers.wallpapers is static and shared by every test, so the entry is restored
            // even when an assertion fails.
            Wallpapers.wallpapers.set(position, original);
            server.stop(0);
        }
    }

    @Test
    public void aNewWallpaperIsDownloadedIntoPicturesThenApplied() throws Exception {
        byte[] video = new byte[50_000];
        Arrays.fill(video, (byte) 7);
        downloadFrom(exchange -> {
            // A positive length sends a fixed-length body of exactly 50,000 bytes.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(video);
            }
        }, 7);
        // Position 7's file name is "blue water.mp4"; the saved bytes must equal what was served.
        assertTrue(Arrays.equals(video, Files.readAllBytes(picture("blue water.mp4").toPath())));
        assertApplied("blue water.mp4");
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFileAndIsNotApplied() throws Exception {
        downloadFrom(exchange -> {
            // No content length, so the body comes in chunks; the connection drops part way.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[20_000]);
            exchange.getResponseBody().flush();
            // Throwing after 20,000 bytes ends the exchange before the chunked body's end marker,
            // so the client's read fails part way.
            throw new IOException("connection dropped");
        }, 7);
        assertFalse(picture("blue water.mp4").exists());
        assertEquals("", OverlayUtils.loadString("WALLPAPER", app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Download failed, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLiveWallpaperLoopsTheSavedVideoAndPausesWhileHidden() {
        OverlayUtils.saveString("WALLPAPER", "star.mp4", app);
        // Registers the saved path with a 1000 ms duration and no preparation delay, so the shadow
        // player knows this source and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picture("star.mp4").getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array serves as a holder the lambda can write to, since a lambda only
        // captures effectively final locals.
        MediaPlayer[] player = new MediaPlayer[1];
        // Fires for each MediaPlayer created, keeping the most recent one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaperService.class).onCreateEngine();
        // Creating the surface is what makes the engine build and start its player; if it does
        // not, player[0] stays null and the next line fails.
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        ShadowMediaPlayer shadow = shadowOf(player[0]);
        assertEquals(DataSource.toDataSource(picture("star.mp4").getPath()), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(player[0].isLooping());

        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        engine.onSurfaceDestroyed(null);
        // Destroying the surface takes the player to END, the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
