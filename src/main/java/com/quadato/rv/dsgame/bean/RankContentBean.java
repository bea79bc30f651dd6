/*
 * A plain mutable holder for one ranked game entry, with a getter and setter per field and no
 * validation. Unset strings stay null and unset counts stay 0.
 */
package com.quadato.rv.dsgame.bean;

public class RankContentBean {
    private String iconUrl;
    private String name;
    private String packageName;
    /**
     * Stays 0 when never set, so a zero cannot be told apart from a missing value.
     */
    private int playCount;
    /**
     * A plain int, defaulting to 0 like playCount.
     */
    private int rpkId;
    private String simpleDesc;
    private String type;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getRpkId() {
        return rpkId;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public String getType() {
        return type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setRpkId(int rpkId) {
        this.rpkId = rpkId;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
