/*
 * Serializable holder for an image's URI and its width and height as doubles. Until the setters
 * run, the URI is null and both sizes are 0.0.
 */
package com.jaltetro.shmlist.model;

import java.io.Serializable;

public class ImageDataModel implements Serializable {
    private double height;
    private String uri;
    private double width;

    public double getHeight() {
        return height;
    }

    public String getUri() {
        return uri;
    }

    public double getWidth() {
        return width;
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
