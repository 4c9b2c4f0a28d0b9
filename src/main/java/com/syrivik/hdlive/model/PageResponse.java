/*
 * Parses one page of a list response: the next_index and offset integers, plus a response array
 * whose entries each become a WallpaperItem.
 */
package com.syrivik.hdlive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rallatro.smtadlibrary.net.model.BaseModel;
import com.rallatro.smtadlibrary.util.AppUtils;

/**
 * page of wallpaper items
 */

public class PageResponse extends BaseModel {
    int nextIndex;
    int offset;
    List<WallpaperItem> items;

    @Override
    public Object parse(String result) {
        return parseJson(result);
    }

    public PageResponse parseJson(String result) {
        try {

            // Invalid JSON gives null rather than an empty page, so callers must check for null
            // before calling getItems.
            if (!AppUtils.isValidJson(result)) {
                return null;
            }
            JSONObject json = new JSONObject(result);

            setNextIndex(json.optInt("next_index"));

            setOffset(json.optInt("offset"));

            JSONArray rsJson = json.optJSONArray("response");

            // With no response array, items keeps its old value, which is null on a fresh object,
            // so getItems can return null.
            if (rsJson != null) {
                items = new ArrayList<>();

                for (int i = 0, n = rsJson.length(); i < n; i++) {
                    // Each entry is read back as text and parsed again. An entry that fails to
                    // parse adds a null element instead of being skipped.
                    items.add(new WallpaperItem().parseJson(rsJson.optString(i)));
                }
            }

            return this;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<WallpaperItem> getItems() {
        return items;
    }

}
