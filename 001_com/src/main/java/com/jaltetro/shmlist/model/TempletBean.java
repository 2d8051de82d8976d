/*
 * Serializable node of a template tree. Each bean holds a type string, content, text, color,
 * border, image and progress settings, an optional StyleTempletBean for layout, and child beans in
 * children, so nested templates form a tree of these nodes. Colors are stored as plain Objects,
 * and width, height and progress as strings, which leaves their parsing to the code that reads the
 * bean. Two getters, getContent and getVisible, return an empty string for missing values; the
 * rest return fields as stored.
 */
package com.jaltetro.shmlist.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TempletBean implements Serializable {
    /**
     * width is held as a String and is not parsed by this class.
     */
    private int lines;
    private String width;
    private String align;
    /**
     * rect is a list of floats whose length is not checked here.
     */
    private List<Float> rect;
    /**
     * The four color fields are typed Object, so whatever value the template gave is kept without
     * conversion. borderColor alone is a list of doubles.
     */
    private Object color;
    private Object backgroundColor;
    private Object progressColor;
    private Object barBackgroundColor;
    private List<Double> borderColor;

    /**
     * Border settings: one uniform radius and four per-corner radii, all defaulting to 0, with
     * borderWidth as an int.
     */
    private int borderWidth;
    private float borderRadius;
    private float rightTopBorderRadius;
    private float rightBottomBorderRadius;
    private float leftTopBorderRadius;
    private float leftBottomBorderRadius;

    private String type;
    /**
     * content is typed Object and may be null in the field, but getContent never returns null.
     */
    private Object content;

    private boolean isClickAble;
    private int fontWeight;
    private float fontSize;
    private boolean isStrikethrough;
    private String textAlign;


    private String height;
    private String resizeMode;
    private String progress;
    /**
     * progressMax and progressRadius start at -1, unlike the other numeric fields, which start at
     * 0, so -1 shows the template left them out.
     */
    private double progressMax = -1;
    private int progressRadius = -1;

    private Object placeImage;
    private boolean roundCircle;

    private StyleTempletBean style;
    private List<TempletBean> children;
    /**
     * pressEvent, onPress and visiable are kept as raw strings. The field spelled visiable is
     * reached through getVisible and setVisible.
     */
    private String pressEvent;
    private String onPress;
    private String visiable;
    private float lineSpace;

    /**
     * Returns the width string. This accessor is named Width, without a get prefix, and it is the
     * only reader of the field.
     */
    public String Width() {
        return width;
    }

    public String getAlign() {
        return align;
    }

    public Object getBackgroundColor() {
        return backgroundColor;
    }

    public Object getBarBackgroundColor() {
        return barBackgroundColor;
    }

    public List<Double> getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * getChild and setChild read and write the children field. The list is returned as stored, is
     * null until set, and is not copied.
     */
    public List<TempletBean> getChild() {
        return children;
    }

    public Object getColor() {
        return color;
    }

    /**
     * Turns missing content into an empty string so callers can render it without a null check.
     * Any non-null value, even a non-string, is returned unchanged.
     */
    public Object getContent() {
        if (content == null) {
            return "";
        }
        return content;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public String getHeight() {
        return height;
    }

    public float getLeftBottomBorderRadius() {
        return leftBottomBorderRadius;
    }

    public float getLeftTopBorderRadius() {
        return leftTopBorderRadius;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public int getLines() {
        return lines;
    }

    public String getOnPress() {
        return onPress;
    }

    public Object getPlaceImage() {
        return placeImage;
    }

    public String getPressEvent() {
        return pressEvent;
    }

    public String getProgress() {
        return progress;
    }

    public Object getProgressColor() {
        return progressColor;
    }

    public double getProgressMax() {
        return progressMax;
    }

    public int getProgressRadius() {
        return progressRadius;
    }

    public List<Float> getRect() {
        return rect;
    }

    public String getResizeMode() {
        return resizeMode;
    }

    public float getRightBottomBorderRadius() {
        return rightBottomBorderRadius;
    }

    public float getRightTopBorderRadius() {
        return rightTopBorderRadius;
    }

    public StyleTempletBean getStyle() {
        return style;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getType() {
        return type;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either case comes back as "", and all other
     * strings are returned unchanged.
     */
    public String getVisible() {
        if (TextUtils.isEmpty(visiable)) {
            return "";
        }
        return visiable;
    }

    /**
     * Boolean flags default to false until their setters run.
     */
    public boolean isClickAble() {
        return isClickAble;
    }

    public boolean isRoundCircle() {
        return roundCircle;
    }

    public boolean isStrikethrough() {
        return isStrikethrough;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setBackgroundColor(Object backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBarBackgroundColor(Object barBackgroundColor) {
        this.barBackgroundColor = barBackgroundColor;
    }

    public void setBorderColor(List<Double> borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setChild(List<TempletBean> child) {
        this.children = child;
    }

    public void setClickAble(boolean clickAble) {
        isClickAble = clickAble;
    }

    public void setColor(Object color) {
        this.color = color;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLeftBottomBorderRadius(float leftBottomBorderRadius) {
        this.leftBottomBorderRadius = leftBottomBorderRadius;
    }

    public void setLeftTopBorderRadius(float leftTopBorderRadius) {
        this.leftTopBorderRadius = leftTopBorderRadius;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setOnPress(String onPress) {
        this.onPress = onPress;
    }

    public void setPlaceImage(Object placeImage) {
        this.placeImage = placeImage;
    }

    public void setPressEvent(String pressEvent) {
        this.pressEvent = pressEvent;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setProgressColor(Object progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Replaces the -1 default. Passing -1 again makes the value look unset.
     */
    public void setProgressMax(double progressMax) {
        this.progressMax = progressMax;
    }

    public void setProgressRadius(int progressRadius) {
        this.progressRadius = progressRadius;
    }

    public void setRect(List<Float> rect) {
        this.rect = rect;
    }

    public void setResizeMode(String resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setRightBottomBorderRadius(float rightBottomBorderRadius) {
        this.rightBottomBorderRadius = rightBottomBorderRadius;
    }

    public void setRightTopBorderRadius(float rightTopBorderRadius) {
        this.rightTopBorderRadius = rightTopBorderRadius;
    }

    public void setRoundCircle(boolean roundCircle) {
        this.roundCircle = roundCircle;
    }

    public void setStrikethrough(boolean strikethrough) {
        isStrikethrough = strikethrough;
    }

    public void setStyle(StyleTempletBean style) {
        this.style = style;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores into the field spelled visiable, which is read back through getVisible.
     */
    public void setVisible(String visiable) {
        this.visiable = visiable;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
