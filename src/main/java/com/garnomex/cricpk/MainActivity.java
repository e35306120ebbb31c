/*
 * Builds the home screen by hand-binding activity_main into two MainLayoutBinding objects.
 * mainBinding covers the drawer root, and contentBinding covers the coordinator content; the casts
 * in the code show which view each odd-named slot holds. onCreate then fetches "home.php" through
 * ApiClient. onSuccess decodes the Base64 "data" payload into sliders and channels, then builds
 * the auto-advancing ViewPager and the channel grid, plus a Unity banner when ads allow it.
 * Failures go to ErrorView, whose retry resends the same request. Back presses pop a fragment when
 * one is hosted in the container; otherwise the user must press back twice within two seconds to
 * exit.
 */
package com.garnomex.cricpk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.bindings.ErrorLayoutBinding;
import app.bindings.MainLayoutBinding;

import app.callbacks.BannerListener;
import app.callbacks.DismissListener;
import app.callbacks.DrawerMenuListener;
import app.callbacks.ThemeChoiceListener;

import app.ui.ChannelAdapter;
import app.ui.SliderPagerAdapter;

import app.ui2.ErrorView;
import app.ui2.ItemSpacingDecoration;

import app.widgets.CustomToast;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnomex.cricpk.Helpers.ApiClient;
import com.garnomex.cricpk.Models.Channels;
import com.garnomex.cricpk.Models.Slider;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ApiClient.ApiCallback, ErrorView.RetryListener {

    public static MainActivity instance;
    public List<Slider> sliders;

    public MainLayoutBinding mainBinding;
    /**
     * Binds the coordinator content: its adLayoutOrToolbar slot holds the toolbar and its
     * progressOrPager slot holds the ViewPager.
     */
    public MainLayoutBinding contentBinding;

    public ErrorLayoutBinding errorBinding;

    /**
     * Replaced on every manual scroll, so always cancel the current field value, as onDestroy
     * does.
     */
    public Timer sliderTimer;

    public ErrorView errorView;

    /**
     * Starts at 0, so the first back press can only show the exit toast.
     */
    public long lastBackPressTime;
    public CustomToast exitToast;
    public int chosenTheme = 0;
    public ApiClient apiClient;


    /**
     * Swaps the progress bar in mainBinding with the scroll content in contentBinding; they are
     * never visible together.
     */
    public final void setLoading(boolean bool) {
        if (bool) {
            mainBinding.progressOrPager.setVisibility(View.VISIBLE);
            contentBinding.containerOrScrollView.setVisibility(View.GONE);
        } else {
            mainBinding.progressOrPager.setVisibility(View.GONE);
            contentBinding.containerOrScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry callback ignores retryType and always opens the player for the given link.
     */
    public void showInterstitial(String link, int adIndex) {
        ErrorView errorView = new ErrorView(this, errorBinding, retryType -> startActivity(createPlayerIntent(link)));
        errorView.showState(adIndex);
    }



    /**
     * Retries a channel tap made offline: opens the player for the slug and hides the error view.
     */
    public class StreamCallback implements ErrorView.RetryListener {
        public final String slug;

        public StreamCallback(String slug) {
            this.slug = slug;
        }

        @Override
        public void onRetry(int code) {
            startActivity(createPlayerIntent(slug));
            errorBinding.root.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the parsed endpoint in an ACTION_VIEW intent, so the system chooses the handler from
     * the URI scheme.
     */
    public final Intent createViewIntent(String endpoint) {
        Uri uri = Uri.parse(endpoint);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * The Player screen receives the value under the "slug" extra.
     */
    public Intent createPlayerIntent(String link) {
        Intent intent = new Intent(this, Player.class);
        intent.putExtra("slug", link);
        return intent;
    }


    /**
     * Reads channels from App, so onSuccess must store them there before calling this. The grid
     * has three columns. The banner loads only when the global ads switch and slot 1 are both on.
     */
    public final void setupChannels() {
        ChannelAdapter channelAdapter = new ChannelAdapter(App.getInstance().channels, new DrawerMenuListener(this, 2));
        contentBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        contentBinding.recyclerView.addItemDecoration(new ItemSpacingDecoration(this, R.dimen._5sdp));
        channelAdapter.setHasStableIds(true);
        contentBinding.recyclerView.setAdapter(channelAdapter);
        App app = App.getInstance();
        LinearLayout adLayout = (LinearLayout) mainBinding.adLayoutOrToolbar;
        if (app.adsEnabled && app.isAdEnabled(1)) {
            BannerView bannerView = new BannerView(this, "Banner_Android", new UnityBannerSize(320, 50));
            bannerView.setListener(new BannerListener(app, adLayout, this));
            adLayout.addView(bannerView);
            bannerView.load();
        }
    }

    /**
     * Calls setLoading(false) first, so the content appears once the sliders are ready. The timer
     * first fires after 4000 ms and then every 6000 ms.
     */
    public final void setupSlider() {
        setLoading(false);
        SliderPagerAdapter adapter = new SliderPagerAdapter(sliders, this, new DrawerMenuListener(this, 3));
        ViewPager viewPager = (ViewPager) contentBinding.progressOrPager;
        viewPager.setAdapter(adapter);
        sliderTimer = new Timer();
        sliderTimer.scheduleAtFixedRate(new SliderTimerTask(), 4000, 6000);
        viewPager.setClipToPadding(false);
        viewPager.setCurrentItem(0);
        viewPager.setPageMargin(15);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Any manual scroll restarts the auto-advance timer.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // ViewPager also reports onPageScrolled during the timer's own animated moves, so
                // each automatic advance re-arms the schedule as well.
                sliderTimer.cancel();
                sliderTimer = new Timer();
                sliderTimer.scheduleAtFixedRate(new SliderTimerTask(), 4000, 6000);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on the Timer thread and posts the page change to the UI thread. With 3 sliders, item 2
     * wraps to item 0 without animation; otherwise the pager moves ahead one item with animation.
     */
    public class SliderTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                ViewPager viewPager = (ViewPager) contentBinding.progressOrPager;
                if (viewPager.getCurrentItem() == sliders.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            });
        }
    }

    /**
     * The response must hold a "data" string; decoded, it gives JSON with "slider" and "channels"
     * arrays, which Gson maps into lists. Sliders are assigned before setupSlider runs, and
     * channels are stored before setupChannels reads them. On a JSONException nothing is set up
     * and the loading state stays as it was.
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = App.getInstance().decodeBase64(jsonObject.getString("data"));
            JSONObject data1 = new JSONObject(data);
            Type sliderType = new TypeToken<ArrayList<Slider>>() {
            }.getType();
            Type channelType = new TypeToken<ArrayList<Channels>>() {
            }.getType();
            Gson gson = new Gson();
            sliders = gson.fromJson(data1.getJSONArray("slider").toString(), sliderType);
            App.getInstance().channels = gson.fromJson(data1.getJSONArray("channels").toString(), channelType);
            ((MaterialToolbar) contentBinding.adLayoutOrToolbar).setOnMenuItemClickListener(new DrawerMenuListener(this, 1));
            setupSlider();
            setupChannels();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves loading mode first, so the error state is not hidden behind the progress bar.
     */
    @Override
    public void onError(int errorType) {
        setLoading(false);
        errorView.showState(errorType);

    }

    @Override
    public void onBackPressed() {
        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(mainBinding.containerOrScrollView.getId());

        // A hosted fragment takes the back press, and the exit countdown stays untouched.
        if (navHostFragment != null) {
            navHostFragment.requireActivity().getSupportFragmentManager().popBackStack();
        } else {
            // With presses at 10000 and 11500 ms, 10000 + 2000 > 11500, so the app exits. A press
            // at 12500 would instead show the toast again. The exit branch is reached only after
            // an earlier press in this branch created exitToast.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                if (exitToast.toast != null) {
                    exitToast.toast.cancel();
                }
                // Pending requests are cancelled before the activity finishes, so no callback
                // reaches a closing screen.
                if (apiClient != null) {
                    apiClient.cancelAll();
                    apiClient = null;
                }
                ExitHelper.onAppExit();
                finishAffinity();
            } else {
                exitToast = new CustomToast(this, "Press back again to exit!", Toast.LENGTH_SHORT, R.style.mytost);
                exitToast.show();
            }
            // Updated on both paths, so the two-second window is always measured from the latest
            // press.
            lastBackPressTime = System.currentTimeMillis();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // Inflated with no parent, and attached later by setContentView once all views are found.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Bind the views of activity_main; a missing view aborts with its resource name.
        View missingParent = root;
        int missingId;
        // Each break leaves missingParent and missingId pointing at the first view not found, and
        // the code after the block turns them into the exception message.
        binding:
        {
            missingId = R.id.ad_Layout_Main;
            LinearLayout adLayout = ViewBindings.findChildViewById(root, missingId);
            if (adLayout == null) {
                break binding;
            }
            missingId = R.id.container_Main;
            FrameLayout container = ViewBindings.findChildViewById(root, missingId);
            if (container == null) {
                break binding;
            }
            missingId = R.id.content_main;
            View contentRoot = ViewBindings.findChildViewById(root, missingId);
            if (contentRoot == null) {
                break binding;
            }
            // The next views live inside content_main, so lookups and resource-name reporting
            // switch to that parent.
            missingParent = contentRoot;
            missingId = R.id.appbar;
            AppBarLayout appBar = ViewBindings.findChildViewById(contentRoot, missingId);
            if (appBar == null) {
                break binding;
            }
            missingId = R.id.materialToolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(contentRoot, missingId);
            if (toolbar == null) {
                break binding;
            }
            missingId = R.id.nested_scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(contentRoot, missingId);
            if (scrollView == null) {
                break binding;
            }
            missingId = R.id.recycler_main_channels;
            RecyclerView recyclerView = ViewBindings.findChildViewById(contentRoot, missingId);
            if (recyclerView == null) {
                break binding;
            }
            missingId = R.id.space1;
            View space = ViewBindings.findChildViewById(contentRoot, missingId);
            if (space == null) {
                break binding;
            }
            missingId = R.id.tv1;
            TextView titleView = ViewBindings.findChildViewById(contentRoot, missingId);
            if (titleView == null) {
                break binding;
            }
            missingId = R.id.viewPagerHome;
            ViewPager viewPager = ViewBindings.findChildViewById(contentRoot, missingId);
            if (viewPager == null) {
                break binding;
            }
            MainLayoutBinding content = new MainLayoutBinding((CoordinatorLayout) contentRoot, appBar, toolbar,
                    scrollView, recyclerView, space, titleView, viewPager);
            DrawerLayout drawerLayout = (DrawerLayout) root;
            // Back at the drawer root for the remaining lookups.
            missingParent = root;
            missingId = R.id.error_layout_main;
            View errorRoot = ViewBindings.findChildViewById(root, missingId);
            if (errorRoot == null) {
                break binding;
            }
            ErrorLayoutBinding errorLayout = ErrorLayoutBinding.bind(errorRoot);
            missingId = R.id.navigation_drawer;
            NavigationView navigationView = ViewBindings.findChildViewById(root, missingId);
            if (navigationView == null) {
                break binding;
            }
            missingId = R.id.pb_main;
            ProgressBar progressBar = ViewBindings.findChildViewById(root, missingId);
            if (progressBar == null) {
                break binding;
            }
            mainBinding = new MainLayoutBinding(drawerLayout, adLayout, container, content, drawerLayout,
                    errorLayout, navigationView, progressBar);
            errorBinding = errorLayout;
            contentBinding = content;
            setContentView(drawerLayout);
            ((MaterialToolbar) contentBinding.adLayoutOrToolbar).inflateMenu(R.menu.toolbar_menu);
            SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            // A missing key defaults to true, so the welcome dialog appears until something stores
            // false.
            boolean isFirst = preferences.getBoolean("isFirst", true);
            if (isFirst) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.alertStyle);
                builder.setTitle("Welcome Message");
                builder.setMessage(R.string.welcome_message);
                builder.setPositiveButton("Continue", DismissListener.secondDismiss);
                builder.setNegativeButton("Don't show again", new ThemeChoiceListener(this, 0));
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.back));
            }
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mainBinding.drawerLayout, (MaterialToolbar) contentBinding.adLayoutOrToolbar, R.string.open, R.string.close);
            toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.white));
            mainBinding.drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            mainBinding.navigationView.setNavigationItemSelectedListener(new DrawerMenuListener(this, 0));
            // Created before the request is sent, because onError relies on errorView.
            errorView = new ErrorView(this, errorBinding, this);
            apiClient = new ApiClient(this);
            apiClient.sendRequest("home.php", null, this);
            return;
        }
        String resourceName = missingParent.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Cancels requests and stops the slider timer so that neither touches the destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (apiClient != null) {
            apiClient.cancelAll();
            apiClient = null;
        }
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-runs the blocked-app check on every resume, so an app installed while this screen was
        // in the background is caught when the user returns.
        super.onResume();
        boolean blocked = App.getInstance().findBlockedApp(getPackageManager());
        if (blocked) {
            App.getInstance().showBlockedAppDialog(this);
        }
    }

    @Override
    public void onRetry(int errorType) {

        // Only error types 0 and 1 resend the home request; other types leave the error view
        // shown.
        if (errorType == 0 || errorType == 1) {
            setLoading(true);
            apiClient.sendRequest("home.php", null, this);
            errorBinding.root.setVisibility(View.GONE);
        }
    }
}
