/*
 * RecyclerView adapter that shows Channels as cards with a title and a Picasso-loaded image.
 * Tapping a card sends that channel's slug to the LinkClickListener through a
 * ChannelClickListener. The context is captured in onCreateViewHolder and reused in
 * onBindViewHolder to build a tinted placeholder, which relies on RecyclerView creating a holder
 * before binding it.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import androidx.core.content.ContextCompat;

import com.garnomex.cricpk.Models.Channels;
import com.garnomex.cricpk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.bindings.ChannelsItemsBinding;

import listeners.LinkClickListener;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    public final ArrayList<Channels> channels;
    public final LinkClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder; not set by the constructor.
     */
    public Context context;


    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ChannelsItemsBinding binding;

        public ChannelViewHolder(ChannelsItemsBinding binding) {
            super(binding.root);
            this.binding = binding;
        }

    }

    public ChannelAdapter(ArrayList<Channels> channels, LinkClickListener listener) {
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.binding.titleChannel.setText(channels.get(position).getTitle());
        // If the placeholder drawable does not resolve, image loading for this row is skipped
        // entirely.
        Drawable d = this.context.getDrawable(R.drawable.cric);
        if (d != null) {
            // The tint changes the drawable object returned here before Picasso shows it as the
            // placeholder.
            d.setTint(ContextCompat.getColor(this.context, R.color.back));
            RequestCreator request = Picasso.get().load(channels.get(position).getImg());
            request.noFade();
            request.placeholder(d);
            request.into(holder.binding.channelImage, null);


        }

        // A new listener is attached on every bind and captures the position this bind was given.
        holder.binding.root.setOnClickListener(new ChannelClickListener(this, position));

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // Inflated without a parent or attachment; the holder's view is added to the list by
        // RecyclerView later.
        View view = inflater.inflate(R.layout.channels_items, null, false);
        // Tracks which lookup failed so the exception can name it; it switches to titleChannel
        // only after the image view is found.
        int missingId = R.id.channel_image;
        ImageView channelImage = ViewBindings.findChildViewById(view, R.id.channel_image);
        if (channelImage != null) {
            missingId = R.id.titleChannel;
            TextView titleChannel = ViewBindings.findChildViewById(view, R.id.titleChannel);
            if (titleChannel != null) {
                // The layout root is cast to CardView, so the layout's root must be that type.
                ChannelsItemsBinding binding = new ChannelsItemsBinding((CardView) view, channelImage, titleChannel);
                return new ChannelViewHolder(binding);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
