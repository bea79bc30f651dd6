/*
 * One row of the topic list. type says which of the block, the recommendation list or the title
 * applies, and the other fields may stay null. The fields are package-private and are set through
 * setters, with no constructor that fills them.
 */
package com.quadato.rv.dsgame.bean;

import java.util.List;

public class TopicDataInfo {

    TopicBlockBean topicBlockBean;
    List<TopicRecommandBean> topicRecommandBeans;
    TopicTitleBean topicTitleBean;
    /**
     * Stays -1 until setType is called.
     */
    public int type = -1;

    public TopicBlockBean getTopicBlockBean() {
        return topicBlockBean;
    }

    public List<TopicRecommandBean> getTopicRecommandBeans() {
        return topicRecommandBeans;
    }

    public TopicTitleBean getTopicTitleBean() {
        return topicTitleBean;
    }

    public int getType() {
        return type;
    }

    public void setTopicBlockBean(TopicBlockBean topicBlockBean) {
        this.topicBlockBean = topicBlockBean;
    }

    public void setTopicRecommandBeans(List<TopicRecommandBean> topicRecommandBeans) {
        this.topicRecommandBeans = topicRecommandBeans;
    }

    public void setTopicTitleBean(TopicTitleBean topicTitleBean) {
        this.topicTitleBean = topicTitleBean;
    }

    public void setType(int type) {
        this.type = type;
    }
}
