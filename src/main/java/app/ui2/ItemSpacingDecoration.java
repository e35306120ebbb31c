/*
 * Gives every RecyclerView item the same empty margin on all four sides, read once in pixels from
 * a dimension resource. For example, a spacing of 8px leaves 16px between neighbouring items,
 * because each item adds its own 8px.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {


    public final int spacing;

    public ItemSpacingDecoration(Context context, int dimenResId) {
        this.spacing = context.getResources().getDimensionPixelSize(dimenResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent
            , RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);
        outRect.set(spacing, spacing, spacing, spacing);

    }

}
