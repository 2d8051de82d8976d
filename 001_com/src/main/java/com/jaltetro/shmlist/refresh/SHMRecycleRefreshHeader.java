/*
 * A pull-down refresh header that shows two images in turn. While the user drags, a frame drawable
 * steps through 34 still images in step with the drag distance. On release it switches to a
 * Fresco-animated image, and when the refresh finishes both are reset and hidden. State changes
 * are also forwarded to an optional listener. The call order the library uses, onMoving, then
 * onReleased, then onFinish, drives which image is visible.
 */
package com.jaltetro.shmlist.refresh;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.jaltetro.shmlist.IStateChangedListener;

import com.jaltetro.shihuimiao.R;
import app.shmlist.core.drawable.FrameAnimationDrawable;
import shm.list.core.util.DensityUtil;

public class SHMRecycleRefreshHeader extends FrameLayout implements RefreshHeader {

    private ImageView frameImage;
    private SimpleDraweeView gifImage;
    /**
     * Built in initView from frameResIds; onMoving picks its frame and onFinish resets it.
     */
    private FrameAnimationDrawable frameDrawable;
    /**
     * Cached by getController on its first call and reused after that.
     */
    private DraweeController draweeController;

    private IStateChangedListener stateListener;

    public SHMRecycleRefreshHeader(Context context) {
        this(context, null);
    }

    public SHMRecycleRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHMRecycleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Holds 34 frames, so valid indices run from 0 to 33, which is why onMoving clamps at 33.
     * Field initializers run after super() returns but before the constructor body, so this array
     * is filled before initView uses it.
     */
    private final int[] frameResIds = {R.drawable.loading_01,
            R.drawable.loading_02,
            R.drawable.loading_03,
            R.drawable.loading_04,
            R.drawable.loading_05,
            R.drawable.loading_06,
            R.drawable.loading_07,
            R.drawable.loading_08,
            R.drawable.loading_09,
            R.drawable.loading_10,
            R.drawable.loading_11,
            R.drawable.loading_12,
            R.drawable.loading_13,
            R.drawable.loading_14,
            R.drawable.loading_15,
            R.drawable.loading_16,
            R.drawable.loading_17,
            R.drawable.loading_18,
            R.drawable.loading_19,
            R.drawable.loading_20,
            R.drawable.loading_21,
            R.drawable.loading_22,
            R.drawable.loading_23,
            R.drawable.loading_24,
            R.drawable.loading_25,
            R.drawable.loading_26,
            R.drawable.loading_27,
            R.drawable.loading_28,
            R.drawable.loading_29,
            R.drawable.loading_30,
            R.drawable.loading_31,
            R.drawable.loading_32,
            R.drawable.loading_33,
            R.drawable.loading_34
    };

    /**
     * Builds the controller lazily from a res-scheme URI for head_loading with autoplay on, then
     * returns the same instance on later calls.
     */
    private DraweeController getController() {
        if (draweeController == null) {
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.head_loading))
                    .build();

            draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
        }
        return draweeController;
    }

    private void initView(Context context) {
        // Keeps the header at least 80 dp tall in pixels, whatever the inflated layout measures.
        setMinimumHeight(DensityUtil.dp2px(context, 80.0F));
        FrameLayout.inflate(context, R.layout.refresh_header_layout, this);
        frameImage = findViewById(R.id.img);
        gifImage = findViewById(R.id.img_gif);

        frameDrawable = new FrameAnimationDrawable(500, frameResIds,
                getResources());

        frameImage.setImageDrawable(frameDrawable);

        Uri uri = Uri.parse("res:///" + R.drawable.head_loading);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)//设置uri
                .setAutoPlayAnimations(true)
                .build();
        gifImage.setController(controller);
    }

    @androidx.annotation.NonNull
    @Override
    public View getView() {
        return this;
    }

    @androidx.annotation.NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(@androidx.annotation.NonNull RefreshLayout refreshLayout, @androidx.annotation.NonNull RefreshState oldState, @androidx.annotation.NonNull RefreshState newState) {
        if (stateListener != null) {
            stateListener.onStateChanged(refreshLayout, oldState, newState);
        }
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
        // Stops any running frame animation so the drawable is idle before the first drag.
        if (frameDrawable.isRunning()) {
            frameDrawable.stop();
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only finger drags change the frame; offsets reported during rebound animations are
        // ignored here.
        if (isDragging) {
            setImageStatus(1);

            // Every 6 px of pull advances one frame. For example, offset 100 gives 100 / 6 = 16,
            // while offset 250 gives 41, which is clamped to 33, the last frame.
            int index = offset / 6;
            if (index >= 33) { index = 33; }

            frameDrawable.showFrame(index);
        }
    }

    @Override
    public void onReleased(@androidx.annotation.NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // After release, the still frames give way to the animated image until onFinish.
        setImageStatus(2);
    }

    @Override
    public void onStartAnimator(@androidx.annotation.NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@androidx.annotation.NonNull RefreshLayout refreshLayout, boolean success) {
        // Reattaches the frame drawable and rewinds it, then hides both images. The next drag
        // makes the frame image visible again through setImageStatus(1). Returning 0 requests no
        // extra finish delay.
        frameImage.setImageDrawable(frameDrawable);
        frameDrawable.reset();
        frameImage.setVisibility(GONE);
        gifImage.setVisibility(GONE);
        return 0;
    }

    /**
     * Status 1 shows the drag frames and status 2 shows the animated image. Any other value leaves
     * visibility unchanged.
     */
    public void setImageStatus(int status) {
        if (status == 1) {
            frameImage.setVisibility(VISIBLE);
            gifImage.setVisibility(GONE);
        } else if (status == 2) {
            frameImage.setVisibility(GONE);
            gifImage.setVisibility(VISIBLE);
        }
    }

    public void setOnStateChangedListener(IStateChangedListener listener) {
        // Replaces any earlier listener; null stops forwarding.
        this.stateListener = listener;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
