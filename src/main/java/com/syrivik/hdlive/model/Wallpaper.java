/*
 * Model for one wallpaper. A domain, a key and a list of image names together give each layer's
 * URL, and display fields such as name, author, size and thumb sit beside them. parseJson fills
 * the object from JSON, and toJson writes the same keys back, so a stored string can be parsed
 * again. getImageUrl joins domain, key and an image name into the string that other code uses both
 * as a local file name and as a pending-download key.
 */
package com.syrivik.hdlive.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rallatro.smtadlibrary.net.model.BaseModel;
import com.rallatro.smtadlibrary.util.AppUtils;

/**
 * wallpaper model
 */

public class Wallpaper extends BaseModel {
    String domain;
    List<String> images;
    String key;
    long size;
    String author;
    String name;
    String thumb;
    int downloaded;

    @Override
    public Object parse(String result) {
        // parse is the BaseModel entry point; it delegates here, so both calls return this object
        // or null.
        return parseJson(result);
    }

    public Wallpaper parseJson(String result) {
        try {

            // Invalid JSON returns null instead of a half-filled object; for missing keys,
            // optString gives an empty string and optLong or optInt give 0.
            if (!AppUtils.isValidJson(result)) {
                return null;
            }
            JSONObject json = new JSONObject(result);

            setDomain(json.optString("domain"));

            // images is a nested array; it is read as its text form and turned into a list by
            // AppUtils.jsonToStringList.
            setImages(AppUtils.jsonToStringList(json.optString("images")));

            setKey(json.optString("key"));

            setSize(json.optLong("size"));

            // The key "auhor" matches the one toJson writes, so the author survives a round trip;
            // changing only one side would lose it.
            setAuthor(json.optString("auhor"));

            setName(json.optString("name"));

            setThumb(json.optString("thumb"));

            setDownloaded(json.optInt("downloaded"));

            return this;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null domain, key, author,
            // name or thumb is simply left out of the output.
            json.put("domain", getDomain());

            // A null images list leaves the key out, so when the result is parsed again,
            // jsonToStringList receives an empty string.
            if (images != null) {

                JSONArray arr = new JSONArray();

                for (String img : images) {
                    arr.put(img);
                }

                json.put("images", arr);
            }

            json.put("key", getKey());

            json.put("size", getSize());

            json.put("auhor", getAuthor());

            json.put("name", getName());

            json.put("thumb", getThumb());

            json.put("downloaded", getDownloaded());

            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * get wallpaper image url
     */
    public final String getImageUrl(String img) {
        // Domain d, key k and image i give "d/wallpapers/k/i". A null domain throws from the
        // StringBuilder constructor, and a null key appends "null". This string also names the
        // local file and is the pending-download key, so its shape must stay the same.
        return new StringBuilder(getDomain())
                .append("/wallpapers/")
                .append(getKey())
                .append("/")
                .append(img)
                .toString();
    }


    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
}
