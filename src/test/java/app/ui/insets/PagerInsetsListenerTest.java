/*
 * Checks that the pager's insets listener hands each page the window insets and returns, per side,
 * the smallest value any page leaves over.
 */
package app.ui.insets;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerInsetsListenerTest {

    /**
     * Builds a page whose listener replaces the system window insets with the given left and top
     * and fixed right 30 and bottom 40, like a page that uses part of the insets.
     */
    private static View page(int left, int top) {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) ->
                insets.replaceSystemWindowInsets(left, top, 30, 40));
        return view;
    }

    @Test
    public void insetsBecomeTheSmallestAnyPageLeaves() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.addView(page(5, 20));
        pager.addView(page(10, 8));
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        // The pages leave (5, 20) and (10, 8), so the result is left min(5, 10) = 5 and top
        // min(20, 8) = 8, while right 30 and bottom 40 match on both pages.
        WindowInsetsCompat result = new PagerInsetsListener(pager).onApplyWindowInsets(pager, insets);
        assertEquals(5, result.getSystemWindowInsetLeft());
        assertEquals(8, result.getSystemWindowInsetTop());
        assertEquals(30, result.getSystemWindowInsetRight());
        assertEquals(40, result.getSystemWindowInsetBottom());
    }
}
