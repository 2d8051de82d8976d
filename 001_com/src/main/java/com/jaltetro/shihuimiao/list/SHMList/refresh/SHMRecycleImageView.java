/*
 * Gives a Fresco drawee view its styling and image data from a TempletBean. initLayoutParams must
 * run first: it stores the template, sets the scale mode and corner rounding, and resolves a local
 * placeholder resource. setData then loads either a URI string or an image model; names that are
 * not http or file links are resolved to drawable resources. loadImage builds the request, sized
 * from the template style or from the view's own measured size, and swaps in a new controller.
 * releaseData clears that state when the view is recycled.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaDisplay;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;
import shm.list.core.util.BackgroundUtils;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

public class SHMRecycleImageView extends SimpleDraweeView implements BaseView<Object> {
    public TempletBean templet;

    /**
     * This holds the mode last chosen by resolveScaleType, which initLayoutParams passes to the
     * hierarchy.
     */
    public ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;

    public String uri;
    public ImageDataModel model, uriModel;
    public String json;

    /**
     * A value of 0 means no placeholder; parseImageData sets it when the template's placeholder
     * image is not an http link.
     */
    public int localResId = 0;
    public ImageRequestBuilder requestBuilder;
    public PipelineDraweeController controller;
    public GenericDraweeHierarchy hierarchy;

    public SHMRecycleImageView(Context context) {
        this(context, null);
    }

    public SHMRecycleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHMRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ScalingUtils.ScaleType resolveScaleType(String scaleMode) {
        // The mode is reset on every call so an earlier mode does not carry over. "cover" maps to
        // CENTER_CROP and "stretch" to FIT_XY, and any other string, including an empty one, keeps
        // FIT_CENTER. Only those two named modes also change the ImageView scale type.
        scaleType = ScalingUtils.ScaleType.FIT_CENTER;
        if (TextUtils.isEmpty(scaleMode))
            return scaleType;
        switch (scaleMode) {
            case "cover":
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case "stretch":
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            default:
                break;
        }
        return scaleType;
    }


    @Override
    public Resources getBaseViewResources() {
        return getResources();
    }

    @Override
    public Drawable getCustomViewBackground() {
        return getBackground();
    }

    @Override
    public StyleTempletBean getStyle() {
        return templet != null ? templet.getStyle() : null;
    }

    @Override
    public void initLayoutParams(TempletBean templet) {
        this.templet = templet;
        hierarchy = getHierarchy();
        // The visibility value goes into a tag, or null when there is no template.
        setVisibleTag(this.templet != null ? this.templet.getVisible() : null);
        RoundingParams roundingParams = null;
        if (this.templet == null) {
            hierarchy.setActualImageScaleType(resolveScaleType(""));
        } else {
            hierarchy.setActualImageScaleType(resolveScaleType(this.templet.getResizeMode()));
            // A circle takes priority over any corner radii; it gets a white border that is
            // borderWidth dp wide.
            if (this.templet.isRoundCircle()) {
                roundingParams = RoundingParams.asCircle();
                roundingParams.setBorder(Color.parseColor("#ffffff"), DensityUtil.dp2px(getContext(), this.templet.getBorderWidth()));
            } else if ((this.templet.getBorderRadius() > 0 || this.templet.getLeftTopBorderRadius() > 0 || this.templet.getLeftBottomBorderRadius() > 0 || this.templet.isRoundCircle()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (this.templet.getBorderRadius() > 0) {
                    // A single borderRadius rounds only the top two corners; for example, 8 gives
                    // radii (8, 8, 0, 0).
                    roundingParams = RoundingParams.fromCornersRadii(this.templet.getBorderRadius(), this.templet.getBorderRadius(), 0, 0);
                } else if (this.templet.getLeftTopBorderRadius() > 0 || this.templet.getLeftBottomBorderRadius() > 0) {
                    // Per-corner radii are used only when borderRadius is not positive and at
                    // least one left corner is positive; the right-corner values are then taken as
                    // they are.
                    roundingParams = RoundingParams.fromCornersRadii(this.templet.getLeftTopBorderRadius(), this.templet.getRightTopBorderRadius(), this.templet.getRightBottomBorderRadius(), this.templet.getLeftBottomBorderRadius());
                }
            }
        }

        // When no rounding was chosen, the hierarchy keeps whatever rounding it already had.
        if (roundingParams != null) {
            hierarchy.setRoundingParams(roundingParams);
        }

        // Parsing the placeholder here fills localResId, which setData reads.
        if (this.templet != null && this.templet.getPlaceImage() != null) parseImageData(this.templet.getPlaceImage());
    }

    @Override
    public void isVisiable(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        if (getParent() != null && getParent() instanceof SHMYogaLayout) {
            ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visible ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public void releaseData() {
        // This drops the request state and detaches and releases the last controller.
        // setController(null) then unbinds the view, so it shows nothing until the next setData.
        requestBuilder = null;
        uri = null;
        model = null;
        uriModel = null;
        json = null;
        if (controller != null) {
            controller.onDetach();
            controller.release();
        }
        setController(null);
    }

    @Override
    public void setBackgroundColor(Object color) {
        BackgroundUtils.applyBackground(this, color, templet);
    }

    @Override
    public void setColor(Object color) {

    }

    @Override
    public void setData(Object data) {
        // With null data and a placeholder set, execution continues. Gson turns null into "null",
        // which parses back to a null model, so the placeholder shows while an empty Uri is
        // loaded.
        if (data == null && localResId == 0) return;
        if (hierarchy == null) {
            hierarchy = getHierarchy();
        }
        if (localResId != 0) {
            // The placeholder always uses FIT_CENTER, whatever scale mode the template chose.
            hierarchy.setPlaceholderImage(localResId, ScalingUtils.ScaleType.FIT_CENTER);
        }
        if (data instanceof String) {
            loadImage(Uri.parse((String) data), this.templet);
        } else {
            // Converting to JSON and back turns a map or any other object into an ImageDataModel.
            model = DensityUtil.getGson().fromJson(DensityUtil.getGson().toJson(data), ImageDataModel.class);
            if (model == null) {
                loadImage(Uri.parse(""), this.templet);
                return;
            }
            uri = model.getUri();
            if (uri.startsWith("http") || uri.startsWith("file")) {
                loadImage(Uri.parse(uri), this.templet);
            } else {
                loadImage(Uri.parse("res:///" + ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), uri)), this.templet);
            }
        }
    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public void setTags(Object obj) {
        String key = String.valueOf(obj);
        if (TextUtils.isEmpty(key)) return;
        // Falls back to the raw object when DensityUtil.extractKey gives an empty string. A null object
        // becomes "null" and is still tagged.
        setTag(R.id.tag_id, TextUtils.isEmpty(DensityUtil.extractKey(key)) ? obj : DensityUtil.extractKey(key));
    }

    public void parseImageData(Object obj) {
        json = DensityUtil.getGson().toJson(obj);
        uriModel = DensityUtil.getGson().fromJson(json, ImageDataModel.class);
        if (TextUtils.isEmpty(uriModel.getUri())) return;
        // Only non-http values are resolved; an http placeholder leaves localResId as it was.
        if (!uriModel.getUri().startsWith("http")) {
            localResId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), uriModel.getUri());
        }
    }

    private void setVisibleTag(String visible) {
        setTag(R.id.tag_visiable_id, visible);
    }

    private void loadImage(Uri uri, TempletBean templet) {
        requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // The resize target is chosen in order: the template style's width and height converted
        // from dp, then the view's laid-out size, and otherwise no resize. A non-null template
        // must have a non-null style.
        if (templet != null && templet.getStyle().getWidth() > 0 && templet.getStyle().getHeight() > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(DensityUtil.dp2px(getContext(), templet.getStyle().getWidth()), DensityUtil.dp2px(getContext(), templet.getStyle().getHeight()));
            requestBuilder.setResizeOptions(resizeOptions);
        } else if (getWidth() > 0 && getHeight() > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(getWidth(), getHeight());
            requestBuilder.setResizeOptions(resizeOptions);
        }
        requestBuilder.setProgressiveRenderingEnabled(true).build();
        // Passing the current controller as the old one lets Fresco reuse it. The result is kept
        // so releaseData can detach and release it.
        controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(getController()).setImageRequest(requestBuilder.build()).build();
        setController(controller);
    }
}
