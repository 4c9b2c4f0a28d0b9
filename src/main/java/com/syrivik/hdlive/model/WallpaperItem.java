/*
 * Wraps one entry of a page's response array; its data field holds the wallpaper JSON, which is
 * parsed into a Wallpaper.
 */
package com.syrivik.hdlive.model;

import org.json.JSONObject;

import com.rallatro.smtadlibrary.net.model.BaseModel;
import com.rallatro.smtadlibrary.util.AppUtils;

/**
 * one wallpaper item
 */

public class WallpaperItem extends BaseModel {
    Wallpaper data;

    @Override
    public Object parse(String result) {
        return parseJson(result);
    }

    public WallpaperItem parseJson(String result) {
        try {

            if (!AppUtils.isValidJson(result)) {
                return null;
            }
            JSONObject json = new JSONObject(result);
            // If data is missing or invalid, Wallpaper.parseJson returns null, so getData can be
            // null while this item is still returned.
            setData(new Wallpaper().parseJson(json.optString("data")));
            return this;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Wallpaper getData() {
        return data;
    }

    public void setData(Wallpaper data) {
        this.data = data;
    }
}
