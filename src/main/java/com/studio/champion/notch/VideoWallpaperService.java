/*
 * Each engine owns one MediaPlayer whose life follows the wallpaper surface. It is built and
 * started when the surface appears, started or paused as visibility changes, and released when the
 * surface goes. A null player stands for "nothing playable", and both later callbacks check for
 * it. The file name is read from the WALLPAPER preference each time a surface is created, so a
 * newly saved name applies from the next surface on.
 */
package com.studio.champion.notch;

import android.media.MediaPlayer;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.studio.champion.notch.overlay.OverlayUtils;

import java.io.IOException;

/**
 * Live wallpaper that plays Pictures/&lt;WALLPAPER&gt;, the video WallpaperFragment downloaded,
 * looping on the wallpaper surface and paused while it is not visible.
 */
public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // A new engine per call, so each engine (for example a preview and the set wallpaper)
        // plays through its own player.
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        /**
         * Null before the surface exists, after a failed load and after release; every use checks
         * it first.
         */
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // If WALLPAPER holds clip.mp4, path becomes <external storage root>/Pictures/clip.mp4.
            String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES
                    + "/" + OverlayUtils.loadString("WALLPAPER", VideoWallpaperService.this);
            mediaPlayer = new MediaPlayer();
            // The surface is attached before prepare so decoded frames go straight onto the
            // wallpaper.
            mediaPlayer.setSurface(holder.getSurface());
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                // Only IOException is caught; the player is released and nulled, so the wallpaper
                // stays blank and the visibility callback does nothing.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null) return;
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulled after release so a late visibility change cannot call into a released
                // player.
                mediaPlayer = null;
            }
        }
    }
}
