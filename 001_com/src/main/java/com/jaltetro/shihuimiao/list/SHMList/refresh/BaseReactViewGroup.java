/*
 * Measures a React Native view group at the size of its largest visible child, plus that child's
 * own padding. A measure spec of UNSPECIFIED is replaced by an AT_MOST cap: the display width for
 * width, and for height the larger of maxHeight (converted from dp) and measuredHeight. Each pass
 * stores its unclamped height in measuredHeight, which then serves as a floor for the next pass's
 * height cap.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.views.view.ReactViewGroup;

import shm.list.core.util.DensityUtil;

public class BaseReactViewGroup extends ReactViewGroup {
  public int measuredHeight;
  /**
   * Value is in dp and is converted with DensityUtil.dp2px. For example, 100 dp at density 2 gives
   * 200 px, but if the last pass measured 260 px, the cap becomes 260.
   */
  public int maxHeight=100;

  public BaseReactViewGroup(Context context){
    super(context);
  }
  public void setMaxHeightValue(int value){
    maxHeight=value;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int largestHeight = 0;
    int largestWidth = 0;
    int childState = 0;
    int count = this.getChildCount();
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    if(widthMode == MeasureSpec.UNSPECIFIED){
      // An unspecified width becomes AT_MOST the default display width in pixels, so children get
      // a bound instead of unlimited width.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), MeasureSpec.AT_MOST);
    }
    if(heightMode == MeasureSpec.UNSPECIFIED){
      // never shrink below the height measured last time
      int heightCap = Math.max(DensityUtil.dp2px(getContext(),maxHeight),measuredHeight);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightCap,MeasureSpec.AT_MOST);
    }
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      if (view.getVisibility() != View.GONE) {
        this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
        int w = view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight();
        int h = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
        largestWidth = Math.max(largestWidth, w);
        largestHeight =Math.max(largestHeight,h);
        childState = combineMeasuredStates(childState, view.getMeasuredState());
      }
    }
    largestWidth = Math.max(largestWidth, getSuggestedMinimumWidth());
    largestHeight = Math.max(largestHeight, getSuggestedMinimumHeight());
    // Stored before resolveSizeAndState runs, so under AT_MOST it can be larger than the final
    // measured height.
    this.measuredHeight=largestHeight;
    setMeasuredDimension(resolveSizeAndState(largestWidth, widthMeasureSpec, childState),
            resolveSizeAndState(largestHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
  }
}
