package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.jaltetro.shihuimiao.R;
import base.shm.list.widget.support.util.DensityUtil;

/**
 * 加载更多
 */
public class SHMRecycleRefreshFooter extends RelativeLayout implements RefreshFooter {
    /**
     * Footer for a SmartRefresh layout that shows a tip text and a looping loading image while
     * more items load.
     */
    public TextView textView;
    public ImageView loadingImage;
    public IStateChangedListener stateListener;

    public SHMRecycleRefreshFooter(Context context) {
        this(context, null);
    }

    public SHMRecycleRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHMRecycleRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 10dp of padding above and below, converted to pixels so the spacing scales with screen
        // density.
        setPadding(0, DensityUtil.dp2px(context, 10), 0, DensityUtil.dp2px(context, 10));
        inflate(context, R.layout.refresh_foot_layout, this);
        textView = findViewById(R.id.txt);
        // This must run after textView is looked up, because setTipText writes to that field.
        setTipText("喵~正在寻找更多优惠券");
        loadingImage = findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        // The animation starts once at construction. No callback in this class stops or restarts
        // it.
        loadingImage.startAnimation(animation);
    }

    public void setTipText(String text) {
        textView.setText(text);
    }

    public void setStateChangedListener(IStateChangedListener stateChangedListener) {
        this.stateListener = stateChangedListener;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns a delay of 0 ms, so the layout does not wait for a finish animation.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout that this footer does not show a separate no-more-data
        // state.
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The listener is optional. State changes are dropped when none is set.
        if (stateListener != null) {
            stateListener.onStateChanged(refreshLayout, oldState, newState);
        }
    }
}
