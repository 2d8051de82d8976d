/*
 * Builds a horizontal row that shows an image next to single-line text, set up from a TempletBean.
 * The Context constructor creates the text view. initLayoutParams then creates the image view,
 * sizes its height from the template's rect, and adds the image and the text in that order.
 * setData only shows or hides the whole row. isVisiable also updates the Yoga node when the parent
 * is an SHMYogaLayout. initLayoutParams relies on the text view, which only the single-argument
 * constructor creates.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.yoga.YogaDisplay;
import com.google.gson.Gson;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.BackgroundUtils;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

public class SHMRecycleImageTextView extends LinearLayout implements BaseView<Object> {
    public SHMRecycleTextView textView;
    public SHMRecycleImageView imageView;
    public TempletBean templet;
    /**
     * This holds the size values from the template; index 3 is read as the image height in dp.
     */
    public ArrayList<Float> rect = new ArrayList();
    public RelativeLayout.LayoutParams layoutParams;
    public ImageDataModel data;
    public String json;
    public Gson gson;

    public SHMRecycleImageTextView(Context context) {
        super(context);
        gson = new Gson();
        setId(R.id.img_txt_root);
        textView = new SHMRecycleTextView(getContext());
        textView.setId(R.id.img_txt_text);
        // LinearLayout is horizontal by default, so the image and the text sit side by side; this
        // gravity pushes them toward the right edge and centres them vertically.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    @Override
    public Resources getBaseViewResources() {
        return null;
    }

    @Override
    public void initLayoutParams(TempletBean templet) {
        // With no template, or an empty content key, no image view is created or added.
        // String.valueOf turns null content into "null", which is not empty, so that case still
        // continues.
        if (templet == null) return;
        this.templet = templet;
        String key = String.valueOf(templet.getContent());
        if (TextUtils.isEmpty(key)) return;
        // The tag is the key that DensityUtil.extractKey draws from the content string.
        setTag(R.id.tag_id, DensityUtil.extractKey(key));

        imageView = new SHMRecycleImageView(getContext());
        imageView.setId(R.id.img_txt_img);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLp.gravity = Gravity.CENTER;
        // Weight 1 gives the text all the width left after the wrap-content image.
        textLp.weight = 1;
        // The horizontal padding is 3dp on the left and 4dp on the right, keeping the text apart
        // from the image.
        textView.setPadding(DensityUtil.dp2px(getContext(), 3),0,DensityUtil.dp2px(getContext(), 4),0);
        textView.setMaxLines(1);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(templet.getFontSize());
        textView.setGravity(Gravity.CENTER);
        /*设置图片大小*/
        rect = (ArrayList<Float>) templet.getRect();
        // An empty rect falls back to full height. A rect such as [0, 0, 20, 16] gives a height of
        // dp2px(16), and the width still wraps the image.
        if (rect.size() > 0) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), rect.get(3)));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        // Adding the image first puts it on the left of the text.
        addView(imageView, layoutParams);
        addView(textView, textLp);
    }

    @Override
    public void isVisiable(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // Besides setting GONE or VISIBLE, the Yoga node's display is switched to NONE or FLEX,
        // and the parent is invalidated for this view, so the flex layout removes or restores its
        // space.
        if (getParent() != null && getParent() instanceof SHMYogaLayout) {
            ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visible ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public void setBackgroundColor(Object color) {
        // Background handling is passed to BackgroundUtils along with the current template.
        BackgroundUtils.applyBackground(this, color, templet);
    }

    @Override
    public void setColor(Object color) {

    }

    @Override
    public void setData(Object data) {
        // The content of the data is ignored; only null (hidden) versus non-null (shown) matters.
        updateVisibility(data);
    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public StyleTempletBean getStyle() {
        return null;
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }

    @Override
    public void setTags(Object obj) {

    }

    @Override
    public void releaseData() {

    }

    private void updateVisibility(Object data) {
        if (data == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    // 按图片数据的宽高比调整图片宽度
    private void updateImageSize(Object data) {
        if (data instanceof String) {
            return;
        }
        json = gson.toJson(data);
        this.data = new Gson().fromJson(json, ImageDataModel.class);
        if (this.data != null) {
            imageView.getLayoutParams().width = (int) ((this.data.getWidth() / this.data.getHeight() )* imageView.getLayoutParams().height);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public SHMRecycleImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMRecycleImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
