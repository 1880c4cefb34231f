/*
 * Home tab that shows the user's saved frames from the SAVED_LIST preference in a horizontal list,
 * or an empty placeholder when there are none, along with an ad banner and a switch that turns the
 * overlay service on or off. setupRecycler wires the views. Only for a non-empty list does it
 * create the adapter, the switch listener and a listener on the shared SwitchStateBroadcaster,
 * which keeps the switch in step with published states. onResume and setUserVisibleHint reload the
 * list and build the recycler if it was never built. Applying a saved frame stores its id and
 * re-checks the switch to enable the service again.
 */
package com.studio.champion.notch.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.champion.notch.R;
import com.studio.champion.notch.RoundSetter;
import com.studio.champion.notch.adapter.ThemeAdapter;
import com.studio.champion.notch.frameService;
import com.studio.champion.notch.model.FrameStyle;
import com.studio.champion.notch.overlay.OverlayUtils;
import com.studio.champion.notch.overlay.SwitchStateBroadcaster;

import java.util.List;

public class HomeFragment extends Fragment {

    private View rootView;
    private Context context;
    private List<FrameStyle> savedList;
    private RecyclerView savedRecycler;
    View emptyView;
    View themeView;
    /**
     * Assigned only in setupShowOnOtherSwitch, so it stays null until a non-empty list has been
     * shown; the apply action that uses it exists only then.
     */
    SwitchCompat showOnOtherSwitch;

    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // lets a programmatic toggle of the switch pass through its listener once
    private boolean pendingSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = rootView.getContext();
        setupAds();
        // setupRecycler also looks up the empty and theme views that onResume later toggles, and
        // it returns the inflated root.
        return setupRecycler();
    }

    private void setupAds() {
        // Init Ads for home fragment
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupShowOnOtherSwitch() {
        showOnOtherSwitch = rootView.findViewById(R.id.show_on_other);

        boolean showOnOther = OverlayUtils.loadBoolean("SHOW_ON_OTHER", context);
        boolean isAlreadyRunning = OverlayUtils.isServiceRunning(frameService.class, context);
        // The initial state mirrors whether frameService is running, not the SHOW_ON_OTHER flag
        // read just above.
        showOnOtherSwitch.setChecked(isAlreadyRunning);

        showOnOtherSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user press, or a change flagged by pendingSwitch, reaches the service.
                // setChecked calls from onResume or from the broadcaster listener only move the
                // switch. pendingSwitch is cleared here, so it lets exactly one change through.
                if (pendingSwitch || buttonView.isPressed()) {
                    pendingSwitch = false;
                    if (isChecked) {
                        OverlayUtils.saveBoolean("SHOW_ON_OTHER", true, context);
                        OverlayUtils.enableService(context, getActivity(), true, false);
                    } else {
                        OverlayUtils.saveBoolean("SHOW_ON_OTHER", false, context);
                        OverlayUtils.enableService(context, getActivity(), false, false);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is set in onCreateView, so null here means no view exists yet and the lookups
        // below would fail.
        if (context != null) {
            savedList = OverlayUtils.loadFrames("SAVED_LIST", context);
            if (savedList == null || savedList.size() == 0) {
                themeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                themeView.setVisibility(View.VISIBLE);
                // adapter is still null when the list was empty at creation; the first non-empty
                // load then builds the recycler, the switch listener and the observer.
                if (adapter == null)
                    setupRecycler();
                boolean showOnOther = OverlayUtils.loadBoolean("SHOW_ON_OTHER", context);
                SwitchCompat showSwitch = rootView.findViewById(R.id.show_on_other);
                // This sync does not pass the switch guard, so it changes no service state.
                showSwitch.setChecked(showOnOther);
                adapter.setItems(savedList);
                adapter.notifyDataSetChanged();
                savedRecycler.scrollToPosition(savedList.size() - 1);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener slot is static; it must not keep this destroyed view alive. onCreateView
        // registers again through setupRecycler.
        new SwitchStateBroadcaster().setListener(null);
    }

    ThemeAdapter adapter;

    View setupRecycler() {
        emptyView = rootView.findViewById(R.id.empty_theme);
        themeView = rootView.findViewById(R.id.theme);
        savedList = OverlayUtils.loadFrames("SAVED_LIST", context);
        if (savedList == null || savedList.size() == 0) {
            themeView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            themeView.setVisibility(View.VISIBLE);

            savedRecycler = rootView.findViewById(R.id.my_recycler_view);
            savedRecycler.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // The list is horizontal and reversed, stacking from the end; onResume scrolls to the
            // last index of savedList.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            savedRecycler.setLayoutManager(layoutManager);
            adapter = new ThemeAdapter(savedList, new ThemeAdapter.OnThemeActionListener() {
                @Override
                public void onAction(int clickId, int position) {
                    switch (clickId) {
                        case 0:
                            // Apply action: after the frame id is stored, the switch is forced off
                            // and then on. The guard ignores the off step because pendingSwitch is
                            // still false. Setting the flag before the on step guarantees a real
                            // change that the guard lets through, so the flag is saved as true and
                            // the service is enabled again with the new id.
                            OverlayUtils.saveInt("LIST_ID",savedList.get(position).id, context);
                            showOnOtherSwitch.setChecked(false);
                            pendingSwitch = true;
                            showOnOtherSwitch.setChecked(true);
                            break;
                        case 1:
                            // Delete action: the position is removed from the list, and the
                            // shortened list is written back to SAVED_LIST before the adapter is
                            // refreshed.
                            savedList.remove(position);
                            OverlayUtils.saveFrames("SAVED_LIST", savedList, context);
                            adapter.setItems(savedList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            // Edit action: RoundSetter receives the position and the Home type,
                            // the same extras ThemeFragment sends with Theme.
                            Intent intent = new Intent(getContext(), RoundSetter.class);
                            intent.putExtra("Position", position);
                            intent.putExtra("Type", "Home");
                            startActivity(intent);
                            break;
                    }
                }
            }, getContext());
            savedRecycler.setAdapter(adapter);
            setupShowOnOtherSwitch();
            observeShowOnOther();
        }
        return rootView;
    }

    public HomeFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same refresh as in onResume, run only when the flag is true.
        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onCreateView; the null context check skips the
            // refresh until a view exists.
            if (context != null) {
                savedList = OverlayUtils.loadFrames("SAVED_LIST", context);
                if (savedList == null || savedList.size() == 0) {
                    themeView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    themeView.setVisibility(View.VISIBLE);
                    if (adapter == null)
                        setupRecycler();
                    boolean showOnOther = OverlayUtils.loadBoolean("SHOW_ON_OTHER", context);
                    SwitchCompat showSwitch = rootView.findViewById(R.id.show_on_other);
                    showSwitch.setChecked(showOnOther);
                    adapter.setItems(savedList);
                    adapter.notifyDataSetChanged();
                    savedRecycler.scrollToPosition(savedList.size() - 1);
                }
            }
        }
    }

    private void observeShowOnOther() {
        // State 1 unchecks the switch and state 2 checks it; any other value is ignored. Like the
        // onResume sync, these changes do not pass the guard unless pendingSwitch is set.
        new SwitchStateBroadcaster().setListener(new SwitchStateBroadcaster.StateListener() {
            @Override
            public void onChanged(int state) {
                if (state == 1) {
                    SwitchCompat showSwitch = rootView.findViewById(R.id.show_on_other);
                    showSwitch.setChecked(false);
                } else if (state==2) {
                    SwitchCompat showSwitch = rootView.findViewById(R.id.show_on_other);
                    showSwitch.setChecked(true);
                }
            }
        });
    }
}
