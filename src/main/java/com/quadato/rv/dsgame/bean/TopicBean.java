/*
 * Extends LitePalSupport so a fetched topic can be saved as a database row. topicId is the only
 * field with a setter. The page nests blocks, each with a key, a title and a showTitle flag. Each
 * block holds content entries with a title, description, image, link, link type and order.
 */
package com.quadato.rv.dsgame.bean;

import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * A topic page as the getTopic request returns it, also kept as the offline copy.
 */
public class TopicBean extends LitePalSupport {
    private String title;
    private String desc;
    private String imageUrl;
    private String bgColor;
    private String btnColor;
    private List<BlockListBean> blockList;
    /** The id this topic was fetched for, kept with the offline copy. */
    private String topicId;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public List<BlockListBean> getBlockList() {
        return blockList;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * The only setter on the page; every other field is read-only here.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * A block of the page: key GAME_DEFAULT (links are game packages) or TOPIC_DEFAULT (links are
     * topic ids).
     */
    public static class BlockListBean {
        private String key;
        private String title;
        private boolean showTitle;
        private List<BlockContentListBean> blockContentList;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public List<BlockContentListBean> getBlockContentList() {
            return blockContentList;
        }

        /**
         * Same fields as TopicBlockBean, but read-only.
         */
        public static class BlockContentListBean {
            private String title;
            private String desc;
            private String image;
            private String link;
            private int linkType;
            /**
             * Stored as given; nothing here sorts by it.
             */
            private int order;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }

            public int getLinkType() {
                return linkType;
            }

            public int getOrder() {
                return order;
            }
        }
    }
}
