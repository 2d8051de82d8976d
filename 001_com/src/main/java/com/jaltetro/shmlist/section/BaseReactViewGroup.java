package com.jaltetro.shmlist.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * Sizes itself to its largest visible child, so it can sit inside parents that measure with
 * UNSPECIFIED specs.
 */
public class BaseReactViewGroup extends ReactViewGroup {

    private int measuredHeight;

    public BaseReactViewGroup(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max_width = 0;
        int max_height = 0;
        int child_state = 0;

        int count = getChildCount();

        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int height_mode = MeasureSpec.getMode(heightMeasureSpec);

        // An UNSPECIFIED width is capped at the display width, so children cannot measure wider
        // than the screen.
        if (width_mode == MeasureSpec.UNSPECIFIED) {
            int deviceWidth = ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        }

        // An UNSPECIFIED height is capped by the height kept from the previous pass. Before any
        // pass that value is 0.
        if (height_mode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
        }

        for (int i = 0; i < count; i ++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // The child's measured size already includes its own padding.
                max_width = Math.max(max_width, child.getMeasuredWidth());
                max_height = Math.max(max_height, child.getMeasuredHeight());
                child_state = combineMeasuredStates(child_state, child.getMeasuredState());
            }
        }
        // Stored so that the next UNSPECIFIED-height pass uses it as its cap.
        measuredHeight = Math.max(max_height, getSuggestedMinimumHeight());
        // Child state is shifted so that "too small" bits land in the height half of the measured
        // state.
        setMeasuredDimension(resolveSizeAndState(Math.max(max_width, getSuggestedMinimumWidth()), widthMeasureSpec, child_state), resolveSizeAndState(measuredHeight, heightMeasureSpec, child_state << MEASURED_HEIGHT_STATE_SHIFT));
    }
}
