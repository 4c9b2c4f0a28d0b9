/*
 * A plain holder for one ad source's settings, filled through its setters. The fields are
 * package-private, so only code in this package reads them.
 */
package com.rallatro.smtadlibrary.model;

/**
 * One ad source: its platform, app id, weight and unit-id lists (each a JSON array string).
 */
public class AdConfig {
    String appId;
    String platform;
    int weight;
    /**
     * Each unit-id field holds a JSON array as text, which AppUtils.jsonToStringList can turn into
     * a list, giving null when the text is no array.
     */
    String firstUnitIds;
    String secondUnitIds;
    String thirdUnitIds;
    String extraUnitIds;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setFirstUnitIds(String firstUnitIds) {
        this.firstUnitIds = firstUnitIds;
    }

    public void setSecondUnitIds(String secondUnitIds) {
        this.secondUnitIds = secondUnitIds;
    }

    public void setThirdUnitIds(String thirdUnitIds) {
        this.thirdUnitIds = thirdUnitIds;
    }

    public void setExtraUnitIds(String extraUnitIds) {
        this.extraUnitIds = extraUnitIds;
    }
}
