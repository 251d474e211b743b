/*
 * Arranges its children in wrapping rows, left to right and top to bottom, each child at its
 * measured size. onMeasure measures every visible child, starts a new row when the next child
 * would pass the width, and stores each finished row's height in rowHeights. onLayout repeats the
 * same wrapping and reads those heights by row index, so onMeasure must have run on the same
 * children first. Right padding serves as the gap between children and between rows. Each child's
 * raw LayoutParams width and height are added as extra gap and extra row height.
 */
package com.game.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ButtonLayout extends ViewGroup {
    /**
     * Heights of finished rows in order, cleared at the start of each measure pass. The last row
     * is never stored, since a height is added only when a later child opens a new row.
     */
    public final ArrayList rowHeights = new ArrayList();

    public ButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int availableWidth = r - l;
        int spacing = getPaddingRight();
        int rowLeft = getPaddingLeft();
        getPaddingTop();
        int offset = 0;
        // first pass: horizontal offset from the free space left in a full row
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Every pass skips GONE children, so they take no space.
            if (childAt.getVisibility() != GONE) {
                int childWidth = childAt.getMeasuredWidth();
                childAt.getMeasuredHeight();
                LayoutParams childParams = childAt.getLayoutParams();
                if (rowLeft + childWidth > availableWidth) {
                    // Offset is overwritten at each wrap, so only the last wrap counts, and it
                    // stays 0 with no wrap. Example: width 300, left padding 10, spacing 8, three
                    // children 120 wide with LayoutParams width 0. rowLeft reaches 266 before the
                    // third child, 266 + 120 > 300, so offset = (300 - 266) / 2 = 17 and every
                    // child shifts 17 px right.
                    offset = ((availableWidth - rowLeft) + childParams.width) / 2;
                    rowLeft = getPaddingLeft();
                }
                rowLeft = rowLeft + childWidth + childParams.width + spacing;
            }
        }
        int left = getPaddingLeft();
        int rowTop = getPaddingTop();
        int row = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                int childWidth = childAt.getMeasuredWidth();
                int childHeight = childAt.getMeasuredHeight();
                LayoutParams childParams = childAt.getLayoutParams();
                if (left + childWidth > availableWidth) {
                    left = getPaddingLeft();
                    // rowHeights.get(row) is the finished row's height from onMeasure, so this
                    // pass must not wrap more often than onMeasure did.
                    rowTop = ((Integer) this.rowHeights.get(row)).intValue() + rowTop + spacing;
                    row++;
                }
                int childLeft = offset + left;
                childAt.layout(childLeft, rowTop, childLeft + childWidth, childHeight + rowTop);
                left = left + childWidth + childParams.width + spacing;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();
        int childCount = getChildCount();
        this.rowHeights.clear();
        int spacing = getPaddingRight();
        int rowLeft = getPaddingLeft();
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                LayoutParams childParams = childAt.getLayoutParams();
                // Width is capped at the spec width and height is unbounded, so each child reports
                // its full natural height.
                childAt.measure(MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.UNSPECIFIED));
                int childWidth = childAt.getMeasuredWidth();
                if (rowLeft + childWidth > widthMeasure) {
                    rowLeft = getPaddingLeft();
                    rowTop = rowTop + rowHeight + spacing;
                    this.rowHeights.add(Integer.valueOf(rowHeight));
                    rowHeight = 0;
                }
                // A row is as tall as its tallest child's measured height plus that child's
                // LayoutParams height.
                rowHeight = Math.max(rowHeight, childAt.getMeasuredHeight() + childParams.height);
                rowLeft = rowLeft + childWidth + childParams.width + spacing;
            }
        }
        // UNSPECIFIED takes the content height, AT_MOST the smaller of content and spec size less
        // bottom padding, and EXACTLY keeps spec size less bottom padding; bottom padding is added
        // back below. AT_MOST 500 with bottom padding 10 and content 300 gives 310.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            availableHeight = rowTop + rowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int contentHeight = rowTop + rowHeight;
            if (contentHeight < availableHeight) {
                availableHeight = contentHeight;
            }
        }
        setMeasuredDimension(widthMeasure, getPaddingBottom() + availableHeight);
    }
}
