/*
 * Holds the fields of one ad read from JSON and turns JSON text into a new instance. parse first
 * checks the text with AppUtils.isValidJson and then copies each key into a fresh object through
 * its setters. fromJson only delegates to parse. Missing keys get the org.json defaults: an empty
 * string for text values and 0 for numbers.
 */
package com.rallatro.smtadlibrary.promo.ad;

import com.rallatro.smtadlibrary.model.base.JsonEntity;
import com.rallatro.smtadlibrary.util.AppUtils;

import org.json.JSONObject;

/**
 * ad info
 */

public class AdInfo extends JsonEntity {

    String pgName;

    String icon;
    String name;
    String adText;
    String btnText;

    String trackingLink;

    int width;
    int height;

    String url;

    int type;
    int adId;

    @Override
    public Object fromJson(String text) {
        return parse(text);
    }

    /**
     * Builds and returns a new AdInfo rather than filling this one, so the receiver serves only as
     * a parser. Returns null when the text fails the validity check, or when the JSON constructor
     * or a setter throws; that exception's stack trace is printed.
     */
    public AdInfo parse(String text) {
        try {
            if (!AppUtils.isValidJson(text)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(text);
            AdInfo info = new AdInfo();
            info.setPgName(jsonObject.optString("pgName"));
            info.setIcon(jsonObject.optString("icon"));
            info.setName(jsonObject.optString("name"));
            // The JSON keys differ from the field names here: adtxt, btntxt and trackinglink are
            // all lowercase. Renaming a key on either side breaks the mapping silently, because
            // optString then returns an empty string.
            info.setAdText(jsonObject.optString("adtxt"));
            info.setBtnText(jsonObject.optString("btntxt"));
            info.setTrackingLink(jsonObject.optString("trackinglink"));
            info.setWidth(jsonObject.optInt("width"));
            info.setHeight(jsonObject.optInt("height"));
            info.setUrl(jsonObject.optString("url"));
            info.setType(jsonObject.optInt("type"));
            info.setAdId(jsonObject.optInt("adId"));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPgName() {
        return pgName;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }
}
