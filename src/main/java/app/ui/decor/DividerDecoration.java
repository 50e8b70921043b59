/*
 * Draws a divider drawable beneath each visible child of a RecyclerView, inset 12dp from both the
 * left and right edges. The divider is drawn in onDrawOver, so it paints over the children. Each
 * child's divider starts at the child's bottom plus its bottom margin and is as tall as the
 * drawable's intrinsic height.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CurrencyUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public DividerDecoration(Context context, int resid) {
        divider = ContextCompat.getDrawable(context, resid);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The divider is inset by 12 on both sides
        int dividerLeft = (int) CurrencyUtils.dpToPx(12.0F, parent.getContext());
        // The right edge is measured back from the parent's full width, so the divider spans the
        // width minus 24dp of total inset.
        int dividerRight = parent.getWidth() - (int) CurrencyUtils.dpToPx(12.0F, parent.getContext());

        int childCount = parent.getChildCount();
        // Only children currently attached to the RecyclerView are visited, and the last one also
        // gets a divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child with bottom 200 and bottomMargin 4 under a 2px drawable gets
            // bounds from 204 to 206.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
