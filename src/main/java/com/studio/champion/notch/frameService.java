/*
 * Draws the theme saved under LIST_ID above other apps from a foreground service. onCreate posts
 * the ongoing notification, adds one overlay window and paints the theme found in SAVED_LIST into
 * the window's three image views. onStartCommand only shows or hides that window and reports the
 * new state through the broadcaster, and onDestroy removes the window and reports it off. The
 * theme is read only in onCreate, so a different LIST_ID appears only after the service is created
 * again.
 */
package com.studio.champion.notch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;
import com.studio.champion.notch.overlay.SwitchStateBroadcaster;

import java.util.List;

/**
 * Foreground service that draws the saved theme whose id is LIST_ID over other apps, in a
 * full-screen window that takes no touches. Intent extra "action": "pause" hides the frame,
 * "resume" or none shows it. The Home switch hears 2 while the frame shows and 1 otherwise.
 */
public class frameService extends Service {
    /**
     * One id serves both the channel and the notification builder, so the notification lands in
     * the channel created here.
     */
    private static final String CHANNEL_ID = "frame";

    /**
     * Created with the service and reused by every start command and by onDestroy.
     */
    private final SwitchStateBroadcaster stateBroadcaster = new SwitchStateBroadcaster();
    private WindowManager windowManager;
    private View frameView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_dot)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Made foreground in onCreate, before any start command runs; the id is 1 because
        // startForeground rejects 0.
        startForeground(1, notification);

        // Inflated without a parent because the window manager owns this view; addView supplies
        // its layout params.
        frameView = LayoutInflater.from(this).inflate(R.layout.frame_preview, null);
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window covers the whole screen and never takes focus or touches, so all input
        // reaches the app beneath. TRANSLUCENT lets the clear middle of the frame show that app.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window is added before the theme lookup, so a missing theme still leaves a window,
        // showing only the layout's own content.
        windowManager.addView(frameView, params);

        List<FrameStyle> savedList = OverlayUtils.loadFrames("SAVED_LIST", this);
        int index = OverlayUtils.indexOfFrameId(savedList, OverlayUtils.loadInt("LIST_ID", this));
        // -1 means no saved theme carries the LIST_ID id; the views are then left unpainted.
        if (index != -1) {
            OverlayUtils.refreshPreview(this, savedList.get(index), frameView.findViewById(R.id.image_view),
                    frameView.findViewById(R.id.mask_image_outer), frameView.findViewById(R.id.mask_image_inner));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (a sticky restart) is treated like an intent without an action.
        String action = intent == null ? null : intent.getStringExtra("action");
        // Only "pause" hides the frame; "resume", any other value or no value shows it and reports
        // 2.
        if ("pause".equals(action)) {
            frameView.setVisibility(View.GONE);
            stateBroadcaster.publish(1);
        } else {
            frameView.setVisibility(View.VISIBLE);
            stateBroadcaster.publish(2);
        }
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent that the check above turns into "show".
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The window is removed and 1 is reported, so the Home switch turns off when the service
        // stops.
        windowManager.removeView(frameView);
        stateBroadcaster.publish(1);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }
}
