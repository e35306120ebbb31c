/*
 * ViewPager adapter with one page per Slider. Each page is the inflated RoundedImageView itself,
 * filled by Picasso with a primary-colour placeholder. Because the page view is also the key
 * object, isViewFromObject compares identities and destroyItem removes that view. Clicks go
 * through a ChannelClickListener bound to the page's position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.callbacks.DrawerMenuListener;

import com.garnomex.cricpk.Models.Slider;
import com.garnomex.cricpk.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Objects;

public class SliderPagerAdapter extends PagerAdapter {
    public final List<Slider> sliders;
    public final Context context;
    public final DrawerMenuListener listener;

    public SliderPagerAdapter(List<Slider> sliders, Context context, DrawerMenuListener listener) {
        this.sliders = sliders;
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity is enough here.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.slider_items, null,false);
        // The layout root must be a RoundedImageView; any other root fails at the cast below.
        Objects.requireNonNull(view, "rootView");
        RoundedImageView img = (RoundedImageView) view;

        String imageUrl = sliders.get(position).getImg();
        // With a null image URL, nothing is loaded, but the page is still added and clickable.
        if (imageUrl != null) {
            RequestCreator request = Picasso.get().load(imageUrl);
            request.noFade();
            request.placeholder(R.color.color_primary);
            request.into(img, null);
        }
        container.addView(img);
        // The listener keeps the position given here, which ChannelClickListener uses to index the
        // activity's sliders.
        img.setOnClickListener(new ChannelClickListener(this,position));
        return img;
    }
}
