/*
 * Displays one template image through Fresco. initLayoutParams applies the template's scale mode,
 * corner rounding, visibility tag and optional placeholder. setData then turns a String, or an
 * object shaped like ImageDataModel, into a URI, and loadUri builds a resized image request and
 * swaps in a new controller. The placeholder resource id in placeId is kept across releaseData,
 * which only drops the cached request data and detaches and releases the controller.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaNode;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.jaltetro.shihuimiao.R;
import shm.list.core.util.BackgroundUtils;
import shm.list.core.util.DensityUtil;

public class SHMRecycleImageView extends SimpleDraweeView implements BaseView<Object> {
    public ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
    public GenericDraweeHierarchy hierarchy;
    public PipelineDraweeController controller;
    private ImageDataModel imageData;
    private ImageRequestBuilder requestBuilder;
    private String uri;
    private String json;
    private ImageDataModel dataModel;

    private int placeId = 0;
    private TempletBean templet;

    public SHMRecycleImageView(Context context) {
        this(context, null);
    }

    public SHMRecycleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHMRecycleImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * The decode size is the template style size in dp converted to pixels when both sides are
     * positive. Otherwise it is the view's current size once the view has been laid out. With
     * neither, no resize option is set on the request.
     */
    private void loadUri(Uri uri, TempletBean templet) {
        requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (templet != null && templet.getStyle().getWidth() > 0 && templet.getStyle().getHeight() > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(DensityUtil.dp2px(getContext(), templet.getStyle().getWidth()), DensityUtil.dp2px(getContext(), templet.getStyle().getHeight())));
        } else {
            if (getWidth() > 0 && getHeight() > 0) {
                requestBuilder.setResizeOptions(new ResizeOptions(getWidth(), getHeight()));
            }
        }
        requestBuilder.setProgressiveRenderingEnabled(true).build();
        // Passing the current controller as the old one lets Fresco reuse it instead of allocating
        // a new controller for each bind.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(getController());
        controller = (PipelineDraweeController) builder.setImageRequest(requestBuilder.build()).build();
        setController(controller);
    }


    /**
     * The field is reset to FIT_CENTER on every call so a previous mode does not carry over. Only
     * "cover" (CENTER_CROP) and "stretch" (FIT_XY) change it, and those two also set the ImageView
     * scale type. Any other string, such as "contain", keeps FIT_CENTER.
     */
    private ScalingUtils.ScaleType parseScaleType(String type) {
        scaleType = ScalingUtils.ScaleType.FIT_CENTER;
        if (TextUtils.isEmpty(type)) {
            return scaleType;
        }
        switch (type) {
            case "cover":
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case "stretch":
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        return scaleType;
    }

    private void setVisibleTag(String needVisible) {
        setTag(R.id.tag_visiable_id, needVisible);
    }


    /**
     * The JSON round trip through Gson converts any map or bean into an ImageDataModel. A URI
     * starting with http is left for setData to load. Any other URI is treated as a drawable
     * resource name and resolved to an id, which setData later sets as the placeholder.
     */
    public void setPlaceImage(Object jsonObject) {
        json = DensityUtil.getGson().toJson(jsonObject);
        dataModel = DensityUtil.getGson().fromJson(json, ImageDataModel.class);
        if (TextUtils.isEmpty(dataModel.getUri())) {
            return;
        }

        if (dataModel.getUri().startsWith("http")) {
            //可以直接加载
        } else {
            // 本地图片需要加载drawable
            placeId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), dataModel.getUri());
        }

    }


    @Override
    public void initLayoutParams(TempletBean templetBean) {

        this.templet = templetBean;


        hierarchy = getHierarchy();
        // The template's visible value is stored as a view tag under R.id.tag_visiable_id, or null
        // when there is no template.
        setVisibleTag(templet == null ? null : templet.getVisible());
        RoundingParams roundingParams = null;
        if (templet == null) {
            hierarchy.setActualImageScaleType(parseScaleType(""));
        } else {
            hierarchy.setActualImageScaleType(parseScaleType(templet.getResizeMode()));

            // A round circle takes priority over corner radii and gets a white ring whose width is
            // the template border width in dp.
            if (templet.isRoundCircle()) {
                //设置圆环
                roundingParams = RoundingParams.asCircle();
                roundingParams.setBorder(Color.parseColor("#ffffff"), DensityUtil.dp2px(getContext(), templet.getBorderWidth()));
            } else if (templet.getBorderRadius() > 0 || templet.getLeftTopBorderRadius() > 0 || templet.getLeftBottomBorderRadius() > 0 || templet.isRoundCircle()) {
                // Corner radii are applied only above API 22 and are passed to Fresco as given, in
                // pixels. A positive borderRadius rounds only the top two corners; for example, 8
                // gives radii (8, 8, 0, 0). Otherwise a positive left-top or left-bottom radius
                // selects per-corner values from all four getters.
                if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                    if (templet.getBorderRadius() > 0) {
                        roundingParams = RoundingParams.fromCornersRadii(templet.getBorderRadius(), templet.getBorderRadius(), 0, 0);
                    } else if (templet.getLeftTopBorderRadius() > 0 || templet.getLeftBottomBorderRadius() > 0) {
                        roundingParams = RoundingParams.fromCornersRadii(templet.getLeftTopBorderRadius(), templet.getRightTopBorderRadius(), templet.getRightBottomBorderRadius(), templet.getLeftBottomBorderRadius());
                    }
                }
            }
        }


        // When no new rounding is computed, the hierarchy keeps whatever rounding it already had.
        if (roundingParams != null) {
            hierarchy.setRoundingParams(roundingParams);
        }

        if (this.templet != null && this.templet.getPlaceImage() != null) {
            setPlaceImage(this.templet.getPlaceImage());
        }
    }

    @Override
    public void setWH(int w, int h) {

    }

    /**
     * As in SHMRecycleImageTextView, a parent SHMYogaLayout also gets the Yoga display set, so a
     * hidden view takes no space in the flex layout.
     */
    @Override
    public void isVisiable(boolean isVisiable) {
        if (isVisiable) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        ViewParent parent = getParent();
        if (parent != null && parent instanceof SHMYogaLayout) {
            final YogaNode yoga = ((SHMYogaLayout) getParent()).getYogaNodeForView(this);
            yoga.setDisplay(isVisiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public Resources getBaseViewResources() {
        return getResources();
    }

    @Override
    public StyleTempletBean getStyle() {
        // Returns null when no template has been applied.
        return templet!=null ? templet.getStyle():null;
    }

    @Override
    public void setBackgroundColor(Object data) {
        BackgroundUtils.applyBackground(this, data, templet);
    }

    @Override
    public Drawable getCustomViewBackground() {
        return getBackground();
    }

    @Override
    public void setColor(Object data) {

    }

    @Override
    public void setData(Object data) {
        // Null data with no placeholder leaves the view as it is. With a placeholder, null data
        // falls through to the Gson branch, which yields a null model. An empty URI is then loaded
        // and only the placeholder shows.
        if (data == null && placeId == 0) {
            return;
        }
        if (hierarchy == null) {
            hierarchy = getHierarchy();
        }
        if (placeId != 0) {
            hierarchy.setPlaceholderImage(placeId, ScalingUtils.ScaleType.FIT_CENTER);
        }

        if (data instanceof String) {
            loadUri(Uri.parse((String) data), templet);
        } else {
            String json = DensityUtil.getGson().toJson(data);
            imageData = DensityUtil.getGson().fromJson(json, ImageDataModel.class);
            if (imageData == null || imageData.getUri() == null) {
                loadUri(Uri.parse(""), templet);
                return;
            }
            uri = imageData.getUri();
            if (uri.startsWith("http") || uri.startsWith("file")) {
                //可以直接加载
                loadUri(Uri.parse(uri), templet);
            } else {
                // 本地图片需要加载drawable
                loadUri(Uri.parse("res:///" + ResourceDrawableIdHelper.getInstance().getResourceDrawableId(getContext(), uri)), templet);
            }
        }
    }

    @Override
    public void setTags(Object data) {
        // String.valueOf never yields an empty string for null, so null data is stored as the tag
        // "null". The raw data is used when DensityUtil.extractKey returns empty.
        String id = String.valueOf(data);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        setTag(R.id.tag_id, TextUtils.isEmpty(DensityUtil.extractKey(id)) ? data : DensityUtil.extractKey(id));
    }

    /**
     * Clears the cached model, URI and request fields and detaches and releases the current
     * controller. templet, hierarchy and placeId stay, so a later setData reuses them.
     */
    @Override
    public void releaseData() {
        imageData = null;
        requestBuilder = null;
        uri = null;
        json = null;
        dataModel = null;
        if (controller != null) {
            controller.onDetach();
            controller.release();
        }
        setController(null);

    }
}
