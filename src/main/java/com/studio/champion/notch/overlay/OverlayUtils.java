/*
 * Static helpers for a screen-edge frame overlay, in three groups. They persist ints, booleans,
 * strings and Gson-encoded FrameStyle lists in the default SharedPreferences. They start, restart
 * or stop frameService after checking the draw-over-other-apps permission. They also turn a
 * FrameStyle into screen-size drawables: createThemeDrawable chooses a builder from selectedMode
 * and the style's -1 sentinels, renders the shape with drawToBitmap and recolors it through
 * applyFadeMask, while refreshPreview feeds the same builders to preview views as masks. Geometry
 * is computed from the display metrics, so these drawables assume bounds equal to the screen, and
 * screen sizes are clamped to at least 1 px.
 */
package com.studio.champion.notch.overlay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.studio.champion.notch.R;
import com.studio.champion.notch.frameService;
import com.studio.champion.notch.model.FrameSet;
import com.studio.champion.notch.model.FrameStyle;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static members; the only state shared between calls is the preset list at the end and
 * whatever the helpers read from or write to the default SharedPreferences.
 */
public class OverlayUtils {


    /**
     * Returns the count from before the increment, so the first call for an unseen key returns 0
     * and stores 1.
     */
    public static int incrementCounter(String key, Context context) {
        SharedPreferences prefs;
        // Every preference helper here resolves the same default preferences through the
        // application context, so a value written by one is read by the others whichever context
        // the caller passed.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int value = prefs.getInt(key, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value + 1);
        editor.apply();
        return (value);
    }

    public static void saveInt(String key, int value, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as -1, the same sentinel that FrameStyle fields are compared against
     * elsewhere in this class; a stored -1 cannot be told apart from an absent key.
     */
    public static int loadInt(String key, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return (prefs.getInt(key, -1));
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean loadBoolean(String key, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return (prefs.getBoolean(key, false));
    }

    public static void saveString(String key, String value, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String loadString(String key, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return (prefs.getString(key, ""));
    }

    /**
     * Serializes the whole list to one JSON string with Gson and replaces any previous value under
     * the key; loadFrames reads it back.
     */
    public static void saveFrames(String key, List<FrameStyle> frames, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(frames);
        editor.putString(key, json);
        editor.apply();

    }

    public static List<FrameStyle> loadFrames(String key, Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        // The default is the JSON of an empty list, so an unset key parses to an empty list rather
        // than null.
        String json = prefs.getString(key, gson.toJson(new LinkedList<FrameStyle>()));
        // The anonymous TypeToken subclass carries the generic element type past erasure, so Gson
        // builds FrameStyle objects instead of generic maps.
        Type type = new TypeToken<List<FrameStyle>>() {
        }.getType();

        return gson.fromJson(json, type);
    }

    // Frame types: 2 = frame set images, 1 = round rect with a cut-out, 0 = tiled pattern
    public static Drawable createThemeDrawable(Context context, FrameStyle style) {
        // Checks run in this order. A style of any type that fails the first two tests but has a
        // frameId tile gets the tiled pattern; type 0 with no tile falls through to the plain
        // ring.
        if (style.selectedMode == 2 && style.frameSet != null) {
            // Each non-tile branch follows the same pipeline: build a shape positioned by
            // screen-relative insets, render it into a screen-size bitmap, then recolor it with
            // the style's gradient through applyFadeMask.
            Drawable drawable = createLayeredDrawable(context, style.frameSet.images, style.inset, style.frameSet.frames);
            Bitmap bitmap = drawToBitmap(context, drawable);
            bitmap = applyFadeMask(context, bitmap, style);
            return new BitmapDrawable(context.getResources(), bitmap);
        } else if (style.selectedMode == 1 && style.notchLength != -1) {
            Drawable drawable = createRoundRectDrawable(context, style.inset, style.topRadius, style.bottomRadius, style.notchLength, style.notchRadius);
            Bitmap bitmap = drawToBitmap(context, drawable);
            bitmap = applyFadeMask(context, bitmap, style);
            return new BitmapDrawable(context.getResources(), bitmap);

        } else if (style.frameId != -1) {
            Drawable maskDrawable = createRoundRectShape(style.inset, style.topRadius, style.bottomRadius);
            Drawable tileDrawable = createTiledDrawable(context, style.frameId, style.inset);
            // style.inset serves both as the ring thickness and as the tile's side in pixels.
            return createMaskedDrawable(context, maskDrawable, tileDrawable, style);

        } else {
            Drawable drawable = createRoundRectShape(style.inset, style.topRadius, style.bottomRadius);
            Bitmap bitmap = drawToBitmap(context, drawable);
            bitmap = applyFadeMask(context, bitmap, style);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Compares fully qualified class names against every running service the ActivityManager
     * reports, and returns true at the first match.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both outcomes send a foreground start request carrying an action extra of resume or pause.
     * When an instance is already running, it is stopped before that start request is sent.
     */
    public static void setServiceState(Context context, boolean isVisible) {
        Context appContext = context.getApplicationContext();
        if (isVisible) {
            if (!isServiceRunning(frameService.class, appContext)) {
                Intent intent = new Intent(appContext, frameService.class);
                intent.putExtra("action", "resume");
                ContextCompat.startForegroundService(appContext, intent);
            } else {
                appContext.stopService(new Intent(appContext, frameService.class));
                Intent intent = new Intent(appContext, frameService.class);
                intent.putExtra("action", "resume");
                ContextCompat.startForegroundService(appContext, intent);
            }

        } else {
            if (!isServiceRunning(frameService.class, appContext)) {

                Intent intent = new Intent(appContext, frameService.class);
                intent.putExtra("action", "pause");
                ContextCompat.startForegroundService(appContext, intent);
            } else {
                appContext.stopService(new Intent(appContext, frameService.class));
                Intent intent = new Intent(appContext, frameService.class);
                intent.putExtra("action", "pause");
                ContextCompat.startForegroundService(appContext, intent);
            }

        }
    }

    /**
     * Returns true only when enabling found the overlay permission missing. In that case a dialog
     * or the settings screen has been opened and the service is left untouched. Otherwise,
     * enabling starts the service with no action extra, stopping a running instance first, and
     * disabling stops it only if it is running.
     */
    public static boolean enableService(Context context, Activity activity, boolean isEnabled, boolean isShowDialog) {
        Context appContext = context.getApplicationContext();
        boolean isRequestOverlayDialogShown = false; // The returned value
        if (isEnabled) {
            // isShowDialog chooses between showing the confirmation dialog and opening the
            // settings screen directly.
            isRequestOverlayDialogShown = requestOverlayPermission(context, activity, isShowDialog);
            if (isRequestOverlayDialogShown) return isRequestOverlayDialogShown;
        }

        if (isEnabled) {

            if (!isServiceRunning(frameService.class, appContext)) {

                Intent intent = new Intent(appContext, frameService.class);

                ContextCompat.startForegroundService(appContext, intent);

            } else {
                appContext.stopService(new Intent(appContext, frameService.class));
                Intent intent = new Intent(appContext, frameService.class);
                ContextCompat.startForegroundService(appContext, intent);
            }

        } else {
            if (isServiceRunning(frameService.class, appContext)) {
                appContext.stopService(new Intent(appContext, frameService.class));
            }

        }

        return isRequestOverlayDialogShown;
    }

    // This helper method checks for requesting Overlay permission
    public static boolean requestOverlayPermission(Context context, Activity activity, boolean forAllApps) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            if (forAllApps) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                dialogBuilder.setTitle("Enable draw theme on all apps?");
                // setCancelable(false) with a single ENABLE button leaves opening the settings
                // screen as the only way to dismiss the dialog.
                dialogBuilder.setMessage("This app require draw over others app permission.\n\nPlease Enable!").setCancelable(false).setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The package: URI opens the overlay permission page for this app; request
                        // code 0 reaches the activity's onActivityResult when the user comes back.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        activity.startActivityForResult(intent, 0);
                        return;
                    }
                });

                AlertDialog dialog = dialogBuilder.create();
                // A failure to show the dialog is recorded in Crashlytics instead of propagating,
                // and the method still returns true.
                try {
                    dialog.show();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                activity.startActivityForResult(intent, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * applyDimension scales by display density and the cast truncates. For example, 20 dp at
     * density 3 gives 60 px, while 1 dp at density 0.75 gives 0 px, which is raised to 1 so later
     * bitmap sizes and insets are never zero. Negative input stays negative.
     */
    public static int dpToPx(Context context, int dp) {
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return pixel == 0 ? 1 : pixel;
    }

    /**
     * Returns half of the screen width left after removing the tab, used as equal left and right
     * insets to centre it. The compound *= 0.5 truncates back to int, so 1081 - 240 = 841 gives
     * 420. A result of 0 becomes 1, and a tab wider than the screen gives a negative inset.
     */
    static int computeWidthInset(Context context, int tabWidth) {
        int width = OverlayUtils.getScreenWidth(context);
        width -= OverlayUtils.dpToPx(context, tabWidth);
        width *= 0.5;
        return width == 0 ? 1 : width;
    }

    static int computeHeightInset(Context context, float tabHeight) {
        int height = OverlayUtils.getScreenHeight(context);
        // The float is truncated to whole dp before conversion. Used as a bottom inset, this
        // leaves a layer tabHeight dp tall at the top: 2340 - 20*3 = 2280.
        height -= OverlayUtils.dpToPx(context, (int) tabHeight);
        return height == 0 ? 1 : height;
    }

    /**
     * A zero dimension is clamped to 1 because the screen-size bitmaps built from these values
     * cannot have zero width or height.
     */
    public static int getScreenWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width == 0 ? 1 : width;
    }

    public static int getScreenHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return height == 0 ? 1 : height;
    }

    static Drawable createTiledDrawable(Context context, int resource, int size) {
        // The size argument is used as both tile width and tile height, so a value of 0 makes
        // createBitmap throw.
        Bitmap b = OverlayUtils.drawableToBitmap(context, resource, size, size);
        BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
        // REPEAT on both axes lets one size-by-size tile fill bounds as large as the screen when
        // drawToBitmap draws it.
        d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return d;
    }

    /**
     * Arranges four images as a frame on a screen-size canvas. Each edge layer is first placed by
     * insets as a strip at or near the bottom, then rotated about the screen centre into position.
     * width arrives in dp and becomes the strip thickness w in pixels. The rotation pivot and
     * every inset assume the drawable is drawn with bounds equal to the screen, as drawToBitmap
     * does.
     */
    public static Drawable createLayeredDrawable(Context context, int[] resources, int width, int[] frames) {
        width = OverlayUtils.dpToPx(context, width);
        // Layers are in the order top, right, bottom, left: images 0, 1 and 3 are wrapped to
        // rotate by 180, 270 and 90 degrees, and image 2 is drawn unrotated.
        Drawable top = OverlayUtils.rotateDrawable(AppCompatResources.getDrawable(context, resources[0]), 180, OverlayUtils.getScreenWidth(context), OverlayUtils.getScreenHeight(context));
        Drawable right = OverlayUtils.rotateDrawable(AppCompatResources.getDrawable(context, resources[1]), 270, OverlayUtils.getScreenWidth(context), OverlayUtils.getScreenHeight(context));
        Drawable bottom = AppCompatResources.getDrawable(context, resources[2]);
        Drawable left = OverlayUtils.rotateDrawable(AppCompatResources.getDrawable(context, resources[3]), 90, OverlayUtils.getScreenWidth(context), OverlayUtils.getScreenHeight(context));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{top, right, bottom, left});

        // Layer 0 keeps only a bottom strip w tall; rotated 180 degrees about the centre, it lands
        // upside down as the top edge. Layer 2 uses the same strip unrotated as the bottom edge.
        layerDrawable.setLayerInset(0, 0, OverlayUtils.getScreenHeight(context) - width, 0, 0);

        // With W=1080, H=2340 and w=60, d=(H-W)/2=630, giving insets of left -570, top 1650, right
        // -570 and bottom 630. That makes a strip spanning x -570..1650 and y 1650..1710: 2220 =
        // H-2w wide, w tall, centred on x=540 and 480..540 px below the centre at y=1170. Rotating
        // it 270 degrees gives x 1020..1080 and y 60..2280, a right edge that fits between the top
        // and bottom strips.
        layerDrawable.setLayerInset(1, -(OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + width, (OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + OverlayUtils.getScreenWidth(context) - width, -(OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + width, (OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2);

        layerDrawable.setLayerInset(2, 0, OverlayUtils.getScreenHeight(context) - width, 0, 0);

        // Layer 3 gets the same strip, but its 90 degree rotation sends it to x 0..60, the left
        // edge.
        layerDrawable.setLayerInset(3, -(OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + width, (OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + OverlayUtils.getScreenWidth(context) - width, -(OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2 + width, (OverlayUtils.getScreenHeight(context) - OverlayUtils.getScreenWidth(context)) / 2);

        return layerDrawable;

    }

    /**
     * Draws the resource stretched to exactly width by height pixels in a new ARGB_8888 bitmap; a
     * size of 0 or less makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Context context, int resource, int width, int height) {
        Drawable d = context.getResources().getDrawable(resource);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Renders any drawable stretched over a full screen-size canvas. At 1080 x 2340, each bitmap
     * takes 1080*2340*4 = 10,108,800 bytes, and createThemeDrawable allocates two or three of them
     * per call.
     */
    public static Bitmap drawToBitmap(Context context, Drawable drawable) {
        int width = OverlayUtils.getScreenWidth(context);
        int height = OverlayUtils.getScreenHeight(context);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static Drawable createRoundRectShape(float thickness, float topRadius, float bottomRadius) {
        // RoundRectShape reads radii as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so the first four values round the top corners and the last four
        // round the bottom ones. The inner radii repeat the outer ones, so with thickness 20 and
        // topRadius 40 the hole's top corners also have a 40 px radius.
        float[] outerRadii = new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        // thickness is the width of the ring on all four sides, in pixels.
        RectF inset = new RectF(thickness, thickness, thickness, thickness);
        float[] innerRadii = new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, innerRadii);
        return new ShapeDrawable(roundRectShape);
    }

    /**
     * Updates three preview views in place. frameView shows the style's colors as a vertical
     * gradient, contentLayerContainerView is masked by the tile pattern or a fixed resource, and
     * layerContainerView is masked by the same shapes createThemeDrawable uses, neither rendered
     * to a bitmap nor tinted.
     */
    public static void refreshPreview(Context context, FrameStyle style, ImageView frameView, MaskableFrameLayout layerContainerView, MaskableFrameLayout
            contentLayerContainerView) {

        // GradientDrawable spaces the colors evenly from top to bottom; for a six-color array this
        // matches the even stops applyFadeMask uses.
        GradientDrawable frameDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.colors);

        frameView.setImageDrawable(frameDrawable);

        // The tile mask applies only in mode 0; every other mode sets R.drawable.null_mask, so a
        // previous style's tile is replaced.
        if (style.selectedMode == 0 && style.frameId != -1) {
            Drawable tileDrawable = createTiledDrawable(context, style.frameId, style.inset);
            contentLayerContainerView.setMask(tileDrawable);
        } else {
            contentLayerContainerView.setMask(R.drawable.null_mask);
        }

        // Mask choice follows createThemeDrawable, except that the tiled case falls through to the
        // plain rounded ring here.
        if (style.selectedMode == 2 && style.frameSet != null) {
            Drawable layeredDrawable = createLayeredDrawable(context, style.frameSet.images, style.inset, style.frameSet.frames);
            layerContainerView.setMask(layeredDrawable);
        } else {
            if (style.selectedMode == 1 && style.notchLength != -1) {
                Drawable roundRectDrawable = createRoundRectDrawable(context, style.inset, style.topRadius, style.bottomRadius, style.notchLength, style.notchRadius);
                layerContainerView.setMask(roundRectDrawable);
            }
            // Rounded rect frame
            else {
                Drawable roundRect = createRoundRectShape(style.inset, style.topRadius, style.bottomRadius);
                layerContainerView.setMask(roundRect);
            }
        }
        // -1 means no animation: starting a new one replaces any running animation on the view,
        // and clearAnimation stops it, so switching styles leaves no earlier animation running.
        if (style.animationId != -1) {
            Animation viewAnim = AnimationUtils.loadAnimation(context, style.animationId);
            viewAnim.setDuration(style.animationSpeed);
            viewAnim.setRepeatCount(Animation.INFINITE);
            frameView.startAnimation(viewAnim);
        } else {
            frameView.clearAnimation();
        }
        // The layer container is animated independently, by layerAnimation and
        // layerAnimationDuration.
        if (style.layerAnimation != -1) {
            Animation viewAnim = AnimationUtils.loadAnimation(context, style.layerAnimation);
            viewAnim.setDuration(style.layerAnimationDuration);
            viewAnim.setRepeatCount(Animation.INFINITE);
            layerContainerView.startAnimation(viewAnim);
        } else {
            layerContainerView.clearAnimation();
        }
    }

    /**
     * Wraps d in a one-layer LayerDrawable that rotates the canvas about the fixed point (width/2,
     * height/2) before drawing and restores it afterwards. The pivot comes from the arguments, not
     * from the bounds, so it is the visual centre only when the canvas has those dimensions.
     */
    static Drawable rotateDrawable(final Drawable d, final float angle, final int width, final int height) {
        return new LayerDrawable(new Drawable[]{d}) {
            @Override
            public void draw(final Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, width * 0.5f, height * 0.5f);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Builds the notch variant: layer 0 is the same ring as createRoundRectShape, and layer 1 is a
     * solid black tab pinned to the top centre. thickness and both corner radii are used as
     * pixels, while notchLength and notchRadius go through dpToPx for the tab's size.
     */
    static Drawable createRoundRectDrawable(Context context, float thickness, float topRadius, float bottomRadius, int notchLength, int notchRadius) {
        float[] outerRadii = new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        RectF inset = new RectF(thickness, thickness, thickness, thickness);
        float[] innerRadii = new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, innerRadii);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        // Only the bottom corners are rounded; with a null inset the shape is solid, so its inner
        // radii have no effect.
        float[] outerRadiiBorder = new float[]{0, 0, 0, 0, notchRadius, notchRadius, notchRadius, notchRadius};

        RoundRectShape roundRectShapeBorder = new RoundRectShape(
                outerRadiiBorder,
                null,
                new float[]{0, 0, 0, 0, notchRadius, notchRadius, notchRadius, notchRadius}
        );
        ShapeDrawable backgroundBorder = new ShapeDrawable(roundRectShapeBorder);
        Paint paint = backgroundBorder.getPaint();
        // Only the tab's opaque alpha carries into createThemeDrawable's result, because
        // applyFadeMask's SRC_IN replaces this black with the gradient color.
        paint.setColor(Color.BLACK);
        Drawable[] drawables = {drawable, backgroundBorder};


        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Zero insets let the ring fill the whole bounds.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);

        // Layer 1 becomes a black tab at top centre, notchLength dp wide and notchRadius dp tall.
        // For a 1080 px wide screen at density 3 with notchLength=80, the tab is 240 px wide with
        // 420 px left and right insets. notchRadius=20 gives a 60 px tall tab whose bottom corners
        // have a 20 px radius, because the corner radii are raw pixels.
        layerDrawable.setLayerInset(1, OverlayUtils.computeWidthInset(context, notchLength), 0, OverlayUtils.computeWidthInset(context, notchLength), OverlayUtils.computeHeightInset(context, notchRadius));

        return layerDrawable;

    }

    /**
     * Copies b into a new screen-size bitmap, then paints a top-to-bottom gradient of style.colors
     * with SRC_IN. Each pixel keeps b's coverage but takes the gradient's color, with alpha equal
     * to the gradient alpha times b's alpha, so transparent parts of b stay transparent.
     */
    public static Bitmap applyFadeMask(Context context, Bitmap b, FrameStyle style) {
        int width = OverlayUtils.getScreenWidth(context);
        int height = OverlayUtils.getScreenHeight(context);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(b, 0, 0, null);
        Paint paint = new Paint();
        // Six fixed stops mean style.colors must hold exactly six colors, or the LinearGradient
        // constructor throws. At H=2340 the stops fall at y 0, 468, 936, 1404, 1872 and 2340; a
        // color with zero alpha makes its band of the frame vanish.
        float[] positions = new float[]{0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
        Shader shader = new LinearGradient(0, 0, 0, height, style.colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return result;
    }

    /**
     * Produces the gradient ring visible only where the tiled pattern is opaque; the ring is
     * rebuilt from style here, and the tile bitmap alone decides which parts remain.
     */
    public static Drawable createMaskedDrawable(Context context, Drawable maskDrawable, Drawable tileDrawable, FrameStyle style) {


        // The ring is rendered and recolored exactly as in createThemeDrawable's plain-ring branch
        // before the tile cut.
        Drawable d = OverlayUtils.createRoundRectShape(style.inset, style.topRadius, style.bottomRadius);
        Bitmap maskBitmap = OverlayUtils.drawToBitmap(context, d);
        maskBitmap = OverlayUtils.applyFadeMask(context, maskBitmap, style);

        // The mask bitmap is drawn onto itself, then cut by the tile pattern
        Canvas c = new Canvas(maskBitmap);

        Paint paint = new Paint();
        c.drawBitmap(maskBitmap, 0, 0, paint);

        // DST_IN keeps the existing ring pixels scaled by the tile's alpha, so gaps between tiles
        // become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The tile drawable is stretched to screen bounds, and its REPEAT mode fills them with
        // copies of the small tile instead of one enlarged image.
        Bitmap tileBitmap = OverlayUtils.drawToBitmap(context, tileDrawable);
        c.drawBitmap(tileBitmap, 0, 0, paint);

        return new BitmapDrawable(context.getResources(), maskBitmap);
    }

    /**
     * A linear scan that returns the position of the first style whose id equals id, or -1 when
     * none matches or the list is empty.
     */
    public static int indexOfFrameId(List<FrameStyle> styles, int id) {
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the same setup refreshPreview does inline: the loaded animation repeats indefinitely
     * with the given duration in milliseconds.
     */
    public static Animation loadAnimation(Context context, int animation, long duration) {
        Animation viewAnim = AnimationUtils.loadAnimation(context, animation);
        viewAnim.setDuration(duration);
        viewAnim.setRepeatCount(Animation.INFINITE);
        return viewAnim;
    }

    /**
     * Eleven built-in styles in a fixed-size, read-only list: add, remove and set throw
     * UnsupportedOperationException. Each preset passes a six-entry color array, the count that
     * applyFadeMask's six gradient stops need, and a FrameSet built from four drawables.
     */
    public static final List<FrameStyle> frames = Collections.unmodifiableList(Arrays.asList(
            new FrameStyle(-1, "NewFrame",
                    new int[]{Color.RED, Color.RED, Color.TRANSPARENT, Color.TRANSPARENT, Color.BLUE, Color.BLUE},
                    20,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    40, 40,
                    R.anim.rotate,
                    -1,
                    4000,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{Color.RED, Color.RED, 0xFF3DF600, 0xFF41FF00, 0xFF0000F6, Color.BLUE},
                    8,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    24, 27,
                    R.anim.rotate,
                    -1,
                    4000,
                    0,
                    77,
                    8,
                    -1,
                    100,
                    1),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFF6F6DF, 0xFFDEDEDE, 0xFF0000F6, 0xF40000DE, 0xFFF6F6F6, 0xFFDEDEDE},
                    24,
                    new FrameSet(new int[]{R.drawable.ic_slide6, R.drawable.ic_slide3, R.drawable.ic_slide6, R.drawable.ic_slide3}, new int[]{1, 1, 1, 1}),
                    40, 40,
                    R.anim.rotate,
                    -1,
                    3702,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    2),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFFF6E17, 0xFFFF6E17, 0xFFF6F6F6, Color.WHITE, 0xFF3DF600, 0xFF41FF00},
                    40,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    0, 0,
                    R.anim.rotate,
                    -1,
                    3388,
                    0,
                    80,
                    20,
                    R.drawable.ic_dot,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFF60000, 0xFFFF0080, 0xFFF6F600, 0xFF40FF00, 0xFF00F6F6, Color.BLUE},
                    40,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    40, 40,
                    R.anim.rotate,
                    -1,
                    3517,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{Color.RED, Color.RED, 0x00F6DA15, 0x00145FDE, 0xFF00F6F6, Color.CYAN},
                    23,
                    new FrameSet(new int[]{R.drawable.ic_header1, R.drawable.ic_header4, R.drawable.ic_header1, R.drawable.ic_header4}, new int[]{1, 1, 1, 1}),
                    40, 40,
                    R.anim.rotate,
                    -1,
                    4073,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    2),

            new FrameStyle(-1, "NewFrame",
                    new int[]{Color.RED, Color.RED, Color.TRANSPARENT, Color.TRANSPARENT, Color.CYAN, Color.CYAN},
                    18,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    0, 0,
                    R.anim.rotate,
                    -1,
                    4000,
                    0,
                    80,
                    20,
                    R.drawable.ic_dot,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.RED, Color.RED},
                    20,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    0, 0,
                    R.anim.rotate,
                    -1,
                    4000,
                    0,
                    80,
                    20,
                    R.drawable.ic_heart,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFF6F600, 0xFFFFC000, 0xFFF6EE19, 0xFFFFFF00, 0xFFF6B900, 0xFFFFFF00},
                    40,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    0, 0,
                    R.anim.rotate,
                    -1,
                    3355,
                    0,
                    80,
                    20,
                    R.drawable.ic_sun,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFF6EE19, 0xFF115EDE, 0xFFF6EE19, 0xFF115EDE, 0xFFF6EE19, 0xFF115EDE},
                    17,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    21, 22,
                    R.anim.rotate,
                    -1,
                    3121,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    0),

            new FrameStyle(-1, "NewFrame",
                    new int[]{0xFFF6EE19, 0xFF115EDE, 0xFFF6EE19, 0xFF115EDE, 0xFFF6EE19, 0xFF115EDE},
                    29,
                    new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1, R.drawable.ic_slide1, R.drawable.ic_header1}, new int[]{1, 1, 1, 1}),
                    40, 40,
                    R.anim.rotate,
                    -1,
                    4000,
                    0,
                    80,
                    20,
                    -1,
                    100,
                    2)));

}
