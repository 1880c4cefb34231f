/*
 * Theme tab that shows a banner ad above a horizontal list of the preset frames held in
 * OverlayUtils.frames. Tapping a preview opens RoundSetter with the tapped position and the type
 * Theme; HomeFragment opens the same screen with the type Home for saved frames.
 */
package com.studio.champion.notch.ui.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.champion.notch.R;
import com.studio.champion.notch.RoundSetter;
import com.studio.champion.notch.adapter.PreviewAdapter;
import com.studio.champion.notch.overlay.OverlayUtils;

public class ThemeFragment extends Fragment {

    RecyclerView themeRecycler;
    /**
     * Extra key for the tapped position; its value matches the literal Position key that
     * HomeFragment uses for the same screen.
     */
    public static String positionKey = "Position";

    private AdView adView;

    public ThemeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);

        // Init Ads
        adView = rootView.findViewById(R.id.adView);
        // A new ad request is built and loaded every time the view is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        themeRecycler = rootView.findViewById(R.id.my_recycler_view);
        themeRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        themeRecycler.setLayoutManager(layoutManager);
        // The adapter is given the shared OverlayUtils.frames list directly, so the positions it
        // reports index into that list.
        PreviewAdapter previewAdapter = new PreviewAdapter(OverlayUtils.frames, new PreviewAdapter.OnPreviewClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getContext(), RoundSetter.class);
                intent.putExtra(positionKey, position);
                intent.putExtra("Type", "Theme");
                startActivity(intent);
            }
        }, getContext());
        themeRecycler.setAdapter(previewAdapter);

        return rootView;

    }

}
