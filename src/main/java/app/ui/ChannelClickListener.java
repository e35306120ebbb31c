/*
 * Single click listener shared by the channel list and the slider pager. The type field records
 * which adapter target holds, and onClick casts it back. Channel clicks open a link by slug, and
 * slider clicks start a player or view intent in MainActivity depending on the slider's type.
 */
package app.ui;

import android.view.View;

import com.garnomex.cricpk.MainActivity;

public final class ChannelClickListener implements View.OnClickListener {
    /**
     * 0 means a ChannelAdapter target; any other value is handled as a SliderPagerAdapter.
     */
    public final int type;
    public final Object target;
    public final int position;

    public ChannelClickListener(ChannelAdapter adapter, int position) {
        this.type = 0;
        this.target = adapter;
        this.position = position;
    }

    public ChannelClickListener(SliderPagerAdapter adapter, int position) {
        this.type = 1;
        this.target = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChannelAdapter adapter = (ChannelAdapter) this.target;
                int position = this.position;
                adapter.listener.openLink(adapter.channels.get(position).getSlug());
                return;
            default:
                SliderPagerAdapter adapter2 = (SliderPagerAdapter) this.target;
                int position2 = this.position;
                // The slider is read from the activity's sliders list at the stored position, not
                // from the adapter's own list.
                MainActivity mainActivity = adapter2.listener.activity;
                // Type 0 opens the player by slug; any other type opens the slider's link in a
                // view intent.
                if (mainActivity.sliders.get(position2).getType() == 0) {
                    mainActivity.startActivity(mainActivity.createPlayerIntent(mainActivity.sliders.get(position2).getSlug()));
                    return;
                }
                mainActivity.startActivity(mainActivity.createViewIntent(mainActivity.sliders.get(position2).getLink()));
        }
    }

}
