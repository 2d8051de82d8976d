/*
 * Draws a horizontal progress bar from a track View and a fill view stacked in a ConstraintLayout,
 * clipped to a rounded rectangle. initLayoutParams stores the template, and setup reads radius,
 * max, progress, colours and size from it and rebuilds the children. The fill's width is
 * layoutWidth × progress ÷ max, recomputed by each setter, by invalidate and by onSizeChanged.
 * layoutWidth is zero until the first size change, so the fill stays invisible until then. setup
 * must run before any setter, because the setters use the child views it creates.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SHMRecycleProgressBar extends FrameLayout implements BaseView<Object> {

    /**
     * Used as max when the template's max is -1. The default radius below is in dp and is used
     * when the template radius is -1.
     */
    public static final int DEFAULT_MAX_PROGRESS = 1;
    public static final int DEFAULT_PROGRESS = 0;
    public static final int DEFAULT_PROGRESS_RADIUS = 30;
    private final double epsilon = -1e-6;

    private ProgressFillView progressView;
    private View barView;

    private ConstraintLayout container;
    private TempletBean templet;
    /**
     * Enables anti-aliasing and bitmap filtering for the clipped drawing and is shared with the
     * inner fill view. clipPath and bounds are rebuilt on each size change.
     */
    private PaintFlagsDrawFilter drawFilter;
    private Path clipPath;
    private int progressBackgroundColor;
    private RectF bounds;
    private double progress;
    private double max;
    private int progressColor;
    private int radius;
    private int height;
    private int width;
    /**
     * Width of this view in pixels, set in onSizeChanged and used as the full-bar width when
     * sizing the fill.
     */
    private int layoutWidth;
    private Context context;

    public SHMRecycleProgressBar(Context context) {
        super(context);
        bounds = new RectF();
        clipPath = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.context = context;
    }


    private void applyBackgroundColor() {
        barView.setBackgroundColor(progressBackgroundColor);
    }

    private void redraw() {
        drawProgress(progressView, max, progress, layoutWidth, radius, progressColor);
    }

    private void redrawDelayed() {
        redraw();
    }

    public void drawAll() {
        applyBackgroundColor();
        redraw();
    }

    /**
     * Each child is drawn through the rounded clip, so square child corners are cut to the bar
     * radius.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.setDrawFilter(drawFilter);
        canvas.clipPath(clipPath);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * The fill is coloured first, and then the template's place image is loaded over it if its URI
     * is non-empty. A null place image makes the model null, and the resulting exception is
     * caught, leaving just the colour.
     */
    public void drawProgress(ProgressFillView viewGroup, double max, double progress, float controlWidth, int radius, int color) {
        viewGroup.setBackgroundColor(color);
        try {
            ImageDataModel imageData = DensityUtil.getGson().fromJson(DensityUtil.getGson().toJson(templet.getPlaceImage()), ImageDataModel.class);
            if (!TextUtils.isEmpty(imageData.getUri()))
                viewGroup.loadImage(imageData.getUri());
        }catch (Exception e){
            // 没有可用的进度图片时只显示颜色
        }
        // For example, a 300 px bar with progress 0.4 and max 1 gives a 120 px fill. A result that
        // truncates to 0 hides the fill instead of resizing it, so the previous width stays but is
        // not shown.
        int progressWidth = (int) (controlWidth * progress / max);
        if (progressWidth != 0) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.width = progressWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewGroup.setLayoutParams(layoutParams);
            viewGroup.setVisibility(View.VISIBLE);
        } else {
            viewGroup.setVisibility(View.INVISIBLE);
        }
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public double getMax() {
        return max;
    }

    public double getProgress() {
        return progress;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public StyleTempletBean getStyle() {
        return templet != null ? templet.getStyle() : new StyleTempletBean();
    }


    @Override
    public void initLayoutParams(TempletBean templetBean) {
        templet = templetBean;
        setup(context, templetBean);
    }

    @Override
    public void isVisiable(boolean isVisiable) {
    }

    /**
     * Every invalidate also reapplies the track colour and recomputes the fill width, so any
     * redraw request picks up the current values.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        drawAll();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip rectangle is the view inset by its padding, with the same radius on all four
        // corners; each corner takes an x and a y radius. setRadius does not rebuild this path, so
        // a new radius takes effect only on the next size change.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();
        clipPath.reset();
        clipPath.addRoundRect(bounds, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        // This block is skipped in the layout editor preview. The width is recorded before drawAll
        // so the fill is sized against it, and a second redraw is posted 5 ms later on the UI
        // thread.
        if (!this.isInEditMode()) {
            layoutWidth = w;
            drawAll();
            postDelayed(() -> redrawDelayed(), 5);
        }
    }

    @Override
    public void setBackgroundColor(Object data) {

    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }

    @Override
    public Resources getBaseViewResources() {
        return getResources();
    }

    @Override
    public void setColor(Object data) {

    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }
        // The data is expected to be a list holding exactly one number, the progress. An empty
        // list, or a list of any other size, is ignored.
        ArrayList<Double> values = (ArrayList<Double>) data;
        if (values == null || values.size() == 0) {
            return;
        }

        int size = values.size();
        if (size != 1) {
            return;
        } else {

            setProgress(values.get(0));
        }
    }

    @Override
    public void setWH(int width, int height) {

    }

    public void setMax(float max) {
        // A negative max is ignored, and progress above the new max is clamped to it; for example,
        // progress 0.8 becomes 0.5 after setMax(0.5).
        if (max >= 0) {
            this.max = max;
        }
        if (this.progress > this.max) {
            this.progress = this.max;
        }
        redraw();
    }

    public void setProgress(double progress) {
        if (Math.abs(progress) <= epsilon) {
            this.progress = 0;
        } else if (progress >= max) {
            this.progress = this.max;
        } else {
            this.progress = progress;
        }
        redraw();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        applyBackgroundColor();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        redraw();
    }

    public void setRadius(int radius) {
        // A negative radius is ignored. The track colour and fill are reapplied, but the clip
        // paths change only on the next size change.
        if (radius >= 0) {
            this.radius = radius;
        }
        applyBackgroundColor();
        redraw();
    }

    @Override
    public void setTags(Object data) {
        String id = String.valueOf(data);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        setTag(R.id.tag_id, TextUtils.isEmpty(DensityUtil.extractKey(id)) ? data : DensityUtil.extractKey(id));
    }

    @Override
    public void releaseData() {

    }

    public void setup(Context context, TempletBean templet) {
        // Styles are read first because the container's layout size uses the width and height they
        // set. Removing the existing children lets setup run again for a new template without
        // stacking old bars.
        setupStyleable(context, templet);
        removeAllViews();
        container = new ConstraintLayout(context);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        container.setLayoutParams(layoutParams);
        barView = new View(context);
        barView.setId(View.generateViewId());
        progressView = new ProgressFillView(context);
        progressView.setId(View.generateViewId());
        // The track is pinned to all four edges of the container. The fill is pinned top, bottom
        // and left with a wrap-content width, which drawProgress then replaces with an exact
        // width.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(barView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(barView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(barView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(barView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        constraintSet.connect(progressView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(progressView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(progressView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.constrainWidth(progressView.getId(), ConstraintSet.WRAP_CONTENT);
        // The track is added first so the fill draws over it. The constraints reach only children
        // already added.
        container.addView(barView);
        container.addView(progressView);
        constraintSet.applyTo(container);
        addView(container);

    }

    public void setupStyleable(Context context, TempletBean templet) {
        int radius = templet.getProgressRadius();
        // A template value of -1 selects the defaults. For max, the comparison uses the
        // int-truncated value, so -1.0 becomes 1.
        this.radius = radius == -1 ? DensityUtil.dp2px(getContext(), DEFAULT_PROGRESS_RADIUS) : radius;
        double max = templet.getProgressMax();
        this.max = ((int) max) == -1 ? DEFAULT_MAX_PROGRESS : max;
        // If the template progress cannot be converted to a number, the exception is caught and
        // progress keeps its previous value. Otherwise progress is capped at max.
        try {
            this.progress = Math.min(Double.valueOf(templet.getProgress()), this.max);
        } catch (Exception e) {

        }
        // A colour may come as a list, parsed by DensityUtil.parseColor, or as a colour string for
        // Color.parseColor. Anything else, including null, falls back to a fixed default colour.
        if (templet.getBarBackgroundColor() instanceof List) {
            this.progressBackgroundColor = DensityUtil.parseColor((List) templet.getBarBackgroundColor());
        } else if (templet.getBarBackgroundColor() instanceof String) {
            this.progressBackgroundColor = Color.parseColor((String) templet.getBarBackgroundColor());
        } else {
            this.progressBackgroundColor = Color.parseColor("#5f5f5f");
        }
        if (templet.getProgressColor() instanceof List) {
            this.progressColor = DensityUtil.parseColor((List) templet.getProgressColor());
        } else if (templet.getProgressColor() instanceof String) {
            this.progressColor = Color.parseColor((String) templet.getProgressColor());
        } else {
            this.progressColor = Color.parseColor("#7f7f7f");
        }
        // Height and width from the template are read as dp and converted to pixels for the
        // container's layout size.
        this.height = DensityUtil.dp2px(getContext(), Float.valueOf(templet.getHeight()));
        this.width = DensityUtil.dp2px(getContext(), Float.valueOf(templet.Width()));
    }

    /**
     * As an inner class, it reads the outer bar's drawFilter and radius. It clips its own children
     * to a rounded rectangle of its current size, so the fill's right end is rounded like the
     * track.
     */
    public class ProgressFillView extends FrameLayout {
        private RectF bounds;
        private Path clipPath;
        private SimpleDraweeView image;

        public ProgressFillView(@NonNull Context context) {
            super(context);
            bounds = new RectF();
            clipPath = new Path();
            image = new SimpleDraweeView(context);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void loadImage(String uri) {
            if (uri.startsWith("http") || uri.startsWith("file")) {
                //可以直接加载
                image.setImageURI(uri);
            } else {
                // 本地图片需要加载drawable
                int placeId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), uri);
                image.setImageURI(Uri.parse("res:///" + placeId));
            }
        }

        @Override
        public boolean drawChild(Canvas canvas, View child, long drawingTime) {
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(clipPath);
            return super.drawChild(canvas, child, drawingTime);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bounds.left = getPaddingLeft();
            bounds.top = getPaddingTop();
            bounds.right = w - getPaddingRight();
            bounds.bottom = h - getPaddingBottom();
            clipPath.reset();
            clipPath.addRoundRect(bounds, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        }

        /**
         * The colour goes to the image child, which fills this view, so the fill colour shows
         * behind any loaded image.
         */
        @Override
        public void setBackgroundColor(int color) {
            image.setBackgroundColor(color);
        }
    }
}
