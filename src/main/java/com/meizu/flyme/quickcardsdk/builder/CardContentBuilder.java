/*
 * Collects the content entries of one card in insertion order. Each nested class is an entry kind
 * that fixes or validates its type string in its constructor and then carries that kind's fields
 * through chained setters. CardViewBuilder hands the finished builder to its template composer
 * through addContent.
 */
package com.meizu.flyme.quickcardsdk.builder;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.ArrayList;
import java.util.List;

public class CardContentBuilder extends BaseBuilder {
    /**
     * Entries keep the order of addItem calls, and duplicates and nulls are not filtered out.
     */
    private List<EntityElement> items = new ArrayList<>();

    /**
     * One list row with text, icon, link, tag and badge fields. Every field stays null until its
     * setter runs.
     */
    public static class RowItemBuilder extends EntityElement {

        private String title;
        private String subtitle;
        private String iconUrl;
        private String actionUrl;
        private String tag;
        private String badge;

        /**
         * Only row_left, row_right and row_news are accepted after trimming, and the trimmed value
         * is stored, so " row_news " becomes "row_news". Any other value throws a
         * RuntimeException, and a null type throws from trim().
         */
        public RowItemBuilder(String type) {
            if ("row_left".equals(type.trim()) || "row_right".equals(type.trim()) || "row_news".equals(type.trim())) {
                setType(type.trim());
                return;
            }
            throw new RuntimeException("type input error");
        }


        public RowItemBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RowItemBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RowItemBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public RowItemBuilder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public RowItemBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RowItemBuilder setBadge(String badge) {
            this.badge = badge;
            return this;
        }

        public String getBadge() {
            return badge;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * A column or multi-row entry backed by a list of item models, with count as a separate value
     * supplied alongside the list.
     */
    public static class ColumnItemBuilder extends EntityElement {
        private List<CardItemModel> items;
        /**
         * Stays 0 unless setItemsWithCount sets it, because setItems alone leaves it unchanged.
         */
        private int count;

        /**
         * Accepts only the five listed column and multi-row types after trimming, and stores the
         * trimmed value; any other type throws a RuntimeException, and a null type throws from
         * trim().
         */
        public ColumnItemBuilder(String type) {
            if ("column_square".equals(type.trim()) || "column_rectangle".equals(type.trim()) || "column_well".equals(type.trim()) || "column_well2".equals(type.trim()) || "multi_row".equals(type.trim())) {
                setType(type.trim());
                return;
            }
            throw new RuntimeException("type input error");
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getItems.
         */
        public ColumnItemBuilder setItems(List<CardItemModel> items) {
            this.items = items;
            return this;
        }

        public List<CardItemModel> getItems() {
            return items;
        }

        public int getCount() {
            return count;
        }

        public ColumnItemBuilder setItemsWithCount(List<CardItemModel> items, int count) {
            this.items = items;
            this.count = count;
            return this;
        }

    }

    /**
     * An entry that embeds a whole card model, with its type always fixed to custom.
     */
    public static class CustomItemBuilder extends EntityElement {

        private QuickCardModel card;
        private int count;

        public CustomItemBuilder() {
            setType("custom");
        }

        public CustomItemBuilder setCard(QuickCardModel card) {
            this.card = card;
            return this;
        }

        public int getCount() {
            return count;
        }

        public QuickCardModel getCard() {
            return card;
        }

        /**
         * There is no range check, so zero or negative counts are stored as given.
         */
        public CustomItemBuilder setCount(int count) {
            this.count = count;
            return this;
        }
    }

    /**
     * A single image entry with an image address and a link address. Its type is always image.
     */
    public static class ImageItemBuilder extends EntityElement {

        private String imageUrl;
        private String linkUrl;

        public ImageItemBuilder() {
            setType("image");
        }

        public ImageItemBuilder setImageUrl(String url) {
            imageUrl = url;
            return this;
        }

        public ImageItemBuilder setLinkUrl(String url) {
            linkUrl = url;
            return this;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }


    /**
     * The entry is appended without checks, and this builder is returned so calls can be chained.
     */
    public CardContentBuilder addItem(EntityElement item) {
        items.add(item);
        return this;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change this builder's content.
     */
    public List<EntityElement> getItems() {
        return items;
    }
}
