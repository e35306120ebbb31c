package app.ui.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import viewcompat.ApplyInsetsListener;
import viewcompat.ViewInsets;
import viewcompat.WindowInsetsHolder;

public class PagerInsetsListener implements ApplyInsetsListener {

	public final ViewPager mPager;

	public final Rect mInsets = new Rect();

	public PagerInsetsListener(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public WindowInsetsHolder onApplyWindowInsets(View v, WindowInsetsHolder insets) {
		WindowInsetsHolder inner = ViewInsets.applyInsets(v, insets);
		if (inner.isConsumed()) {
			return inner;
		}
		
		final Rect mInsets = this.mInsets;
		mInsets.left = inner.getLeft();
		mInsets.top = inner.getTop();
		mInsets.right = inner.getRight();
		mInsets.bottom = inner.getBottom();
		
		
		// Keep the smallest inset that any page leaves after dispatching to it.
		for (int i = 0, count = mPager.getChildCount(); i < count; i++) {
			WindowInsetsHolder childInsets = ViewInsets.dispatchInsets(mPager.getChildAt(i), inner);
			mInsets.left = Math.min(childInsets.getLeft(), mInsets.left);
			mInsets.top = Math.min(childInsets.getTop(), mInsets.top);
			mInsets.right = Math.min(childInsets.getRight(), mInsets.right);
			mInsets.bottom = Math.min(childInsets.getBottom(), mInsets.bottom);
		}

		return inner.replaceInsets(mInsets.left, mInsets.top, mInsets.right, mInsets.bottom);
	}
}
