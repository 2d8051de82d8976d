/*
 * Shows an image followed by a single line of text in a horizontal row, aligned right and centred
 * vertically. The one-argument constructor creates only the text child. initLayoutParams reads the
 * template, creates the image, styles the text and adds both children, so it runs once per
 * instance before the row is shown. setData only shows or hides the row, and isVisiable also
 * updates the Yoga node when the parent is an SHMYogaLayout. setBackgroundColor passes the stored
 * template to BackgroundUtils.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaNode;
import com.google.gson.Gson;
import com.jaltetro.shmlist.model.ImageDataModel;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.BackgroundUtils;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;

public class SHMRecycleImageTextView extends LinearLayout implements BaseView<Object> {
    private SHMRecycleImageView image;

    private SHMRecycleTextView text;
    private Gson gson;

    public RelativeLayout.LayoutParams imageLayoutParams;
    public ArrayList<Float> rect = new ArrayList<>();
    private TempletBean templet;
    private String content;
    private ImageDataModel imageData;

    /**
     * Only this constructor creates the text child and sets the ids and gravity, and
     * initLayoutParams relies on that text child.
     */
    public SHMRecycleImageTextView(Context context) {
        super(context);
        gson = new Gson();
        this.setId(R.id.img_txt_root);
        text = new SHMRecycleTextView(getContext());
        text.setId(R.id.img_txt_text);

        this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public SHMRecycleImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMRecycleImageTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    private void applyVisibility(Object data) {
        if (data == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void initLayoutParams(TempletBean templetBean) {
        if (templetBean == null) {
            return;
        }
        this.templet = templetBean;
        // String.valueOf turns a null content into "null", so only an empty string stops here. A
        // null template has already returned above without touching the view.
        String content = String.valueOf(templet.getContent());
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The tag holds the key DensityUtil.extractKey derives from the template content, stored
        // under R.id.tag_id.
        this.setTag(R.id.tag_id, DensityUtil.extractKey(content));
        image = new SHMRecycleImageView(getContext());
        image.setId(R.id.img_txt_img);
        // Weight 1 gives the text whatever width the image leaves.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        // Horizontal padding of 3 dp before the text and 4 dp after keeps it off the image and the
        // row's right edge. The font size is taken from the template as given.
        text.setPadding(DensityUtil.dp2px(getContext(), 3),0,DensityUtil.dp2px(getContext(), 4),0);
        text.setMaxLines(1);
        text.setIncludeFontPadding(false);
        text.setTextSize(templet.getFontSize());
        text.setGravity(Gravity.CENTER);
        // A non-empty rect is read at index 3 as the image height in dp, so it needs at least four
        // entries. For example, a rect of [0, 0, 24, 16] gives an image 16 dp tall whose width
        // wraps its content. An empty rect makes the image fill the row's height.
        rect = (ArrayList<Float>) templet.getRect();
        if (rect.size() > 0) {
            imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), rect.get(3)));
        } else {
            imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        // The image is added first so it sits to the left of the text in the horizontal row.
        addView(image, imageLayoutParams);
        addView(text, params);


    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public void isVisiable(boolean isVisiable) {
        if (isVisiable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Inside an SHMYogaLayout, visibility alone does not change the flex layout. The Yoga node
        // is therefore set to display NONE or FLEX, and the parent's invalidate(View) is called
        // for this view.
        ViewParent parent = this.getParent();
        if (parent != null && parent instanceof SHMYogaLayout) {
            final YogaNode yoga = ((SHMYogaLayout) getParent()).getYogaNodeForView(this);
            yoga.setDisplay(isVisiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public Resources getBaseViewResources() {
        return null;
    }

    @Override
    public StyleTempletBean getStyle() {
        return null;
    }

    @Override
    public void setBackgroundColor(Object data) {
        BackgroundUtils.applyBackground(this, data, templet);
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }

    @Override
    public void setColor(Object data) {

    }

    @Override
    public void setData(Object data) {
        // Only whether data is null matters here: null hides the row and anything else shows it.
        // The image and the text are left unchanged.
        applyVisibility(data);
    }

    @Override
    public void setTags(Object data) {

    }

    @Override
    public void releaseData() {

    }
}
