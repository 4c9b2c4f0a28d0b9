/*
 * Plain holder for the SYSTEM_CONFIG row: its id and the imageInfo text, which clearUnusedFiles
 * parses as wallpaper JSON.
 */
package com.syrivik.hdlive.model;

/**
 * system config model
 */

public class SystemConfig {
    String id;
    String imageInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }
}
