/*
 * Describes one node of a template tree: each TempletBean holds a type string, display attributes
 * such as colors, text, fonts, borders, image and progress settings, an optional StyleTempletBean
 * with layout values, and a list of child nodes of the same class, so a template can nest to any
 * depth. Values are read back unchanged, except that getContent and getVisible turn a missing
 * value into an empty string. Color-like fields are typed Object, so readers must check what each
 * one holds before using it.
 */
package com.jaltetro.shihuimiao.list.SHMList.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TempletBean implements Serializable {

    public String align;
    /**
     * Typed Object so it can hold whatever form was supplied for a color; nothing here converts
     * it.
     */
    public Object backgroundColor;
    public Object barBackgroundColor;
    /**
     * Border color is a list of numbers; its size and order are not checked here.
     */
    public List<Double> borderColor;
    public float borderRadius;
    public int borderWidth;
    /**
     * Child nodes of the same type; null until setChild is called, so a recursive walk must check
     * for null as well as for an empty list.
     */
    public List<TempletBean> children;
    public Object color;
    public Object content;
    public float fontSize;
    public int fontWeight;
    /**
     * Width and height are strings here, unlike the float sizes in StyleTempletBean, so any unit
     * or parsing is left to the reader.
     */
    public String height;
    public boolean isClickAble;
    public boolean isStrikethrough;
    public float leftBottomBorderRadius;
    public float leftTopBorderRadius;
    public float lineSpace;
    public int lines;
    public String onPress;
    public Object placeImage;
    public String pressEvent;
    public String progress;
    public Object progressColor;
    public List<Float> rect;
    public String resizeMode;
    public float rightBottomBorderRadius;
    public float rightTopBorderRadius;
    public boolean roundCircle;
    public StyleTempletBean style;
    public String textAlign;
    public String type;
    public String visiable;
    public String width;
    
    /**
     * Unlike the other numeric fields, which default to 0, these two start at -1 so a reader can
     * tell that no value was set.
     */
    public double progressMax = -1;
    public int progressRadius = -1;


    /**
     * The only reader of width: there is no getWidth, so callers use Width() to get the raw
     * string, which may be null.
     */
    public String Width() {
        return this.width;
    }

    public String getAlign() {
        return this.align;
    }

    public Object getBackgroundColor() {
        return this.backgroundColor;
    }

    public Object getBarBackgroundColor() {
        return this.barBackgroundColor;
    }

    public List<Double> getBorderColor() {
        return this.borderColor;
    }

    public float getBorderRadius() {
        return this.borderRadius;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * Returns the children list itself under the name getChild; its setter pair is setChild.
     */
    public List<TempletBean> getChild() {
        return this.children;
    }

    public Object getColor() {
        return this.color;
    }

    /**
     * Turns a null content into the empty string, so callers can call toString on the result
     * without a null check; any other object, a number included, is returned as is.
     */
    public Object getContent() {
        if (this.content == null) {
            return "";
        }
        return this.content;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public int getFontWeight() {
        return this.fontWeight;
    }

    public String getHeight() {
        return this.height;
    }

    public float getLeftBottomBorderRadius() {
        return this.leftBottomBorderRadius;
    }

    public float getLeftTopBorderRadius() {
        return this.leftTopBorderRadius;
    }

    public float getLineSpace() {
        return this.lineSpace;
    }

    public int getLines() {
        return this.lines;
    }

    public String getOnPress() {
        return this.onPress;
    }

    public Object getPlaceImage() {
        return this.placeImage;
    }

    public String getPressEvent() {
        return this.pressEvent;
    }

    public String getProgress() {
        return this.progress;
    }

    public Object getProgressColor() {
        return this.progressColor;
    }

    public double getProgressMax() {
        return progressMax;
    }

    public int getProgressRadius() {
        return progressRadius;
    }

    public List<Float> getRect() {
        return this.rect;
    }

    public String getResizeMode() {
        return this.resizeMode;
    }

    public float getRightBottomBorderRadius() {
        return this.rightBottomBorderRadius;
    }

    public float getRightTopBorderRadius() {
        return this.rightTopBorderRadius;
    }

    public StyleTempletBean getStyle() {
        return this.style;
    }

    public String getTextAlign() {
        return this.textAlign;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Uses TextUtils.isEmpty, so both null and an empty visiable string come back as the empty
     * string; callers compare against values rather than testing for null.
     */
    public String getVisible() {
        if (TextUtils.isEmpty(this.visiable)) {
            return "";
        }
        return this.visiable;
    }

    /**
     * Both the field and this method are named isClickAble; the flag is false unless
     * setClickAble(true) was called.
     */
    public boolean isClickAble() {
        return this.isClickAble;
    }

    public boolean isRoundCircle() {
        return this.roundCircle;
    }

    public boolean isStrikethrough() {
        return this.isStrikethrough;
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

    public void setChild(List<TempletBean> children) {
        this.children = children;
    }

    public void setClickAble(boolean isClickAble) {
        this.isClickAble = isClickAble;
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
     * Passing -1 restores the value this field starts with.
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

    public void setStrikethrough(boolean isStrikethrough) {
        this.isStrikethrough = isStrikethrough;
    }

    public void setStyle(StyleTempletBean styleTempletBean) {
        this.style = styleTempletBean;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the argument as is, null included; getVisible is what maps null to the empty string.
     */
    public void setVisible(String visible) {
        this.visiable = visible;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
