/*
 * Pairs an image string with a topic id string. The no-argument constructor leaves both null for
 * setters to fill.
 */
package com.quadato.rv.dsgame.bean;

public class TopicRecommandBean {
    private String image;
    private String topicId;

    public TopicRecommandBean() {
    }

    public String getImage() {
        return image;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public TopicRecommandBean(String image, String topicId) {
        this.image = image;
        this.topicId = topicId;
    }
}
