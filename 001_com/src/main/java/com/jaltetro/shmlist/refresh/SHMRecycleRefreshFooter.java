/*
 * A footer view for SmartRefreshLayout that shows a text label above a spinning image while more
 * items load. At construction it inflates its layout, sets a default label and starts the image
 * animation once; no callback in this class stops it. State changes from the refresh layout pass
 * to an optional listener. The other footer callbacks do nothing, and the footer stays fixed in
 * front of the content.
 */
package com.jaltetro.shmlist.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.jaltetro.shmlist.IStateChangedListener;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

public class SHMRecycleRefreshFooter extends RelativeLayout implements RefreshFooter {

    private TextView titleText;
    private ImageView loadingImage;
    /**
     * Optional; while it is null, state changes reach no one.
     */
    private IStateChangedListener stateListener;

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

        // Adds equal vertical padding of 10 dp, converted to pixels, above and below the inflated
        // content.
        setPadding(0, DensityUtil.dp2px(context, 10.0F), 0, DensityUtil.dp2px(context, 10.0F));
        RelativeLayout.inflate(context, R.layout.refresh_foot_layout, this);
        titleText = findViewById(R.id.txt);
        // Must run after titleText is assigned, because setTxt dereferences it; calling it any
        // earlier would throw a NullPointerException.
        setTxt("喵~正在寻找更多优惠券");
        loadingImage = findViewById(R.id.img);

        // The animation is started once here. onFinish and setNoMoreData leave it running.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        loadingImage.startAnimation(animation);
    }

    @Override
    public void onStateChanged(@androidx.annotation.NonNull RefreshLayout refreshLayout, @androidx.annotation.NonNull RefreshState oldState, @androidx.annotation.NonNull RefreshState newState) {
        // Forwards the library's old and new states unchanged, so the listener sees every
        // transition the footer sees.
        if (stateListener != null) {
            stateListener.onStateChanged(refreshLayout, oldState, newState);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public View getView() {
        return this;
    }

    @androidx.annotation.NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer in place in front of the content rather than moving it with
        // the spinner.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@androidx.annotation.NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@androidx.annotation.NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@androidx.annotation.NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@androidx.annotation.NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout to wait no extra time for a finish animation.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The flag is ignored. The label and animation stay as they are, and false is returned.
        return false;
    }

    public void setOnStateChangedListener(IStateChangedListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.stateListener = listener;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    /**
     * Safe to call any time after construction, since initView has then set titleText.
     */
    public void setTxt(String txt) {
        titleText.setText(txt);
    }
}
