/*
 * Builds the tabbed main screen and keeps the user in the app on back. onCreate hands a
 * SectionsPagerAdapter to the ViewPager, then binds the TabLayout to that pager. Back opens an
 * ExitDialog instead of closing. rateApp and sendFeedback are public entry points that start the
 * store-page intent and the feedback-mail intent.
 */
package com.studio.champion.notch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.studio.champion.notch.ui.tabs.ExitDialog;
import com.studio.champion.notch.ui.tabs.SectionsPagerAdapter;
import com.studio.champion.notch.ui.tabs.ThemeFragment;

/**
 * Launcher: the Home, Theme and Wallpaper tabs. Back asks for a rating before leaving.
 */
public class MainActivity extends AppCompatActivity {

    /** Intent extra that carries the theme position into RoundSetter. */
    public static String positionKey = ThemeFragment.positionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // Called after setAdapter, so the TabLayout builds one tab for each adapter page, titled
        // with the adapter's page titles.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never finishes the activity.
        new ExitDialog().show(this);
    }

    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void sendFeedback() {
        // A bare mailto: URI with ACTION_SENDTO offers only mail handlers; no recipient is set,
        // only the subject "<app name> Feedback".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
        startActivity(intent);
    }
}
