/*
 * Holds one image's uri and its width and height as a Serializable bean; each getter or setter
 * reads or writes its public field directly with no checks, so unset sizes read 0.0 and an unset
 * uri reads null.
 */
package com.jaltetro.shihuimiao.list.SHMList.model;

import java.io.Serializable;

public class ImageDataModel implements Serializable {
    public double height;
    public String uri;
    public double width;

    public double getHeight() {
        return this.height;
    }

    public String getUri() {
        return this.uri;
    }

    public double getWidth() {
        return this.width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWidth(double width) {
        this.width = width;
    }

}
