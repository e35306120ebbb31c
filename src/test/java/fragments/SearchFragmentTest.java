/*
 * Opens the search fragment from the home screen's toolbar and checks three things: typing filters
 * the channel list, a result opens the player with its slug, and the close button removes the
 * fragment. Taps go through the activity's decor view at the centre of the target as drawn,
 * reusing PlayerTest.touch, so hit testing decides which view receives them.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.MainActivityTest;
import com.garnomex.cricpk.PlayerTest;
import com.garnomex.cricpk.R;
import com.garnomex.cricpk.TestSupport;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Sets the text and reads the count at once, so the filter is expected to apply synchronously
     * on each text change.
     */
    static int shown(SearchFragment search, String text) {
        search.searchField.setText(text);
        return search.list.getAdapter().getItemCount();
    }

    /** A finger's tap where the view is drawn, dispatched through the window as a device does. */
    static void tap(MainActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates; for example, a view at (100, 40) sized
        // 200×60 is tapped at (200, 70).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        PlayerTest.touch(window, MotionEvent.ACTION_DOWN, x, y);
        PlayerTest.touch(window, MotionEvent.ACTION_UP, x, y);
        // Idling lets the work posted by the click run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingFiltersTheChannelsAndAResultOpensThePlayer() throws Exception {
        TestSupport.start();
        MainActivity activity = MainActivityTest.openHome();
        ((MaterialToolbar) activity.contentBinding.adLayoutOrToolbar).getMenu().performIdentifierAction(R.id.search, 0);
        // Idling a full second lets the fragment transaction and any transitions finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("searchFrag");
        tap(activity, search.searchField);
        assertTrue(search.searchField.hasFocus());
        assertEquals(3, search.list.getAdapter().getItemCount());
        assertEquals(2, shown(search, "sports"));
        // CRICKET in capitals still matches one channel, so the filter ignores case.
        assertEquals(1, shown(search, "CRICKET"));
        assertEquals(0, shown(search, "tennis"));
        // Clearing the text brings all three channels back.
        assertEquals(3, shown(search, ""));

        shown(search, "extra");
        // A second of idling lets the list lay out; without it, no view holder would exist at
        // position 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(activity, search.list.findViewHolderForAdapterPosition(0).itemView);
        // The player intent carries the matching channel's slug.
        assertEquals("sports-extra", shadowOf(activity).getNextStartedActivity().getStringExtra("slug"));

        // The search row is above the app bar: the tap reaches the close button, not the toolbar.
        tap(activity, search.getView().findViewById(R.id.close_btn_search));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searchFrag"));
    }
}
