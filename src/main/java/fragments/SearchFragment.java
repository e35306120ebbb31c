/*
 * Builds the search screen from fragment_search, binds its three views by id and re-filters App's
 * channel list whenever the text changes. Each edit goes through afterTextChanged to showChannels,
 * which builds a fresh ChannelAdapter for the three-column grid. The list field must be set in
 * onCreateView before any filtering runs.
 */
package fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.callbacks.DrawerMenuListener;
import app.ui.ChannelAdapter;
import app.update.UpdateClickListener;

import com.garnomex.cricpk.App;
import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.Models.Channels;
import com.garnomex.cricpk.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters the home screen's channels by title as the user types; a result opens the player.
 */
public class SearchFragment extends Fragment implements TextWatcher {
    public EditText searchField;
    public RecyclerView list;

    /**
     * Looks up each required view in turn and updates missingId before every lookup, so the first
     * absent view is the one named in the NullPointerException. Listeners and the first fill are
     * attached only when all three views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        int missingId = R.id.search_field;
        searchField = ViewBindings.findChildViewById(root, missingId);
        if (searchField != null) {
            missingId = R.id.close_btn_search;
            ImageView closeButton = ViewBindings.findChildViewById(root, missingId);
            if (closeButton != null) {
                missingId = R.id.search_list;
                list = ViewBindings.findChildViewById(root, missingId);
                if (list != null) {
                    closeButton.setOnClickListener(new UpdateClickListener(this));
                    list.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    searchField.addTextChangedListener(this);
                    // An empty query lists every channel that has a non-null title, because every
                    // string contains the empty string.
                    showChannels("");
                    return root;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Shows App's channels whose title holds the text, in any case; an empty text shows them all.
     */
    public void showChannels(String text) {
        // The query is trimmed and lower-cased with Locale.ROOT, so "  Sky " matches the title
        // "SKY Sports". Titles are lower-cased the same way but not trimmed.
        String query = text.trim().toLowerCase(Locale.ROOT);
        ArrayList<Channels> found = new ArrayList<>();
        ArrayList<Channels> channels = App.getInstance().channels;
        // A null channel list, or a channel with a null title, yields fewer results rather than an
        // exception.
        if (channels != null) {
            for (Channels channel : channels) {
                if (channel.getTitle() != null && channel.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(channel);
                }
            }
        }
        // Each call replaces the adapter with a new one. requireActivity throws if the fragment is
        // detached, and the cast needs a MainActivity host.
        list.setAdapter(new ChannelAdapter(found, new DrawerMenuListener((MainActivity) requireActivity(), 2)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showChannels(s.toString());
    }
}
