/*
 * Checks how ButtonLayout places children, in a flow that wraps into rows. Going by the
 * assertions, the right padding is the space between children and between rows, and a child's
 * layout width is an extra gap after it. Each row is as tall as its tallest child, and the top and
 * bottom padding frame the rows.
 */
package com.game.window;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.wifitalkie2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonLayoutTest {

    @Test
    public void playerDialogButtonsFlowIntoRowsWithTheirGaps() {
        ViewGroup dialog = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.player_dialog, null);
        // The player dialog's second child is the ButtonLayout.
        ButtonLayout buttons = (ButtonLayout) dialog.getChildAt(1);
        // A loose first measure, only to learn the buttons' widths.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View first = buttons.findViewById(R.id.voice_button);
        int spacing = buttons.getPaddingRight();
        int gap = first.getLayoutParams().width;
        // room for three buttons a row
        int width = buttons.getPaddingLeft() + 3 * (first.getMeasuredWidth() + gap + spacing) + 1;
        buttons.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        buttons.layout(0, 0, width, buttons.getMeasuredHeight());
        View second = buttons.findViewById(R.id.ear_button);
        View fourth = buttons.findViewById(R.id.volume_button);
        assertEquals(first.getRight() + gap + spacing, second.getLeft());
        // The fourth button starts the second row, back at the first button's left and one spacing
        // below it.
        assertEquals(first.getLeft(), fourth.getLeft());
        assertEquals(first.getBottom() + spacing, fourth.getTop());
        // The measured height ends at the last row's bottom plus the bottom padding.
        assertEquals(fourth.getBottom() + buttons.getPaddingBottom(), buttons.getMeasuredHeight());
    }

    @Test
    public void eachRowIsAsTallAsItsTallestChildAndTheTopPaddingCounts() {
        ButtonLayout buttons = new ButtonLayout(RuntimeEnvironment.getApplication(), null);
        buttons.setPadding(0, 7, 5, 3);
        for (int height : new int[]{60, 50, 40}) {
            View child = new View(RuntimeEnvironment.getApplication());
            child.setMinimumHeight(height);
            // Minimum heights of 60, 50 and 40 with zero layout sizes.
            buttons.addView(child, new ViewGroup.LayoutParams(0, 0));
        }
        // a plain View takes the whole width, so a row each: 7 + 60 + 5 + 50 + 5 + 40 + 3
        int height = 170;
        buttons.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // An AT_MOST limit of exactly the needed 170 is met in full, not cut short.
        assertEquals(height, buttons.getMeasuredHeight());
        buttons.layout(0, 0, 100, height);
        // The third child sits below two rows and two spacings: 7 + 60 + 5 + 50 + 5 = 127.
        assertEquals(7 + 60 + 5 + 50 + 5, buttons.getChildAt(2).getTop());
    }
}
