/*
 * A title string with a flag saying whether it should be shown. The no-argument constructor gives
 * a null title and false.
 */
package com.quadato.rv.dsgame.bean;

public class TopicTitleBean {
    private String title;
    private boolean showTitle;

    public TopicTitleBean() {
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TopicTitleBean(String title, boolean showTitle) {
        this.title = title;
        this.showTitle = showTitle;
    }
}
