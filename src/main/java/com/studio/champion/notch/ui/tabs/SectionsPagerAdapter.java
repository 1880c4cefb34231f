/*
 * Pager adapter for the three main tabs. Titles come from string resources through the stored
 * context, and getItem builds a fresh fragment for each position.
 */
package com.studio.champion.notch.ui.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.studio.champion.notch.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match getItem: 0 home, 1 theme, 2 wallpaper. getCount is this array's length.
     */
    private static final int[] tabTitles = new int[]{R.string.home, R.string.theme, R.string.wallpaper};
    private final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(tabTitles[position]);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomeFragment();
        } else if (position== 1) {
            return new ThemeFragment();
        }
        // Any position other than 0 or 1 falls through to the wallpaper tab; within getCount,
        // position 2 is the only such value.
        return new WallpaperFragment();
    }


    @Override
    public int getCount() {
        return tabTitles.length;
    }

}
