/*
 * Holds the views of the main screen in one class with two constructors. One builds the content
 * part, rooted at a CoordinatorLayout. The other builds the whole screen, rooted at a
 * DrawerLayout, and nests a content binding and an error-layout binding. Three final View fields
 * are shared by both shapes, so what they hold depends on which constructor made the object. The
 * fields that belong to the other shape are left null.
 */
package app.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

/**
 * One binding class for activity_main and its content_main part. The shared fields hold the views
 * that MainActivity's comments name for each: toolbar, scroll view and pager in the content
 * binding; ad layout, fragment container and progress bar in the main one.
 */
public final class MainLayoutBinding {
    /**
     * The shared fields are typed as plain View. Callers must cast them to the type the chosen
     * constructor stored, such as MaterialToolbar or LinearLayout, and a cast meant for the other
     * shape fails at run time.
     */
    public final View root;
    public final View adLayoutOrToolbar;
    public final View containerOrScrollView;
    public final View progressOrPager;
    public AppBarLayout appBar;
    public RecyclerView recyclerView;
    public View space;
    public TextView titleView;
    public MainLayoutBinding content;
    public DrawerLayout drawerLayout;
    public ErrorLayoutBinding errorLayout;
    public NavigationView navigationView;

    /**
     * Content shape: content, drawerLayout, errorLayout and navigationView are not assigned and
     * stay null.
     */
    public MainLayoutBinding(CoordinatorLayout root, AppBarLayout appBar, MaterialToolbar toolbar,
                             NestedScrollView scrollView, RecyclerView recyclerView, View space,
                             TextView titleView, ViewPager viewPager) {
        this.root = root;
        this.appBar = appBar;
        this.adLayoutOrToolbar = toolbar;
        this.containerOrScrollView = scrollView;
        this.recyclerView = recyclerView;
        this.space = space;
        this.titleView = titleView;
        this.progressOrPager = viewPager;
    }

    /**
     * Whole-screen shape: appBar, recyclerView, space and titleView stay null. The root and the
     * drawerLayout parameter are passed separately, though both are DrawerLayouts.
     */
    public MainLayoutBinding(DrawerLayout root, LinearLayout adLayout, FrameLayout container,
                             MainLayoutBinding content, DrawerLayout drawerLayout, ErrorLayoutBinding errorLayout,
                             NavigationView navigationView, ProgressBar progressBar) {
        this.root = root;
        this.adLayoutOrToolbar = adLayout;
        this.containerOrScrollView = container;
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.errorLayout = errorLayout;
        this.navigationView = navigationView;
        this.progressOrPager = progressBar;
    }
}
