/*
 * Applies window insets to a ViewPager by giving the same insets to each of its pages, then
 * reports back the smallest system window inset any page left, so only what no page used is passed
 * on.
 */
package app.ui.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {

	public final ViewPager mPager;

	public final Rect mInsets = new Rect();

	public PagerInsetsListener(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		// The view's own inset handling runs first; if that consumes the insets, the pages are
		// never dispatched to.
		WindowInsetsCompat inner = ViewCompat.onApplyWindowInsets(v, insets);
		if (inner.isConsumed()) {
			return inner;
		}
		
		final Rect mInsets = this.mInsets;
		mInsets.left = inner.getSystemWindowInsetLeft();
		mInsets.top = inner.getSystemWindowInsetTop();
		mInsets.right = inner.getSystemWindowInsetRight();
		mInsets.bottom = inner.getSystemWindowInsetBottom();
		
		
		// Keep the smallest inset that any page leaves after dispatching to it.
		for (int i = 0, count = mPager.getChildCount(); i < count; i++) {
			// Every page gets the same inner insets, not the previous page's leftovers; for
			// example, a window top of 24 with one page returning 0 gives a final top of 0.
			WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(mPager.getChildAt(i), inner);
			mInsets.left = Math.min(childInsets.getSystemWindowInsetLeft(), mInsets.left);
			mInsets.top = Math.min(childInsets.getSystemWindowInsetTop(), mInsets.top);
			mInsets.right = Math.min(childInsets.getSystemWindowInsetRight(), mInsets.right);
			mInsets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), mInsets.bottom);
		}

		return inner.replaceSystemWindowInsets(mInsets.left, mInsets.top, mInsets.right, mInsets.bottom);
	}
}
