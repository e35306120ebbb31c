package app.bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of channels_items: the card, its image and its title.
 */
public final class ChannelsItemsBinding {
    public final CardView root;
    public final ImageView channelImage;
    public final TextView titleChannel;

    public ChannelsItemsBinding(CardView root, ImageView channelImage, TextView titleChannel) {
        this.root = root;
        this.channelImage = channelImage;
        this.titleChannel = titleChannel;
    }
}
