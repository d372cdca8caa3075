/*
 * Lets the user choose tracks of each type for a player and writes that choice back to the player.
 * createForPlayer stores the player and a dismiss listener. onCreateView reads the player's
 * current track groups and selection parameters and builds one TrackSelectionView page for each
 * type that has groups. It records each page's type index and view in two parallel lists, which
 * the pager adapter and the OK handler both read by tab position. OK rebuilds the player's
 * parameters, replacing the disabled flag and overrides only for the types that got a tab; Cancel
 * leaves them, and both buttons end in dismiss, which forwards to the stored listener.
 */
package com.zalnorex.org.tamiltelemob;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with one tab per track type (video, audio, text) that the player's current tracks hold.
 * OK applies the chosen overrides and disabled types to the player; Cancel leaves them.
 */
public final class TrackSelectionDialog extends DialogFragment {

    /**
     * The order here sets the tab order (video, audio, text). TRACK_TYPE_TITLES must keep the same
     * length and order, because getPageTitle looks up a title with an index into TRACK_TYPES.
     */
    private static final int[] TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private static final int[] TRACK_TYPE_TITLES = {R.string.exo_track_selection_title_video,
            R.string.exo_track_selection_title_audio, R.string.exo_track_selection_title_text};

    /**
     * Only createForPlayer sets this, and onCreateView reads it at once, so the dialog has to be
     * built through that factory.
     */
    private Player player;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Holds, for each tab position, the index into TRACK_TYPES of that tab's type, and runs
     * parallel to mTrackSelectionViews. For example, a stream with only audio gives [1] and one
     * view, so tab 0 is titled TRACK_TYPE_TITLES[1].
     */
    private final List<Integer> tabTypeIndexes = new ArrayList<>();
    private final List<TrackSelectionView> mTrackSelectionViews = new ArrayList<>();

    /**
     * Creates a dialog that selects among the player's current tracks and calls the listener when
     * it is dismissed.
     */
    public static TrackSelectionDialog createForPlayer(Player player, DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
        // The player is held by reference, so OK writes straight into the same player the dialog
        // read from.
        trackSelectionDialog.player = player;
        trackSelectionDialog.onDismissListener = onDismissListener;
        return trackSelectionDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // DialogFragment places the view returned by onCreateView into this dialog, so this method
        // only sets the theme and title.
        AppCompatDialog dialog = new AppCompatDialog(requireContext(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(R.string.track_selection_title);
        return dialog;
    }

    /**
     * Builds a TrackSelectionView page for each track type present and wires the tabs and buttons.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        // These parameters seed each view's initial state only. The OK handler reads them again,
        // so that changes made while the dialog was open survive for types without a tab.
        TrackSelectionParameters parameters = player.getTrackSelectionParameters();
        Tracks tracks = player.getCurrentTracks();
        // A type with no groups gets no page, so the dialog shows between zero and three tabs.
        for (int i = 0; i < TRACK_TYPES.length; i++) {
            List<Tracks.Group> groups = new ArrayList<>();
            for (Tracks.Group group : tracks.getGroups()) {
                if (group.getType() == TRACK_TYPES[i]) {
                    groups.add(group);
                }
            }
            if (!groups.isEmpty()) {
                // Inflated against the pager to get layout params but not attached;
                // instantiateItem attaches the page later.
                View page = inflater.inflate(R.layout.exo_track_selection_dialog, viewPager, false);
                TrackSelectionView trackSelectionView = page.findViewById(R.id.exo_track_selection_view);
                // The disable option lets the user switch the whole type off; the OK handler reads
                // that choice through getIsDisabled.
                trackSelectionView.setShowDisableOption(true);
                // The view starts from whether the type is currently disabled and from all current
                // overrides. The two nulls leave out the optional extras, so nothing is reported
                // until the OK handler queries the view.
                trackSelectionView.init(groups, parameters.disabledTrackTypes.contains(TRACK_TYPES[i]),
                        parameters.overrides, null, null);
                // The index is stored instead of the type so that both the type and its title can
                // be found from it.
                tabTypeIndexes.add(i);
                mTrackSelectionViews.add(trackSelectionView);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mTrackSelectionViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                // Relies on the TrackSelectionView being a direct child of the page root inflated
                // above, so its parent is the whole page that gets attached.
                View page = (View) mTrackSelectionViews.get(position).getParent();
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object object) {
                // This only detaches the page. The view stays in mTrackSelectionViews with its
                // selection, so switching tabs does not lose choices.
                pager.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Example: with tabTypeIndexes [1, 2], position 0 gives TRACK_TYPE_TITLES[1], the
                // audio title.
                return getString(TRACK_TYPE_TITLES[tabTypeIndexes.get(position)]);
            }
        });
        // The tabs take their labels from getPageTitle and stay in step with the pager.
        tabLayout.setupWithViewPager(viewPager);
        dialogView.findViewById(R.id.track_selection_dialog_cancel_button).setOnClickListener(view -> dismiss());
        dialogView.findViewById(R.id.track_selection_dialog_ok_button).setOnClickListener(view -> {
            // Parameters are read fresh at click time, and only the types with tabs are changed
            // below.
            TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
            for (int i = 0; i < tabTypeIndexes.size(); i++) {
                TrackSelectionView trackSelectionView = mTrackSelectionViews.get(i);
                int trackType = TRACK_TYPES[tabTypeIndexes.get(i)];
                builder.setTrackTypeDisabled(trackType, trackSelectionView.getIsDisabled());
                // Clearing first replaces the type's old overrides instead of merging new ones
                // into them; types with no tab keep theirs.
                builder.clearOverridesOfType(trackType);
                for (TrackSelectionOverride override : trackSelectionView.getOverrides().values()) {
                    builder.addOverride(override);
                }
            }
            // All tabs are applied in a single set call, after which the dialog closes.
            player.setTrackSelectionParameters(builder.build());
            dismiss();
        });
        return dialogView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The framework's dismissal runs first; then the listener passed to createForPlayer is
        // told.
        onDismissListener.onDismiss(dialog);
    }
}
