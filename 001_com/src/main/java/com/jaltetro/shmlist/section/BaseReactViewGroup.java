/*
 * A React Native view group that sizes itself to its largest visible child. Before measuring
 * children it replaces an unspecified width with an AT_MOST bound of the display width, and an
 * unspecified height with an AT_MOST bound of the height it stored on the previous pass.
 */
package com.jaltetro.shmlist.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.views.view.ReactViewGroup;

public class BaseReactViewGroup extends ReactViewGroup {

    /**
     * Starts at 0 and is overwritten at the end of every onMeasure. It serves as the height bound
     * only when the parent leaves height unspecified.
     */
    private int measuredHeight;

    public BaseReactViewGroup(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largestWidth = 0;
        int largestHeight = 0;
        int childState = 0;

        int count = getChildCount();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Uses the default display's width as the widest the children may be.
            int deviceWidth = ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
        }

        for (int i = 0; i < count; i ++) {
            View child = getChildAt(i);
            // GONE children add neither size nor state.
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // The child's measured size already includes its own padding.
                largestWidth = Math.max(largestWidth, child.getMeasuredWidth());
                largestHeight = Math.max(largestHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        // For example, children 120 px and 80 px tall with a minimum of 0 give 120, which becomes
        // the next unspecified-height bound.
        measuredHeight = Math.max(largestHeight, getSuggestedMinimumHeight());
        // Each axis resolves against its spec with the combined child state; the height state is
        // shifted into the height bits.
        setMeasuredDimension(resolveSizeAndState(Math.max(largestWidth, getSuggestedMinimumWidth()), widthMeasureSpec, childState), resolveSizeAndState(measuredHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }
}
