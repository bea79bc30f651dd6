/*
 * One tab description that Gson fills from JSON and that can be stored through LitePal, since it
 * extends LitePalSupport. The SerializedName annotations swap two keys: the JSON "id" goes to
 * staffId and the JSON "myId" goes to id. Code that needs the server's "id" should therefore read
 * getStaffId.
 */
package com.quadato.rv.dsgame.bean;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

public class TabData extends LitePalSupport {
    /**
     * Filled only from a "myId" key; a JSON object without that key leaves it at 0.
     */
    @SerializedName("myId")
    private int id;

    @SerializedName("id")
    private int staffId;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value, such as a String for a
     * string or a Double for a number. appName is handled the same way.
     */
    private Object appIcon;
    private Object appName;
    private int order;
    private String tabContent;
    private String tabIcon;
    private String tabName;
    private int tabType;
    private String topicType;
    /**
     * A long, kept the same way it is received, with no unit set by this class.
     */
    private long updateTime;

    public Object getAppIcon() {
        return appIcon;
    }

    public Object getAppName() {
        return appName;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getTabContent() {
        return tabContent;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public String getTopicType() {
        return topicType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAppIcon(Object appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(Object appName) {
        this.appName = appName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public void setTabContent(String tabContent) {
        this.tabContent = tabContent;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints id but not staffId, so the server's "id" value does not show in log output.
        return "TabData{" +
                "id=" + id +
                ", tabName='" + tabName + '\'' +
                ", tabIcon='" + tabIcon + '\'' +
                ", order=" + order +
                ", tabContent='" + tabContent + '\'' +
                ", tabType=" + tabType +
                ", updateTime=" + updateTime +
                ", appName=" + appName +
                ", appIcon=" + appIcon +
                ", topicType='" + topicType + '\'' +
                '}';
    }
}
