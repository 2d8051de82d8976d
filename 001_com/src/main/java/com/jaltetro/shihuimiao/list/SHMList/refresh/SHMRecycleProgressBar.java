/*
 * A template view that draws a horizontal progress bar: a full-size background View with a
 * ProgressImageView on top, whose width is the measured width times progress divided by max.
 * initLayoutParams stores the template and runs setup, which reads the size, colors, radius, max
 * and progress through setupStyleable and then builds both children inside a ConstraintLayout. The
 * draw methods and setters touch those children, so they need setup to have run first.
 * onSizeChanged records the width that sizes the bar and builds the rounded clip path used for
 * every child. The inner view draws an optional placeholder image clipped to the same corner
 * radius.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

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
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import com.jaltetro.shmlist.template.BaseView;

public class SHMRecycleProgressBar extends FrameLayout implements BaseView<Object> {

    /**
     * The default max is used when the template gives -1; the default radius is in dp and is
     * turned into pixels in setupStyleable.
     */
    public static final int DEFAULT_MAX_PROGRESS = 1;
    public static final int DEFAULT_PROGRESS = 0;
    public static final int DEFAULT_PROGRESS_RADIUS = 30;

    public TempletBean templet;
    public ConstraintLayout container;

    /**
     * The template size in pixels, used as the ConstraintLayout's layout params.
     */
    public int height;
    public int width;

    /**
     * The full measured width from onSizeChanged, with padding included; it stays 0 until the
     * first size change, so the bar is hidden until then.
     */
    public int layoutWidth;
    public double max;
    public double progress;
    public int progressBackgroundColor;
    public int progressColor;
    public int radius;
    public View progressBackground;
    public ProgressImageView progressView;

    public final double epsilon = -0.000001;
    public Context context;
    public RectF bounds = new RectF();
    /**
     * Rebuilt in onSizeChanged and used by drawChild to clip each child to rounded corners.
     */
    public Path roundPath = new Path();
    /**
     * Anti-aliasing and bitmap filtering soften the edges of the clipped rounded shape.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SHMRecycleProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * progressBackground exists only after setup.
     */
    private void updateBackground() {
        this.progressBackground.setBackgroundColor(progressBackgroundColor);
    }

    private void drawCurrentProgress() {
        drawProgress(progressView, this.max, this.progress, layoutWidth, radius, this.progressColor);
    }

    public void drawAll() {
        updateBackground();
        drawCurrentProgress();
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.setDrawFilter(drawFilter);
        canvas.clipPath(roundPath);//设置裁剪的path路径
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * The placeholder image is copied into an ImageDataModel by a Gson round trip; any failure,
     * including a null template, only skips the image. The bar width is width times progress over
     * max, so 300px at 0.4 of 1 gives 120px. A width of 0 hides the bar.
     */
    public void drawProgress(ProgressImageView view, double maxProgress, double progress, float width, int radius, int color) {
        view.setBackgroundColor(color);
        try {
            ImageDataModel imageDataModel = DensityUtil.getGson().fromJson(DensityUtil.getGson().toJson(templet.getPlaceImage()), ImageDataModel.class);
            if(!TextUtils.isEmpty(imageDataModel.getUri())){
                view.loadImage(imageDataModel.getUri());
            }
        }catch (Exception e){
        }

        int paintWidth = (int) (width * progress / maxProgress);
        if (paintWidth != 0) {
            // Layout params are present here because setup has already added the view to the
            // container.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = paintWidth;
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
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
        // Without a template, an empty style object is returned instead of null.
        return templet!=null ? templet.getStyle() : new StyleTempletBean();
    }

    @Override
    public void initLayoutParams(TempletBean templet) {
        this.templet = templet;
        setup(context, templet);
    }

    /**
     * Every invalidate also reapplies the colors and the bar width, so it depends on setup having
     * created both children.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        drawAll();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The clip rectangle leaves out the padding, while layoutWidth below uses the full width.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();

        roundPath.reset();
        roundPath.addRoundRect(bounds, new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius}, Path.Direction.CW);

        // Skipped in the layout editor preview. After the immediate draw, the bar width is set
        // again 5ms later.
        if (!isInEditMode()) {
            layoutWidth = w;
            drawAll();
            postDelayed(() -> {
                drawCurrentProgress();
            }, 5L);
        }
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void setBackgroundColor(Object color) {

    }

    @Override
    public Resources getBaseViewResources() {
        return null;
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }

    @Override
    public void setColor(Object colors) {

    }

    /**
     * Only a list with exactly one value changes the progress; any other size is ignored. Data
     * that is not an ArrayList of Double fails its cast.
     */
    @Override
    public void setData(Object data) {
        if(data == null){
            return;
        }
        ArrayList<Double> values= (ArrayList) data;
        if(values!=null && values.size()!=0){
            if(values.size() == 1){
                setProgress(values.get(0));
            }
        }
    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public void isVisiable(boolean isVisiable) {

    }

    /**
     * A negative max is ignored. Progress above the new max is clamped, so progress 0.8 with
     * setMax(0.5) becomes 0.5.
     */
    public void setMax(float max) {
        if (max >= 0) {
            this.max = max;
        }
        if (this.progress > this.max) {
            this.progress = this.max;
        }
        drawCurrentProgress();
    }

    public void setProgress(double progress) {
        if (Math.abs(progress) <= epsilon) {
            this.progress = 0;
        } else if (progress >= this.max) {
            this.progress = this.max;
        } else {
            this.progress = progress;
        }
        drawCurrentProgress();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        updateBackground();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        drawCurrentProgress();
    }

    /**
     * The clip paths are built in onSizeChanged, so a new radius changes the corner clipping only
     * after the next size change.
     */
    public void setRadius(int radius) {
        if (radius >= 0) {
            this.radius = radius;
        }
        updateBackground();
        drawCurrentProgress();
    }

    @Override
    public void setTags(Object tag) {
        //支持tag的话就在这里存值
        String str = String.valueOf(tag);
        if(TextUtils.isEmpty(str)) return;
        // Stores the parsed tag when DensityUtil.extractKey returns non-empty text, otherwise the raw tag
        // object.
        setTag(R.id.tag_id, !TextUtils.isEmpty(DensityUtil.extractKey(str)) ? DensityUtil.extractKey(str) : tag);
    }

    /**
     * Removes all existing children first, so calling it again rebuilds the bar from the new
     * template.
     */
    public void setup(Context context, TempletBean templet) {
        setupStyleable(context, templet);

        this.removeAllViews();
        container = new ConstraintLayout(context);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        container.setLayoutParams(params);

        progressBackground = new View(context);
        progressBackground.setId(View.generateViewId());

        progressView = new ProgressImageView(context);
        progressView.setId(View.generateViewId());
        // The background is pinned to all four edges. The bar is pinned to the top, bottom and
        // left with a wrap-content width, so the width set in drawProgress makes it grow from the
        // left edge.
        ConstraintSet set = new ConstraintSet();
        set.connect(progressBackground.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(progressBackground.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(progressBackground.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(progressBackground.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        set.connect(progressView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(progressView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(progressView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.constrainWidth(progressView.getId(), ConstraintSet.WRAP_CONTENT);
        container.addView(progressBackground);
        container.addView(progressView);
        // Applied once both children are in the container, which is what the set acts on.
        set.applyTo(container);
        this.addView(container);
    }

    public void setupStyleable(Context context, TempletBean templet) {
        // -1 means "use the default" for both radius and max. Because max is cast to int, any
        // value from -1.99 up to -1.0 picks the default max of 1.
        int radius = templet.getProgressRadius();
        this.radius = radius == -1 ? DensityUtil.dp2px(getContext(), DEFAULT_PROGRESS_RADIUS) : radius;

        double maxProgress = templet.getProgressMax();
        this.max = (int)maxProgress == -1 ? DEFAULT_MAX_PROGRESS : maxProgress;

        // If the progress text does not parse, the previous value stays, which is 0 on first
        // setup.
        try{
            this.progress = Double.valueOf(templet.getProgress());
        }catch (Exception e){
        }
        // A list color goes through DensityUtil.parseColor and a string through Color.parseColor,
        // which throws on malformed text; any other type falls back to a fixed grey.
        if(templet.getBarBackgroundColor() instanceof List){
            this.progressBackgroundColor = DensityUtil.parseColor((List) templet.getBarBackgroundColor());
        }else if(templet.getBarBackgroundColor() instanceof String){
            this.progressBackgroundColor = Color.parseColor((String) templet.getBarBackgroundColor());
        }else{
            this.progressBackgroundColor = Color.parseColor("#5f5f5f");
        }
        if(templet.getProgressColor() instanceof List){
            this.progressColor = DensityUtil.parseColor((List) templet.getProgressColor());
        }else if(templet.getProgressColor() instanceof String){
            this.progressColor = Color.parseColor((String) templet.getProgressColor());
        }else{
            this.progressColor = Color.parseColor("#7f7f7f");
        }
        // Converted from dp to pixels for the container's layout params.
        height = DensityUtil.dp2px(getContext(), Float.valueOf(templet.getHeight()));
        width = DensityUtil.dp2px(getContext(), Float.valueOf(templet.Width()));
    }

    /**
     * Uses the outer view's radius and draw filter, and clips its full-size image to a rounded
     * rectangle of its own bounds.
     */
    public class ProgressImageView extends FrameLayout {

        public RectF bounds = new RectF();
        public Path clipPath = new Path();

        public SimpleDraweeView imageView;

        public ProgressImageView(@NonNull Context context) {
            super(context);
            imageView = new SimpleDraweeView(context);
            this.addView(imageView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void loadImage(String uri){
            if(uri.startsWith("http")|| uri.startsWith("file")){
                imageView.setImageURI(uri);
            }else{
                String url = "res:///"+ ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), uri);
                imageView.setImageURI(Uri.parse(url));
            }
        }

        @Override
        public boolean drawChild(Canvas canvas, View child, long drawingTime) {
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(clipPath);//设置裁剪的path路径
            return super.drawChild(canvas, child, drawingTime);
        }


        @Override
        public void setBackgroundColor(int color) {
            imageView.setBackgroundColor(color);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Builds the clip path from the outer radius as it is at the moment of the size
            // change.
            super.onSizeChanged(w, h, oldw, oldh);

            bounds.left = getPaddingLeft();
            bounds.top = getPaddingTop();
            bounds.right = w - getPaddingRight();
            bounds.bottom = h - getPaddingBottom();

            clipPath.reset();
            clipPath.addRoundRect(bounds, new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius}, Path.Direction.CW);
        }
    }
}
