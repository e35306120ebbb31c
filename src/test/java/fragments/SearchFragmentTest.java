package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.MainActivityTest;
import com.garnomex.cricpk.R;
import com.garnomex.cricpk.TestSupport;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    static int shown(SearchFragment search, String text) {
        search.searchField.setText(text);
        return search.list.getAdapter().getItemCount();
    }

    @Test
    public void typingFiltersTheChannelsAndAResultOpensThePlayer() throws Exception {
        TestSupport.start();
        MainActivity activity = MainActivityTest.openHome();
        ((MaterialToolbar) activity.contentBinding.adLayoutOrToolbar).getMenu().performIdentifierAction(R.id.search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("searchFrag");
        assertEquals(3, search.list.getAdapter().getItemCount());
        assertEquals(2, shown(search, "sports"));
        assertEquals(1, shown(search, "CRICKET"));
        assertEquals(0, shown(search, "tennis"));
        assertEquals(3, shown(search, ""));

        shown(search, "extra");
        RecyclerView list = search.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("sports-extra", shadowOf(activity).getNextStartedActivity().getStringExtra("slug"));

        search.getView().findViewById(R.id.close_btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("searchFrag"));
    }
}
