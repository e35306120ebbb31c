/*
 * Applies the choices made in a TrackSelectionDialog to a DefaultTrackSelector when the dialog's
 * positive button fires. It starts from the given Parameters and, for each renderer, replaces any
 * earlier overrides with what that renderer's TrackSelectionPage holds. It then hands the finished
 * builder to the selector.
 */
package app.ui2;

import android.content.DialogInterface;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collections;
import java.util.List;

public final class TrackSelectionApplyListener implements DialogInterface.OnClickListener
{
    public final DefaultTrackSelector.Parameters parameters;
    public final MappingTrackSelector.MappedTrackInfo trackInfo;
    public final TrackSelectionDialog dialog;
    public final DefaultTrackSelector trackSelector;

    public TrackSelectionApplyListener(DefaultTrackSelector.Parameters parameters, MappingTrackSelector.MappedTrackInfo trackInfo, TrackSelectionDialog dialog, DefaultTrackSelector trackSelector)
    {
        this.parameters = parameters;
        this.trackInfo = trackInfo;
        this.dialog = dialog;
        this.trackSelector = trackSelector;
    }

    @Override
    public final void onClick(DialogInterface di, int which)
    {
        DefaultTrackSelector.ParametersBuilder parametersBuilder = parameters.buildUpon();

        // Loops over every renderer in trackInfo, not only those with a page; trackTabs.get
        // returns null for a renderer without one.
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {

            // Clearing first means each renderer ends up with either its page's override or none,
            // never one carried over from parameters.
            parametersBuilder.clearSelectionOverrides(i);
            TrackSelectionDialog.TrackSelectionPage trackSelectionPage = dialog.trackTabs.get(i);
            boolean isDisabled;
            if (trackSelectionPage != null) {

                isDisabled = trackSelectionPage.rendererDisabled;
            } else {

                // A renderer without a page is left enabled and gets no override.
                isDisabled = false;
            }

            parametersBuilder.setRendererDisabled(i, isDisabled);
            List<DefaultTrackSelector.SelectionOverride> override;
            TrackSelectionDialog.TrackSelectionPage trackSelectionPage1 = dialog.trackTabs.get(i);
            if (trackSelectionPage1 == null) {

                override = Collections.emptyList();
            } else {

                override = trackSelectionPage1.overrides;
            }

            if (!override.isEmpty()) {

                // Only the first override is applied, against this renderer's track groups. For
                // example, a page holding two overrides applies just overrides.get(0).
                parametersBuilder.setSelectionOverride(i, trackInfo.getTrackGroups(i), override.get(0));
            }
        }

        trackSelector.setParameters(parametersBuilder);
    }
}
