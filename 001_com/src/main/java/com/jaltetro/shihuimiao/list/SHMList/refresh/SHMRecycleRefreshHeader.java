package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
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
import com.jaltetro.shihuimiao.R;
import base.shm.list.widget.support.util.DensityUtil;
import base.shm.list.widget.support.util.LoadingDrawable;

/**
 * 下拉刷新
 */
public class SHMRecycleRefreshHeader extends FrameLayout implements RefreshHeader {
    /**
     * Pull-down header. While dragging it shows one frame of animDrawable chosen by the drag
     * offset. After release it shows the animated image in gifView.
     */
    public ImageView imageView;
    public SimpleDraweeView gifView;
    public LoadingDrawable animDrawable;
    public DraweeController controller;
    public IStateChangedListener stateListener;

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

    private void initView(Context context) {
        // An 80dp minimum height leaves room for the loading images.
        setMinimumHeight(DensityUtil.dp2px(context,80));
        inflate(context, R.layout.refresh_header_layout, this);
        imageView = findViewById(R.id.img);
        gifView = findViewById(R.id.img_gif);
        // loadingFrames is declared further down but is filled before initView runs, because field
        // initializers run right after super().
        animDrawable = new LoadingDrawable(500, loadingFrames, getResources());
        imageView.setImageDrawable(animDrawable);

        Uri uri = Uri.parse("res:///" + R.drawable.head_loading);
        // This local variable shadows the controller field, so the field stays null until
        // getLoadingController builds it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();


        gifView.setController(controller);
    }

    // Lazily builds the controller for the animated loading image.
    private DraweeController getLoadingController() {
        // Built on the first call, then the same controller is returned on later calls.
        if (controller == null) {
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.head_loading))
                    .build();
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri).setAutoPlayAnimations(true)
                    .build();
        }
        return controller;
    }


    /**
     * 34 frames, indices 0 to 33. onMoving clamps to 33, so that clamp must change if frames are
     * added or removed.
     */
    public final int[] loadingFrames = new int[]{
            R.drawable.loading_01,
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
        // Any frame animation still running is stopped when the header is attached to a layout.
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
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
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Frames change only while the finger drags, not during the rebound after release.
        if (isDragging) {
            switchView(1);
            // One frame per 6 px of offset. For example, offset 120 gives frame 20, and any offset
            // of 198 or more stays on frame 33.
            int index = offset / 6;
            if (index >= 33) {
                index = 33;
            }
            animDrawable.setFrame(index);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // On release the still frame gives way to the animated image.
        switchView(2);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
       
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The drawable is put back on imageView before release.
        imageView.setImageDrawable(animDrawable);
        animDrawable.release();
        // Both views are hidden after a finish. The next drag or release shows one of them again
        // through switchView.
        imageView.setVisibility(View.GONE);

        gifView.setVisibility(View.GONE);
        // A delay of 0 ms, so the layout closes without waiting.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (stateListener != null) {
            stateListener.onStateChanged(refreshLayout, oldState, newState);
        }
    }

    /**
     * State 1 shows the frame image and state 2 shows the animated image. Any other value changes
     * nothing.
     */
    public void switchView(int state) {
        if (state == 1) {
            imageView.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);
        } else if (state == 2) {
            imageView.setVisibility(GONE);
            gifView.setVisibility(VISIBLE);
        }
    }
}
