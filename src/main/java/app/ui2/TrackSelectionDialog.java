/*
 * Shows a tabbed dialog for picking tracks, with one TrackSelectionPage per renderer, and reports
 * the result through listeners the caller sets. trackTabs and rendererTypes are read when the view
 * is created and later by TrackPagerAdapter by position. The OK button calls positiveListener and
 * then dismisses, cancel only dismisses, and every dismissal then calls dismissListener. The
 * dialog and its pages are kept across activity recreation through setRetainInstance.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.garnomex.cricpk.R;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionDialog extends DialogFragment
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Keyed by renderer index. The adapter walks it by position with valueAt, so tab order follows
     * ascending renderer index.
     */
    public final SparseArray<TrackSelectionPage> trackTabs;
    /**
     * Indexed by the same position as the values of trackTabs, so its n-th entry gives the type of
     * the page at valueAt(n).
     */
    public final ArrayList<Integer> rendererTypes;
    /**
     * onCreateDialog reads this as a string resource for the dialog title.
     */
    public int titleResId;
    /**
     * Invoked with BUTTON_POSITIVE by the OK button through TrackDialogButtonListener.
     */
    public DialogInterface.OnClickListener positiveListener;
    /**
     * onDismiss calls this without a null check, so it must be set before any dismissal.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public TrackSelectionDialog()
    {
        trackTabs = new SparseArray<>();
        rendererTypes = new ArrayList<>();

        // Keeping the instance lets the listeners, pages and maps survive activity recreation;
        // none of them are saved to the Bundle.
        setRetainInstance(true);
    }

    /**
     * False when the renderer has no track groups. Otherwise true only when its renderer type is
     * video (2).
     */
    public static boolean hasVideoTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex)
    {
        int trackGroupCount = mappedTrackInfo.getTrackGroups(rendererIndex).length;

        if (trackGroupCount == 0)
        {
            return false;
        }

        return mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = root.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = root.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = root.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = root.findViewById(R.id.track_selection_dialog_ok_button);
        // With the resume-only-current behavior, only the visible page is resumed and the other
        // pages are held at most in the started state.
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs appear only with more than one page; a single page is shown by the pager alone.
        tabLayout.setVisibility(trackTabs.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new TrackDialogButtonListener(this, 0));
        okButton.setOnClickListener(new TrackDialogButtonListener(this, 1));

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The base class handles the dismissal first, then dismissListener receives the same
        // DialogInterface.
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Builds the dialog on the host activity with the track selection theme overlay;
        // onCreateView supplies its content.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleResId);

        return dialog;
    }

    public final class TrackPagerAdapter extends FragmentPagerAdapter
    {
        public TrackPagerAdapter(FragmentManager fragmentManager, int behavior)
        {
            super(fragmentManager, behavior);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Position n maps to the n-th page in ascending renderer-index order, not to renderer
            // index n. For example, pages at renderers 0 and 2 sit at positions 0 and 1.
            return trackTabs.valueAt(position);
        }

        @Override
        public int getCount()
        {
            return trackTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            Resources resources = TrackSelectionDialog.this.getResources();
            int trackType = rendererTypes.get(position);

            // Only video renderers have a tab title. Any other type throws
            // IllegalArgumentException, so only video pages can be titled.
            if (trackType == C.TRACK_TYPE_VIDEO)
            {
                return resources.getString(R.string.exo_track_selection_title_video);
            }
            else
            {
                throw new IllegalArgumentException();
            }

        }
    }

    /**
     * Holds the current choice for one renderer. The selection view writes the choice back through
     * onTrackSelectionChanged(), and TrackSelectionApplyListener reads it later.
     */
    public static final class TrackSelectionPage extends Fragment implements TrackSelectionView.TrackSelectionListener
    {
        /**
         * These four fields are set before the view is built, because onCreateView passes them to
         * TrackSelectionView.init.
         */
        public MappingTrackSelector.MappedTrackInfo trackInfo;
        public int rendererIndex;
        public boolean rendererDisabled;
        public List<DefaultTrackSelector.SelectionOverride> overrides;

        public TrackSelectionPage()
        {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View trackSelectionView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView1 = trackSelectionView.findViewById(R.id.exo_track_selection_view);
            // Hides the view's option for turning the renderer off from this page.
            trackSelectionView1.setShowDisableOption(false);
            MappingTrackSelector.MappedTrackInfo trackInfo = this.trackInfo;
            int rendererIndex = this.rendererIndex;
            boolean isDisabled = rendererDisabled;
            List<DefaultTrackSelector.SelectionOverride> overrides = this.overrides;
            // This page receives the view's change callbacks; the view applies all overrides in
            // multi-selection mode, otherwise at most one.
            trackSelectionView1.init(trackInfo, rendererIndex, isDisabled, overrides, null, this);

            return trackSelectionView;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides)
        {
            this.rendererDisabled = isDisabled;
            // Stores the list exactly as the view reports it; TrackSelectionApplyListener later
            // applies only its first entry.
            this.overrides = overrides;
        }
    }
}
