/*
 * Runs a full-screen editor for one screen-frame theme: it loads a theme, lets the user change it,
 * previews each change and offers to save it on exit. onCreate loads a FrameStyle, either from the
 * built-in list or the saved list, picked by an index passed in the Intent. It then wires colour
 * swatches, border-style buttons, seek bars, spinners and mode buttons, and every handler writes
 * into that shared theme and then calls OverlayUtils.refreshPreview. On back, it either shows a
 * loaded interstitial ad or asks whether to save the theme and enable the overlay service.
 * saveTheme stores the theme in the saved list, either as a new entry or by replacing an existing
 * one.
 */
package com.studio.champion.notch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.studio.champion.notch.adapter.ImageSpinnerAdapter;
import com.studio.champion.notch.model.FrameSet;
import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;

import java.util.List;

/**
 * Holds one editable theme per activity instance; all UI callbacks run on the main thread and
 * change the same theme object.
 */
public class RoundSetter extends AppCompatActivity {
    /**
     * Application context kept from onCreate, used to read and write the SHOW_ON_OTHER flag and
     * the saved list.
     */
    private Context appContext;

    /**
     * Working theme that every control edits in place; refreshPreview, saveTheme and the back
     * dialogs all read it.
     */
    private FrameStyle theme;
    /**
     * Position of the theme in the built-in list or the saved list, taken from the Intent; it
     * stays 0 when the extra is absent.
     */
    private int themeIndex;
    /**
     * Only the value "Theme" selects the built-in list; null or any other value selects the saved
     * list.
     */
    private String type;
    /**
     * Four-image, four-count frame set that onCreate assigns to a theme whose frameSet is null.
     */
    private FrameSet defaultFrameSet;

    private ImageView previewImage;
    private MaskableFrameLayout innerMask;
    private MaskableFrameLayout outerMask;
    private ViewGroup rootLayout;
    private InterstitialAd interstitialAd;

    /**
     * Index into the border button array of the button drawn as enabled, so the next click can
     * disable it again.
     */
    private int selectedBorderIndex;
    /**
     * Editor mode currently shown: 0 is default round, 1 is notch, 2 is frame; it mirrors
     * theme.selectedMode.
     */
    private int selectedModeIndex;

    /**
     * Set to the theme's topRadius in onCreate, so a theme with no notch data starts with a notch
     * radius equal to its top corner radius.
     */
    private int defaultNotchRadius;
    /**
     * Used when a theme arrives with notchLength -1; onCreate then also sets its notchRadius to
     * the theme's topRadius.
     */
    private int defaultNotchLength = 100;

    /**
     * Both spinners use this array as their items, so a spinner position is also an index here;
     * the first five entries are header images and the other eleven are slide images.
     */
    public int[] headerAndSlideImages = {R.drawable.ic_header1, R.drawable.ic_header2,
            R.drawable.ic_header3, R.drawable.ic_header4, R.drawable.ic_header5,
            R.drawable.ic_slide1, R.drawable.ic_slide2, R.drawable.ic_slide3,
            R.drawable.ic_slide4, R.drawable.ic_slide5, R.drawable.ic_slide6, R.drawable.ic_slide7,
            R.drawable.ic_slide8, R.drawable.ic_slide9, R.drawable.ic_slide10, R.drawable.ic_slide11};

    /**
     * Linear search that maps a drawable id to its spinner position. An id that is not in the
     * array gives 0, which selects the first header image.
     */
    private int findImageIndex(int image) {
        for (int i = 0; i < headerAndSlideImages.length; i++) {
            if (image == headerAndSlideImages[i])
                return i;
        }
        return 0;
    }

    /**
     * Creates the interstitial and starts loading it at once; onBackPressed later checks isLoaded
     * and shows it only if loading has finished.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.round_setter_interstitial_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Draws each of the six swatches as a circle in its current theme colour and opens the picker
     * on click. Swatch N edits theme.colors[N-1], so theme.colors must hold at least six entries.
     */
    private void initColorButtons() {
        ImageView color1 = findViewById(R.id.color1);
        color1.setImageDrawable(createCircleDrawable(theme.colors[0]));
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // theme.colors[0] is read when the click happens, so the picker opens on the
                // latest chosen colour and not on the colour present at setup.
                showColorPicker(RoundSetter.this, theme.colors[0], color1, 0);
            }
        });
        ImageView color2 = findViewById(R.id.color2);
        color2.setImageDrawable(createCircleDrawable(theme.colors[1]));
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(RoundSetter.this, theme.colors[1], color2, 1);
            }
        });
        ImageView color3 = findViewById(R.id.color3);
        color3.setImageDrawable(createCircleDrawable(theme.colors[2]));
        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(RoundSetter.this, theme.colors[2], color3, 2);
            }
        });
        ImageView color4 = findViewById(R.id.color4);
        color4.setImageDrawable(createCircleDrawable(theme.colors[3]));
        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(RoundSetter.this, theme.colors[3], color4, 3);
            }
        });
        ImageView color5 = findViewById(R.id.color5);
        color5.setImageDrawable(createCircleDrawable(theme.colors[4]));
        color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(RoundSetter.this, theme.colors[4], color5, 4);
            }
        });
        ImageView color6 = findViewById(R.id.color6);
        color6.setImageDrawable(createCircleDrawable(theme.colors[5]));
        color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(RoundSetter.this, theme.colors[5], color6, 5);
            }
        });
    }

    /**
     * Builds a radio-style row of six border buttons in which exactly one is highlighted, and
     * writes the chosen frame drawable into theme.frameId.
     */
    private void initBorderButtons() {
        int borderButtonIds[] = {R.id.border_style_0, R.id.border_style_1, R.id.border_style_2,
                R.id.border_style_3, R.id.border_style_4, R.id.border_style_5};
        // Indexes match borderButtonIds; entry 0 stands for "no frame" and is stored as frameId
        // -1, not as its drawable id.
        final int[] borderIds = {R.drawable.ic_block, R.drawable.ic_heart, R.drawable.ic_dot,
                R.drawable.ic_sun, R.drawable.ic_smile, R.drawable.ic_flower};
        final ImageView borderViews[] = new ImageView[borderButtonIds.length];
        for (int i = 0; i < borderViews.length; i++) {
            borderViews[i] = findViewById(borderButtonIds[i]);
            borderViews[i].setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
        }

        // If frameId matches none of the drawables, selectedIndex stays 0 and the "no frame"
        // button is highlighted.
        int selectedIndex = 0;
        if (theme.frameId != -1) {
            for (int i = 0; i < borderIds.length; i++) {
                if (borderIds[i] == theme.frameId) {
                    selectedIndex = i;
                    break;
                }
            }
            borderViews[selectedIndex].setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));
            selectedBorderIndex = selectedIndex;
        } else {
            borderViews[0].setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));
            selectedBorderIndex = 0;
        }

        for (int i = 0; i < borderViews.length; i++) {
            final int onClickIndex = i;
            borderViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Un-highlights the previous choice before highlighting the new one; clicking
                    // the button already selected turns it off and then on again, so it stays
                    // highlighted.
                    borderViews[selectedBorderIndex].setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                    borderViews[onClickIndex].setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));
                    selectedBorderIndex = onClickIndex;
                    // Example: clicking the third button (index 2) stores the dot drawable id,
                    // while clicking the first stores -1.
                    if (onClickIndex != 0)
                        theme.frameId = borderIds[onClickIndex];
                    else
                        theme.frameId = -1;
                    OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
                }
            });
        }
    }

    /**
     * Seek bars and spinners get their starting values before their listeners are attached.
     * Loading a theme therefore does not fire the handlers, and they cannot rewrite it (for
     * example, turning an inset of 0 into 1).
     */
    private void initSettingsControls() {
        final SeekBar borderSizeSeek = findViewById(R.id.border_size_seekBar);
        final SeekBar animationSeek = findViewById(R.id.animation_speed_seekBar);
        final SeekBar topRadiusSeek = findViewById(R.id.radius_top_seekBar);
        final SeekBar bottomRadiusSeek = findViewById(R.id.radius_bottom_seekBar);
        final SeekBar lengthSeek = findViewById(R.id.notch_length_seekBar);
        final SeekBar notchRadiusSeek = findViewById(R.id.notch_radius_seekBar);

        final ImageButton defaultRoundButton = findViewById(R.id.default_round);
        final ImageButton notchButton = findViewById(R.id.notch);
        final ImageButton frameButton = findViewById(R.id.frame);
        final ImageButton backButton = findViewById(R.id.back_button);

        final View defaultRoundSetting = findViewById(R.id.default_round_setting);
        final View notchSetting = findViewById(R.id.notch_setting);
        final View frameSetting = findViewById(R.id.frame_setting);
        final View borderStyleView = findViewById(R.id.border_style);

        final Spinner topSpinner = findViewById(R.id.top_spinner);
        final Spinner sideSpinner = findViewById(R.id.side_spinner);

        // Screen width in pixels; dividing it by the pixel size of 1 dp gives the width in dp,
        // e.g. 1080 px / 3 = 360.
        int screenWidth = OverlayUtils.getScreenWidth(getApplicationContext());

        //Max notch length = screen width in dp
        lengthSeek.setMax(screenWidth / OverlayUtils.dpToPx(getApplicationContext(), 1));

        borderSizeSeek.setProgress(theme.inset);
        // The seek bar shows the inverted speed, so a stored animationSpeed of 4000 is shown as
        // progress 1000.
        animationSeek.setProgress(invertProgress(theme.animationSpeed));

        topRadiusSeek.setProgress(theme.topRadius);
        bottomRadiusSeek.setProgress(theme.bottomRadius);

        // setMax is called above before this, because SeekBar clamps progress to the current max;
        // in the other order a long notch could be cut short.
        lengthSeek.setProgress(theme.notchLength);
        notchRadiusSeek.setProgress(theme.notchRadius);

        // All three mode buttons start disabled; the performClick below then enables the one that
        // matches the theme.
        defaultRoundButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
        notchButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
        frameButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));

        //Clicking frameButton switches to frame mode:
        //disable the previous mode's button and hide its settings, then enable and show this mode
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panels and disables the button of the mode that was active before,
                // chosen from selectedModeIndex; the same three-way block appears in all three
                // mode handlers.
                if (selectedModeIndex == 1) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    notchSetting.setVisibility(View.GONE);
                    notchButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else if (selectedModeIndex == 0) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    borderStyleView.setVisibility(View.GONE);
                    defaultRoundButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else {
                    frameSetting.setVisibility(View.GONE);
                    frameButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                }
                // The field and theme.selectedMode are kept in step, so the next mode switch knows
                // which panels to hide and the saved theme keeps its mode.
                selectedModeIndex = 2;
                frameButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));
                frameSetting.setVisibility(View.VISIBLE);

                theme.selectedMode = 2;

                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }
        });

        notchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When switching from notch to notch, the panels are hidden here and shown again
                // below, so the net result does not change.
                if (selectedModeIndex == 1) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    notchSetting.setVisibility(View.GONE);
                    notchButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else if (selectedModeIndex == 0) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    borderStyleView.setVisibility(View.GONE);
                    defaultRoundButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else {
                    frameSetting.setVisibility(View.GONE);
                    frameButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                }
                selectedModeIndex = 1;
                notchButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));

                // Notch mode shows the general rounding panel as well as the notch panel, while
                // default round mode shows it with the border style row.
                defaultRoundSetting.setVisibility(View.VISIBLE);
                notchSetting.setVisibility(View.VISIBLE);

                theme.selectedMode = 1;

                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }
        });

        defaultRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModeIndex == 1) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    notchSetting.setVisibility(View.GONE);
                    notchButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else if (selectedModeIndex == 0) {
                    defaultRoundSetting.setVisibility(View.GONE);
                    borderStyleView.setVisibility(View.GONE);
                    defaultRoundButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                } else {
                    frameSetting.setVisibility(View.GONE);
                    frameButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconDisable)));
                }
                // On the first call, from the performClick below, selectedModeIndex is still 0, so
                // this branch hides the round panels before they are shown again.
                selectedModeIndex = 0;
                defaultRoundButton.setBackground(createRectDrawable(getResources().getColor(R.color.colorIconEnable)));
                defaultRoundSetting.setVisibility(View.VISIBLE);
                borderStyleView.setVisibility(View.VISIBLE);

                theme.selectedMode = 0;

                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }
        });

        // Opens the editor in the theme's saved mode and draws the first preview. It runs after
        // the three click listeners are set, because performClick does nothing useful without
        // them.
        if (theme.selectedMode == 2)
            frameButton.performClick();
        else if (theme.selectedMode == 1)
            notchButton.performClick();
        else
            defaultRoundButton.performClick();

        borderSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is stored as an inset of 1, so the border inset is never 0 once
                // the user moves this bar; e.g. progress 0 → 1, progress 7 → 7.
                theme.inset = (progress == 0) ? 1 : progress;
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        animationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 1000 stores animationSpeed 5000 - 1000 = 4000, so a higher bar
                // value gives a smaller stored value.
                theme.animationSpeed = invertProgress(progress);

                // Progress 0 turns the animation off by clearing animationId; any other value
                // selects the rotate animation.
                if (progress != 0)
                    theme.animationId = R.anim.rotate;
                else
                    theme.animationId = -1;

                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        topRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                theme.topRadius = progress;
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bottomRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                theme.bottomRadius = progress;
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lengthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in dp, because the bar's max was set to the screen width in dp.
                theme.notchLength = progress;
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        notchRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                theme.notchRadius = progress;
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both spinners share one image array, so a selected position maps straight back through
        // headerAndSlideImages.
        topSpinner.setAdapter(new ImageSpinnerAdapter(RoundSetter.this, R.layout.spinner_adapter, headerAndSlideImages));
        sideSpinner.setAdapter(new ImageSpinnerAdapter(RoundSetter.this, R.layout.spinner_adapter, headerAndSlideImages));

        // images[0] drives the top spinner and images[1] the side spinner; the frame set must
        // therefore have at least four slots, because the handlers below also write slots 2 and 3.
        topSpinner.setSelection(findImageIndex(theme.frameSet.images[0]));
        sideSpinner.setSelection(findImageIndex(theme.frameSet.images[1]));

        topSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The top choice fills slots 0 and 2 together, so those two slots always show the
                // same image after a selection.
                theme.frameSet.images[0] = headerAndSlideImages[position];
                theme.frameSet.images[2] = headerAndSlideImages[position];
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sideSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The side choice fills slots 1 and 3 together, just as the top choice fills 0 and
                // 2.
                theme.frameSet.images[1] = headerAndSlideImages[position];
                theme.frameSet.images[3] = headerAndSlideImages[position];
                OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the on-screen back button through the same ad and save flow as the system
                // back key.
                onBackPressed();
            }
        });
    }

    /**
     * Shows the persisted SHOW_ON_OTHER flag and keeps it in step with the switch. The checked
     * state is set before the listener is attached, so loading it does not trigger the permission
     * request.
     */
    private void initShowOnOtherSwitch() {
        final SwitchCompat showSwitch = findViewById(R.id.show_on_other);
        showSwitch.setChecked(OverlayUtils.loadBoolean("SHOW_ON_OTHER", appContext));
        showSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, appContext);
                    // Turning the switch on saves the flag first and then asks OverlayUtils to
                    // request the overlay permission from this activity.
                    OverlayUtils.requestOverlayPermission(RoundSetter.this, RoundSetter.this, true);
                } else {
                    OverlayUtils.saveBoolean("SHOW_ON_OTHER", false, appContext);
                }
            }
        });
    }

    /**
     * Single place where a picked colour is applied: it updates the theme slot, repaints the
     * swatch and refreshes the preview.
     */
    void setColorAt(ImageView button, int position, int color) {
        theme.colors[position] = color;
        button.setImageDrawable(createCircleDrawable(color));
        OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
    }

    /**
     * Oval swatch filled with the given colour and ringed by a white stroke 1 dp wide, the stroke
     * converted to pixels for the current display.
     */
    public GradientDrawable createCircleDrawable(int col) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gradientDrawable.setColor(col);
        gradientDrawable.setStroke(OverlayUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.white));
        return gradientDrawable;
    }

    /**
     * Rounded rectangle used for the button backgrounds; each corner radius is 16 raw pixels,
     * while the silver stroke width is 1 dp converted to pixels.
     */
    public GradientDrawable createRectDrawable(int col) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{16, 16, 16, 16, 16, 16, 16, 16});
        gradientDrawable.setColor(col);
        gradientDrawable.setStroke(OverlayUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.silver));
        return gradientDrawable;
    }

    /**
     * Maps between the seek bar value and the stored speed. It is its own inverse, so the same
     * method serves both ways: 1500 → 3500 → 1500.
     */
    private int invertProgress(int animationSpeed) {
        return 5000 - animationSpeed;
    }

    /**
     * Persists the theme into the SAVED_LIST collection and records its id under LIST_ID. The
     * whole list is loaded, changed and written back in each call.
     */
    void saveTheme(FrameStyle customTheme) {
        List<FrameStyle> customThemesList = OverlayUtils.loadFrames("SAVED_LIST", getApplicationContext());
        // An id of -1 marks a theme not yet in the saved list; it gets the next value of the
        // persistent COUNTER as its id and is appended.
        if (customTheme.id == -1) {
            int counter = OverlayUtils.incrementCounter("COUNTER", getApplicationContext());
            customTheme.id = counter;
            OverlayUtils.saveInt("LIST_ID", counter, getApplicationContext());
            customThemesList.add(customTheme);
            OverlayUtils.saveFrames("SAVED_LIST", customThemesList, getApplicationContext());
        } else {
            // Removes the older entry with the same id, if one exists, and then appends the theme,
            // so a re-saved theme moves to the end of the list instead of being duplicated.
            int index = OverlayUtils.indexOfFrameId(customThemesList, customTheme.id);
            if (index != -1)
                customThemesList.remove(index);
            OverlayUtils.saveInt("LIST_ID", customTheme.id, getApplicationContext());
            customThemesList.add(customTheme);
            OverlayUtils.saveFrames("SAVED_LIST", customThemesList, getApplicationContext());
        }
    }

    /**
     * Opens a flower-wheel colour dialog starting at defaultColor. Only the OK button changes
     * anything, through setColorAt with the swatch and slot given here; cancel just closes the
     * dialog.
     */
    void showColorPicker(Context context, int defaultColor, ImageView imageView, int position) {
        ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(context);
        colorPicker.setTitle("Choose color");
        colorPicker.initialColor(defaultColor);
        colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPicker.density(12);
        colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Live selection while dragging is only logged; the theme is not changed until OK
                // is pressed.
                Log.d("onColorSelected", "onColorSelected: 0x" + Integer.toHexString(color));
            }
        });
        colorPicker.setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                setColorAt(imageView, position, selectedColor);
            }
        });
        colorPicker.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        colorPicker.build().show();
    }

    /**
     * Back first shows the interstitial if it has loaded, and in that case it neither leaves nor
     * asks anything. Otherwise a dialog is shown, chosen by the SHOW_ON_OTHER flag.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // With the overlay already on other apps, the dialog offers to save; without it, the
            // dialog offers to save and turn the overlay on.
            if (OverlayUtils.loadBoolean("SHOW_ON_OTHER", getApplicationContext()) == true) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(RoundSetter.this);
                dialog.setTitle("Save Theme");
                dialog.setMessage("Do you want to save theme?");
                dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTheme(theme);
                        // The activity leaves through the default back handling only when
                        // enableService returns false; when it returns true, the activity stays
                        // open.
                        if (!OverlayUtils.enableService(RoundSetter.this, RoundSetter.this, true, true))
                            RoundSetter.super.onBackPressed();
                    }
                });
                dialog.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard leaves without saving, and the edits in the working theme are
                        // not persisted.
                        RoundSetter.super.onBackPressed();
                    }
                });
                dialog.show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(RoundSetter.this);
                dialog.setTitle("Show on other Apps");
                dialog.setMessage("Do you want to enable theme on all apps?");
                dialog.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTheme(theme);
                        // Enabling turns the flag on after saving, so the service started next
                        // sees both the saved theme and the flag.
                        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, appContext);
                        if (!OverlayUtils.enableService(RoundSetter.this, RoundSetter.this, true, false))
                            RoundSetter.super.onBackPressed();
                    }
                });
                dialog.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoundSetter.super.onBackPressed();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Set-up order matters: the theme is loaded and its missing fields filled in before any init
     * method reads it, and the preview views are found before initSettingsControls runs its
     * performClick, which already refreshes the preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_setter);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing position extra falls back to 0, the first theme in whichever list is
            // chosen.
            themeIndex = intent.getIntExtra(MainActivity.positionKey, 0);
            type = intent.getStringExtra("Type");
        }

        // The editor works on a new FrameStyle built from the list entry, and saveTheme later
        // stores that object.
        if (type != null && type.equals("Theme"))
            theme = new FrameStyle(OverlayUtils.frames.get(themeIndex));
        else
            theme = new FrameStyle(OverlayUtils.loadFrames("SAVED_LIST", appContext).get(themeIndex));

        // Fallback frame set: images alternate slide and header across the four slots, each with a
        // count of 1.
        defaultFrameSet = new FrameSet(new int[]{R.drawable.ic_slide1, R.drawable.ic_header1,
                R.drawable.ic_slide1, R.drawable.ic_header1},
                new int[]{1, 1, 1, 1});
        // Read before the notchLength check below, so the fallback notch radius comes from the
        // theme as loaded.
        defaultNotchRadius = theme.topRadius;
        if (theme.frameSet == null)
            theme.frameSet = defaultFrameSet;
        // A notchLength of -1 marks a theme with no notch data: it gets a length of 100 and a
        // notch radius equal to its top radius, e.g. topRadius 40 gives notchRadius 40.
        if (theme.notchLength == -1) {
            theme.notchLength = defaultNotchLength;
            theme.notchRadius = defaultNotchRadius;
        }
        previewImage = findViewById(R.id.image_view);
        innerMask = findViewById(R.id.mask_image_inner);
        outerMask = findViewById(R.id.mask_image_outer);
        rootLayout = findViewById(R.id.rounder_setter_layout);

        // Colour, switch and border set-up run before initSettingsControls, whose performClick
        // draws the first preview from the fully set-up theme.
        initColorButtons();
        initShowOnOtherSwitch();
        initBorderButtons();
        initSettingsControls();

        initInterstitialAd();

        // Calls enableService with both flags false as soon as the editor opens, before any save.
        OverlayUtils.enableService(this, this, false, false);
        // Draws the preview once more after all controls are set up, so it matches the final theme
        // state.
        OverlayUtils.refreshPreview(getApplicationContext(), theme, previewImage, outerMask, innerMask);
    }
}
