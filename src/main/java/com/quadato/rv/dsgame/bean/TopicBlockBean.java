/*
 * Mutable form of a topic content entry with setters for every field; link type and order can be
 * set but have no getters here.
 */
package com.quadato.rv.dsgame.bean;

/**
 * One game row of a topic page.
 */
public class TopicBlockBean {
    private String title;
    private String desc;
    private String image;
    private String link;
    private int linkType;
    private int order;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
