/*
 * Holds the look of a quick card: the theme colour, the title icon, layout resource IDs for the
 * header, entity rows and footer, container shape and sizes, and the footer button colours. A
 * CardConfig comes either straight from a CardCustomType or from the nested Builder. In the first
 * case CardCustomHelper fills in the customisation, then a private colour step tints the theme,
 * icon and button for the two Flyme types. In the second case build() copies every builder field
 * into a fresh CardConfig. Many defaults are read from resources through QuickCardManager's
 * context when an instance is created, so that context must be set before either class is
 * instantiated. The title icon and its colour are linked: setting the colour replaces the icon
 * with a new rounded drawable.
 */
package com.meizu.flyme.quickcardsdk.config;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;

/**
 * 设置卡片样式
 */

public class CardConfig {

    //---------------------------------------标题配置---------------------------------------

    private int accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//自定义主题色
    /**
     * Resource ID kept alongside titleIcon; nothing in this class derives one from the other, so
     * both travel independently into built configs.
     */
    private int titleIconRes = R.drawable.bg_blue_corner;//标题图标资源ID
    /**
     * Starts null and is set either directly or by setTitleIconColor, which replaces it with a
     * rounded GradientDrawable. After the Flyme constructor paths it therefore holds a drawable in
     * the accent colour.
     */
    private Drawable titleIcon;//标题图标
    /**
     * Only the stored colour value; the matching drawable is not created here, so titleIcon stays
     * null until setTitleIconColor runs.
     */
    private int titleIconColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//标题图标颜色
    private int slide_slip_gradient_bg = R.drawable.bg_gray_gradient;//标题右侧滑动渐变色背景
    /**
     * Stays null unless a size is set or one of the two Flyme types reaches setAccentColor, which
     * stores x 56 and y 26; callers reading it must handle null.
     */
    private Point btnSize;//按钮尺寸默认不用设置
    private String btnActionName;//标题右侧按钮点击行为名称

    /**
     * Colour of the right-hand title text. setAccentColor never touches it, so it stays blue even
     * when the game-center type switches the accent to tomato.
     */
    private int titleRightColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
    //刷新卡片按钮
    private boolean showTitleRight = false;
    /**
     * Default text for configs made by this class's constructors; build() overwrites it with
     * whatever the builder holds.
     */
    private String titleRightTxt = "换一换";
    /**
     * Plain int with default 0; no value is validated here.
     */
    private int titleRightType = 0;//自定义类型

    //---------------------------------------布局视图---------------------------------------
    //头部视图
    private int header_view = R.layout.header_view;
    /**
     * These layout fields hold plain R.layout ints; setters accept any int and nothing here checks
     * that it names a layout.
     */
    private int normal_header_view = R.layout.header_meizu_normal_view;
    //entity视图
    private int entity_row_item_image_left_view = R.layout.entity_row_item_image_left_view;
    private int entity_row_item_image_right_view = R.layout.entity_row_item_image_right_view;
    private int entity_column_square_item_view = R.layout.entity_column_square_item_view;
    private int entity_column_rectangle_item_view = R.layout.entity_column_rectangle_item_view;
    private int entity_image_item_view = R.layout.entity_image_item_view;

    /**
     * Layout used for the footer area; its size comes from card_footer_width and
     * card_footer_height below.
     */
    private int footer_item_view = R.layout.footer_item_view;

    //-------------------------卡片容器背景-------------------------
    private int card_container_bg = R.drawable.template_container_bg;

    //---------------------------------------卡片头部区设置---------------------------------------

    //是否显示游戏卡片标题头
    private boolean show_game_card_header = true;
    //是否显示默认卡片标题头
    private boolean show_normal_card_header = false;

    //---------------------------------------卡片容器设置---------------------------------------
    //卡片容器形状和尺寸
    private int card_container_shape = SHAPE_ROUND_RECTANGLE;
    /**
     * Resolved once to whole pixels when the object is created. A later configuration change does
     * not update it unless the setter is called again.
     */
    private int card_container_width = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width);//卡片容器宽度
    /**
     * Height and width fields may hold the negative LayoutParams sentinels (WRAP_CONTENT is -2,
     * MATCH_PARENT is -1) as well as real pixel sizes, so code reading them must not treat them as
     * plain lengths.
     */
    private int card_container_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片容器高度
    /**
     * Single padding value in pixels, read from the card_container_padding dimension at
     * construction.
     */
    private int card_container_padding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding);//卡片容器内边距

    private int card_entity_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片实体宽度
    private int card_entity_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片实体高度

    private int card_footer_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片底部区域宽度
    /**
     * Footer height is a fixed pixel size from resources, unlike the entity height, which defaults
     * to WRAP_CONTENT.
     */
    private int card_footer_height = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height);//卡片底部区域高度

    //卡片img背景色
    private Drawable card_image_placeholder_bg = null;


    //---------------------------------------卡片主体设置---------------------------------------
    //卡片实体间分割线配置
    private int entity_footer_split_line = R.layout.divide_row_line;


    //---------------------------------------底部栏设置---------------------------------------
    //底部栏的按钮配置

    //-------------------------按钮配置-------------------------
    private int bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color);//按钮背景颜色 十六进制（主题色）
    /**
     * Stays white for the default and game-center cases; only the app-center branch of
     * setAccentColor changes it.
     */
    private int txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.white);//按钮文字颜色 十六进制


    //定制卡片类型
    private CardCustomType cardCustomType;


    /**
     * Builds a config for one customisation type. The helper runs first and the colour step
     * second, so for the two Flyme types the accent, button colours, icon and button size set in
     * setAccentColor are the final values.
     */
    public CardConfig(CardCustomType cardCustomType) {
        this.cardCustomType = cardCustomType;
        // Lets CardCustomHelper adjust this instance for the given type; it receives the partly
        // built object, with field initializers already run.
        CardCustomHelper.getInstance().setCardCustom(this, this.cardCustomType);
        // Must come after the helper call so these theme colours are not overwritten by it.
        this.setAccentColor(this.cardCustomType);//改变主题色，改变icon颜色
    }

    /**
     * Private overload taking a type rather than a colour. Types other than the two Flyme ones
     * change nothing, leaving the blue accent, firebrick button, null icon and null btnSize.
     */
    private void setAccentColor(CardCustomType cardCustomType) {
        if (cardCustomType == CardCustomType.FLYME_GAMECENTER) {
            // Game center: the accent becomes tomato and the button background copies it, while
            // the button text keeps its white default.
            accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color);
            bg_btn_color = accentColor;
            // Goes through the setter so titleIcon is regenerated as a rounded drawable in the new
            // accent colour.
            setTitleIconColor(accentColor);
            // Same x 56 and y 26 as the app-center branch; the units are not stated here.
            btnSize = new Point(56, 26);
        } else if (cardCustomType == CardCustomType.FLYME_APPCENTER) {
            accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
            // App center: the button gets a light blue background with blue text instead of a
            // solid accent fill.
            bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_light_color);
            txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
            // Rebuilds titleIcon in blue, replacing any drawable the helper may have set before
            // this step.
            setTitleIconColor(accentColor);
            btnSize = new Point(56, 26);
        }
    }

    /**
     * Returns the stored theme colour; it is not recomputed from cardCustomType.
     */
    public int getAccentColor() {
        return accentColor;
    }

    /**
     * Stores the colour only. Unlike the private overload it does not recolour the title icon or
     * button; call setTitleIconColor and setBg_btn_color as well to keep them in step.
     */
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * 形状类型：1：圆角；2：直角
     */
    public static final int SHAPE_ROUND_RECTANGLE = 1;
    /**
     * The shape field initializer above can refer to SHAPE_ROUND_RECTANGLE before this declaration
     * because these are compile-time constants.
     */
    public static final int SHAPE_RECTANGLE = 2;

    /**
     * Runs only the field initializers: cardCustomType stays null and neither the helper nor the
     * colour step runs. Builder.build() relies on this and then overwrites every field.
     */
    public CardConfig() {

    }

    /**
     * Null for configs made with the no-arg constructor unless set later; build() copies the
     * builder's type in.
     */
    public CardCustomType getCardCustomType() {
        return cardCustomType;
    }

    /**
     * Re-runs the helper for the new type but not the private colour step, so the accent, button
     * colours and btnSize left by the previous type stay in place.
     */
    public void setCardCustomType(CardCustomType cardCustomType) {
        this.cardCustomType = cardCustomType;
        CardCustomHelper.getInstance().setCardCustom(this, this.cardCustomType);
    }

    public int getTitleIconRes() {
        return titleIconRes;
    }

    /**
     * May be null when the config was made without a Flyme type and no icon or icon colour was
     * set.
     */
    public Drawable getTitleIcon() {
        return titleIcon;
    }

    public int getTitleIconColor() {
        return titleIconColor;
    }

    public void setTitleIconRes(int titleIconRes) {
        this.titleIconRes = titleIconRes;
    }

    /**
     * A drawable set here is discarded by any later setTitleIconColor call, so set the icon after
     * the colour if both are needed.
     */
    public void setTitleIcon(Drawable titleIcon) {
        this.titleIcon = titleIcon;
    }

    /**
     * Stores the colour and, as a side effect, always replaces titleIcon with a new rounded
     * drawable filled with that colour.
     */
    public void setTitleIconColor(int titleIconColor) {
        this.titleIconColor = titleIconColor;
        // A fresh drawable each call, so any view already holding the old drawable object keeps
        // the old colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // getDimension returns the radius in pixels as a float, which setCornerRadius takes
        // directly.
        gradientDrawable.setCornerRadius(QuickCardManager.getInstance().getContext().getResources().getDimension(R.dimen.title_icon_corner_dimen));
        gradientDrawable.setColor(this.titleIconColor);
        titleIcon = gradientDrawable;
    }

    public int getSlide_slip_gradient_bg() {
        return slide_slip_gradient_bg;
    }

    public void setSlide_slip_gradient_bg(int slide_slip_gradient_bg) {
        this.slide_slip_gradient_bg = slide_slip_gradient_bg;
    }

    /**
     * Returns the stored Point object itself; changing its x or y changes this config too.
     */
    public Point getBtnSize() {
        return btnSize;
    }

    /**
     * Accepts null, which restores the unset state used by non-Flyme types.
     */
    public void setBtnSize(Point btnSize) {
        this.btnSize = btnSize;
    }

    public String getBtnActionName() {
        return btnActionName;
    }

    public void setBtnActionName(String btnActionName) {
        this.btnActionName = btnActionName;
    }

    public int getHeader_view() {
        return header_view;
    }

    public void setHeader_view(int header_view) {
        this.header_view = header_view;
    }

    public int getNormal_header_view() {
        return normal_header_view;
    }

    public void setNormal_header_view(int normal_header_view) {
        this.normal_header_view = normal_header_view;
    }

    public int getEntity_row_item_image_left_view() {
        return entity_row_item_image_left_view;
    }

    public void setEntity_row_item_image_left_view(int entity_row_item_image_left_view) {
        this.entity_row_item_image_left_view = entity_row_item_image_left_view;
    }

    public int getEntity_row_item_image_right_view() {
        return entity_row_item_image_right_view;
    }

    public void setEntity_row_item_image_right_view(int entity_row_item_image_right_view) {
        this.entity_row_item_image_right_view = entity_row_item_image_right_view;
    }

    public int getEntity_column_square_item_view() {
        return entity_column_square_item_view;
    }

    public void setEntity_column_square_item_view(int entity_column_square_item_view) {
        this.entity_column_square_item_view = entity_column_square_item_view;
    }

    public int getEntity_column_rectangle_item_view() {
        return entity_column_rectangle_item_view;
    }

    public void setEntity_column_rectangle_item_view(int entity_column_rectangle_item_view) {
        this.entity_column_rectangle_item_view = entity_column_rectangle_item_view;
    }

    public int getEntity_image_item_view() {
        return entity_image_item_view;
    }

    public void setEntity_image_item_view(int entity_image_item_view) {
        this.entity_image_item_view = entity_image_item_view;
    }

    public int getFooter_item_view() {
        return footer_item_view;
    }

    public void setFooter_item_view(int footer_item_view) {
        this.footer_item_view = footer_item_view;
    }

    public boolean isShow_game_card_header() {
        return show_game_card_header;
    }

    public void setShow_game_card_header(boolean show_game_card_header) {
        this.show_game_card_header = show_game_card_header;
    }

    public boolean isShow_normal_card_header() {
        return show_normal_card_header;
    }

    public void setShow_normal_card_header(boolean show_normal_card_header) {
        this.show_normal_card_header = show_normal_card_header;
    }

    public int getCard_container_bg() {
        return card_container_bg;
    }

    public void setCard_container_bg(int card_container_bg) {
        this.card_container_bg = card_container_bg;
    }

    public int getCard_container_shape() {
        return card_container_shape;
    }

    /**
     * Accepts any int; only SHAPE_ROUND_RECTANGLE (1) and SHAPE_RECTANGLE (2) are named here.
     */
    public void setCard_container_shape(int card_container_shape) {
        this.card_container_shape = card_container_shape;
    }

    public int getCard_container_width() {
        return card_container_width;
    }

    /**
     * Expects pixels or a LayoutParams sentinel; no conversion from dp happens here.
     */
    public void setCard_container_width(int card_container_width) {
        this.card_container_width = card_container_width;
    }

    public int getCard_container_height() {
        return card_container_height;
    }

    /**
     * Default is WRAP_CONTENT, so a pixel value here switches the container to a fixed height.
     */
    public void setCard_container_height(int card_container_height) {
        this.card_container_height = card_container_height;
    }

    public int getCard_container_padding() {
        return card_container_padding;
    }

    public void setCard_container_padding(int card_container_padding) {
        this.card_container_padding = card_container_padding;
    }

    public int getCard_entity_width() {
        return card_entity_width;
    }

    public void setCard_entity_width(int card_entity_width) {
        this.card_entity_width = card_entity_width;
    }

    public int getCard_entity_height() {
        return card_entity_height;
    }

    public void setCard_entity_height(int card_entity_height) {
        this.card_entity_height = card_entity_height;
    }

    public int getCard_footer_width() {
        return card_footer_width;
    }

    public void setCard_footer_width(int card_footer_width) {
        this.card_footer_width = card_footer_width;
    }

    public int getCard_footer_height() {
        return card_footer_height;
    }

    public void setCard_footer_height(int card_footer_height) {
        this.card_footer_height = card_footer_height;
    }

    public int getEntity_footer_split_line() {
        return entity_footer_split_line;
    }

    public void setEntity_footer_split_line(int entity_footer_split_line) {
        this.entity_footer_split_line = entity_footer_split_line;
    }

    public Drawable getCard_image_placeholder_bg() {
        return card_image_placeholder_bg;
    }

    /**
     * Null is the default and is stored as given.
     */
    public void setCard_image_placeholder_bg(Drawable card_image_placeholder_bg) {
        this.card_image_placeholder_bg = card_image_placeholder_bg;
    }

    public int getBg_btn_color() {
        return bg_btn_color;
    }

    /**
     * Independent of accentColor; after a manual accent change the button keeps its old colour
     * until this is called.
     */
    public void setBg_btn_color(int bg_btn_color) {
        this.bg_btn_color = bg_btn_color;
    }

    public int getTxt_btn_color() {
        return txt_btn_color;
    }

    public void setTxt_btn_color(int txt_btn_color) {
        this.txt_btn_color = txt_btn_color;
    }

    public boolean isShowTitleRight() {
        return showTitleRight;
    }

    /**
     * Defaults to false, so the right-hand title element is off unless enabled.
     */
    public void setShowTitleRight(boolean showTitleRight) {
        this.showTitleRight = showTitleRight;
    }

    public int getTitleRightColor() {
        return titleRightColor;
    }

    public void setTitleRightColor(int titleRightColor) {
        this.titleRightColor = titleRightColor;
    }

    public String getTitleRightTxt() {
        return titleRightTxt;
    }

    /**
     * Stored as given; null is not replaced by the default text.
     */
    public void setTitleRightTxt(String titleRightTxt) {
        this.titleRightTxt = titleRightTxt;
    }

    public int getTitleRightType() {
        return titleRightType;
    }

    /**
     * No range check; the default is 0.
     */
    public void setTitleRightType(int titleRightType) {
        this.titleRightType = titleRightType;
    }

    //builder类
    public static class Builder {
        /**
         * Same values as the outer SHAPE constants, so either pair can be passed to
         * card_container_shape.
         */
        public static final int SHAPE_ROUND_RECTANGLE = 1;
        public static final int SHAPE_RECTANGLE = 2;
        /**
         * Evaluated at construction and then overwritten by the constructor argument, so the
         * helper's default type is only held briefly.
         */
        private CardCustomType cardCustomType = CardCustomHelper.getInstance().getDefaultCardCustom();
        /**
         * The constructor assigns this and the other resource-based defaults, so they match the
         * outer class's defaults.
         */
        private int accentColor;//自定义主题色
        private int titleIconRes;//标题图标资源ID
        private Drawable titleIcon;//标题图标
        private int titleIconColor;//标题图标颜色
        private int slide_slip_gradient_bg;//标题右侧滑动渐变色背景
        /**
         * Null unless a Flyme type reaches setAccentColor or btnSize() is called.
         */
        private Point btnSize;//按钮尺寸默认不用设置
        private String btnActionName;//标题右侧按钮点击行为名称

        private int header_view;
        private int normal_header_view;
        //entity视图
        private int entity_row_item_image_left_view;
        private int entity_row_item_image_right_view;
        private int entity_column_square_item_view;
        private int entity_column_rectangle_item_view;
        private int entity_image_item_view;

        private int footer_item_view;

        //-------------------------卡片容器背景-------------------------
        private int card_container_bg;

        //---------------------------------------卡片头部区设置---------------------------------------

        //是否显示游戏卡片标题头
        private boolean show_game_card_header = true;
        //是否显示默认卡片标题头
        private boolean show_normal_card_header = false;

        //---------------------------------------卡片容器设置---------------------------------------
        //卡片容器形状和尺寸
        private int card_container_shape = SHAPE_ROUND_RECTANGLE;
        /**
         * Resolved to pixels here and again in the constructor, with the same resource and the
         * same result.
         */
        private int card_container_width = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width);//卡片容器宽度
        private int card_container_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片容器高度
        private int card_container_padding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding);//卡片容器内边距

        private int card_entity_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片实体宽度
        private int card_entity_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片实体高度

        private int card_footer_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片底部区域宽度
        /**
         * Fixed pixel height from resources, as in the outer class.
         */
        private int card_footer_height = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height);//卡片底部区域高度

        //---------------------------------------卡片主体设置---------------------------------------
        //卡片实体间分割线配置
        private int entity_footer_split_line = R.layout.divide_row_line;

        //---------------------------------------底部栏设置---------------------------------------
        //底部栏的按钮配置

        //-------------------------按钮配置-------------------------
        private int bg_btn_color;//按钮背景颜色

        /**
         * Assigned white in the constructor; the app-center branch changes it to blue.
         */
        private int txt_btn_color;

        /**
         * Null default, copied as is by build().
         */
        private Drawable card_image_placeholder_bg = null;

        private int titleRightColor;
        private boolean showTitleRight = false;
        /**
         * Not assigned in the constructor, so it stays null until titleRightTxt() is called, and
         * build() copies that value over the outer default.
         */
        private String titleRightTxt;
        private int titleRightType = 0;//自定义类型

        /**
         * Fills the same defaults as the outer class, then applies the type. Here the colour step
         * runs before the helper, the reverse of the CardConfig constructor, so the helper's
         * builder hook gets the last word on any field both touch.
         */
        public Builder(CardCustomType cardCustomType) {
            // Needs QuickCardManager's context, as the outer field initializers do; constructing a
            // Builder first does not avoid that.
            this.accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//自定义主题色
            this.titleIconRes = R.drawable.bg_blue_corner;//标题图标资源ID
            this.titleIconColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//标题图标颜色
            this.slide_slip_gradient_bg = R.drawable.bg_gray_gradient;//标题右侧滑动渐变色背景

            this.header_view = R.layout.header_view;
            this.normal_header_view = R.layout.header_meizu_normal_view;
            //entity视图
            this.entity_row_item_image_left_view = R.layout.entity_row_item_image_left_view;
            this.entity_row_item_image_right_view = R.layout.entity_row_item_image_right_view;
            this.entity_column_square_item_view = R.layout.entity_column_square_item_view;
            this.entity_column_rectangle_item_view = R.layout.entity_column_rectangle_item_view;
            this.entity_image_item_view = R.layout.entity_image_item_view;

            this.footer_item_view = R.layout.footer_item_view;

            //-------------------------卡片容器背景-------------------------
            this.card_container_bg = R.drawable.template_container_bg;

            //---------------------------------------卡片头部区设置---------------------------------------

            //是否显示游戏卡片标题头
            this.show_game_card_header = true;
            //是否显示默认卡片标题头
            this.show_normal_card_header = false;

            //---------------------------------------卡片容器设置---------------------------------------
            //卡片容器形状和尺寸
            this.card_container_shape = SHAPE_ROUND_RECTANGLE;
            this.card_container_width = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.template_container_width);//卡片容器宽度
            this.card_container_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片容器高度
            this.card_container_padding = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_container_padding);//卡片容器内边距

            this.card_entity_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片实体宽度
            this.card_entity_height = ViewGroup.LayoutParams.WRAP_CONTENT;//卡片实体高度

            this.card_footer_width = ViewGroup.LayoutParams.MATCH_PARENT;//卡片底部区域宽度
            this.card_footer_height = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.footer_container_height);//卡片底部区域高度

            //---------------------------------------卡片主体设置---------------------------------------
            //卡片实体间分割线配置
            this.entity_footer_split_line = R.layout.divide_row_line;

            //---------------------------------------底部栏设置---------------------------------------
            this.bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.firebrick_color);//按钮背景颜色 十六进制（主题色）
            this.txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.white);//按钮文字颜色 十六进制

            this.titleRightColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);//标题右侧文字颜色
            this.showTitleRight = false;
            this.titleRightType = 0;

            // Assigned only after the defaults so the following two calls see the requested type.
            this.cardCustomType = cardCustomType;
            // Tints accent, button and icon for the Flyme types before the helper runs.
            this.setAccentColor(this, this.cardCustomType);
            // Passes the builder itself so the helper can call the fluent setters or change fields
            // before build().
            CardCustomHelper.getInstance().setCardCustomBuilder(this, this.cardCustomType);
        }

        /**
         * The builder argument is always this when called from the constructor, so writing btnSize
         * through this and the rest through builder touches one object.
         */
        private void setAccentColor(Builder builder, CardCustomType cardCustomType) {
            if (cardCustomType == CardCustomType.FLYME_GAMECENTER) {
                builder.accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.tomato_color);
                // Game center: the button background equals the tomato accent, and the text keeps
                // white.
                builder.bg_btn_color = builder.accentColor;
                // Goes through the fluent setter so titleIcon becomes a rounded drawable in the
                // accent colour.
                builder.titleIconColor(builder.accentColor);
                this.btnSize = new Point(56, 26);
            } else if (cardCustomType == CardCustomType.FLYME_APPCENTER) {
                builder.accentColor = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
                // App center: light blue button with blue text, and the accent stays blue.
                builder.bg_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_light_color);
                builder.txt_btn_color = QuickCardManager.getInstance().getContext().getResources().getColor(R.color.blue_color);
                builder.titleIconColor(builder.accentColor);
                // Same x 56 and y 26 as the game-center branch.
                this.btnSize = new Point(56, 26);
            }
        }

        /**
         * The resource ID alone; it does not rebuild titleIcon.
         */
        public Builder titleIconRes(int titleIconRes) {
            this.titleIconRes = titleIconRes;
            return this;
        }

        /**
         * Replaces the drawable made for Flyme types in the constructor. A later titleIconColor()
         * call replaces this one in turn, so order the calls accordingly.
         */
        public Builder titleIcon(Drawable titleIcon) {
            this.titleIcon = titleIcon;
            return this;
        }

        /**
         * Stores the colour and rebuilds titleIcon as a rounded GradientDrawable, discarding any
         * drawable given to titleIcon() before.
         */
        public Builder titleIconColor(int titleIconColor) {
            this.titleIconColor = titleIconColor;

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(QuickCardManager.getInstance().getContext().getResources().getDimension(R.dimen.title_icon_corner_dimen));
            gradientDrawable.setColor(this.titleIconColor);
            // The new drawable is what build() hands to the config; build() itself never
            // regenerates it.
            titleIcon = gradientDrawable;

            return this;
        }

        public Builder slide_slip_gradient_bg(int slide_slip_gradient_bg) {
            this.slide_slip_gradient_bg = slide_slip_gradient_bg;
            return this;
        }

        /**
         * The Point is stored by reference and later shared with the built config.
         */
        public Builder btnSize(Point btnSize) {
            this.btnSize = btnSize;
            return this;
        }

        public Builder btnActionName(String btnActionName) {
            this.btnActionName = btnActionName;
            return this;
        }

        public Builder header_view(int header_view) {
            this.header_view = header_view;
            return this;
        }

        public Builder normal_header_view(int normal_header_view) {
            this.normal_header_view = normal_header_view;
            return this;
        }

        public Builder entity_row_item_image_left_view(int entity_row_item_image_left_view) {
            this.entity_row_item_image_left_view = entity_row_item_image_left_view;
            return this;
        }

        public Builder entity_row_item_image_right_view(int entity_row_item_image_right_view) {
            this.entity_row_item_image_right_view = entity_row_item_image_right_view;
            return this;
        }

        public Builder entity_column_square_item_view(int entity_column_square_item_view) {
            this.entity_column_square_item_view = entity_column_square_item_view;
            return this;
        }

        public Builder entity_column_rectangle_item_view(int entity_column_rectangle_item_view) {
            this.entity_column_rectangle_item_view = entity_column_rectangle_item_view;
            return this;
        }

        public Builder entity_image_item_view(int entity_image_item_view) {
            this.entity_image_item_view = entity_image_item_view;
            return this;
        }

        public Builder footer_item_view(int footer_item_view) {
            this.footer_item_view = footer_item_view;
            return this;
        }

        /**
         * The two header flags are independent booleans; nothing here stops both being true or
         * both false.
         */
        public Builder show_game_card_header(boolean show_game_card_header) {
            this.show_game_card_header = show_game_card_header;
            return this;
        }

        public Builder show_normal_card_header(boolean show_normal_card_header) {
            this.show_normal_card_header = show_normal_card_header;
            return this;
        }

        public Builder card_container_bg(int card_container_bg) {
            this.card_container_bg = card_container_bg;
            return this;
        }

        /**
         * Accepts any int; 1 and 2 are the named shapes.
         */
        public Builder card_container_shape(int card_container_shape) {
            this.card_container_shape = card_container_shape;
            return this;
        }

        /**
         * Pixels or a LayoutParams sentinel such as MATCH_PARENT (-1).
         */
        public Builder card_container_width(int card_container_width) {
            this.card_container_width = card_container_width;
            return this;
        }

        public Builder card_container_height(int card_container_height) {
            this.card_container_height = card_container_height;
            return this;
        }

        public Builder card_container_padding(int card_container_padding) {
            this.card_container_padding = card_container_padding;
            return this;
        }

        public Builder card_entity_width(int card_entity_width) {
            this.card_entity_width = card_entity_width;
            return this;
        }

        public Builder card_entity_height(int card_entity_height) {
            this.card_entity_height = card_entity_height;
            return this;
        }

        public Builder card_footer_width(int card_footer_width) {
            this.card_footer_width = card_footer_width;
            return this;
        }

        public Builder card_footer_height(int card_footer_height) {
            this.card_footer_height = card_footer_height;
            return this;
        }

        public Builder entity_footer_split_line(int entity_footer_split_line) {
            this.entity_footer_split_line = entity_footer_split_line;
            return this;
        }


        //主题色
        public Builder accentColor(int accentColor) {
            // Stores the theme colour only; the icon and button colours keep their values, as with
            // the outer setAccentColor(int).
            this.accentColor = accentColor;
            return this;
        }

        /**
         * Overrides the colour chosen by the Flyme branches when called after construction.
         */
        public Builder bg_btn_color(int bg_btn_color) {
            this.bg_btn_color = bg_btn_color;
            return this;
        }

        public Builder txt_btn_color(int txt_btn_color) {
            this.txt_btn_color = txt_btn_color;
            return this;
        }

        /**
         * Null is allowed and is the default.
         */
        public Builder card_image_placeholder_bg(Drawable card_image_placeholder_bg) {
            this.card_image_placeholder_bg = card_image_placeholder_bg;
            return this;
        }

        public Builder showTitleRight(boolean showTitleRight) {
            this.showTitleRight = showTitleRight;
            return this;
        }

        public Builder titleRightColor(int titleRightColor) {
            this.titleRightColor = titleRightColor;
            return this;
        }

        public Builder titleRightTxt(String titleRightTxt) {
            this.titleRightTxt = titleRightTxt;
            return this;
        }

        /**
         * No range check; build() copies the value as given.
         */
        public Builder titleRightType(int titleRightType) {
            this.titleRightType = titleRightType;
            return this;
        }

        //完成build
        public CardConfig build() {
            //把参数传递到CardConfig
            CardConfig cardConfig = new CardConfig();
            // new CardConfig() has just run every outer field initializer, including the resource
            // lookups. Each assignment then overwrites the result directly, skipping setter side
            // effects, so no icon drawable is regenerated.
            cardConfig.cardCustomType = this.cardCustomType;
            cardConfig.accentColor = this.accentColor;
            cardConfig.titleIconRes = this.titleIconRes;
            // Copies the drawable reference, so the builder and the config share one drawable
            // object.
            cardConfig.titleIcon = this.titleIcon;
            cardConfig.titleIconColor = this.titleIconColor;
            cardConfig.slide_slip_gradient_bg = this.slide_slip_gradient_bg;
            // Shares the same Point object with the builder; building twice yields configs that
            // share it too.
            cardConfig.btnSize = this.btnSize;
            cardConfig.btnActionName = this.btnActionName;
            cardConfig.header_view = this.header_view;
            cardConfig.normal_header_view = this.normal_header_view;
            cardConfig.entity_row_item_image_left_view = this.entity_row_item_image_left_view;
            cardConfig.entity_row_item_image_right_view = this.entity_row_item_image_right_view;
            cardConfig.entity_column_square_item_view = this.entity_column_square_item_view;
            cardConfig.entity_column_rectangle_item_view = this.entity_column_rectangle_item_view;
            cardConfig.entity_image_item_view = this.entity_image_item_view;
            cardConfig.footer_item_view = this.footer_item_view;

            cardConfig.card_container_bg = this.card_container_bg;
            cardConfig.show_game_card_header = this.show_game_card_header;
            cardConfig.show_normal_card_header = this.show_normal_card_header;
            cardConfig.card_container_shape = this.card_container_shape;
            cardConfig.card_container_width = this.card_container_width;
            cardConfig.card_container_height = this.card_container_height;
            cardConfig.card_container_padding = this.card_container_padding;
            cardConfig.card_entity_width = this.card_entity_width;
            cardConfig.card_entity_height = this.card_entity_height;
            cardConfig.card_footer_width = this.card_footer_width;
            cardConfig.card_footer_height = this.card_footer_height;
            cardConfig.entity_footer_split_line = this.entity_footer_split_line;
            // Reference copy; null passes through unchanged.
            cardConfig.card_image_placeholder_bg = this.card_image_placeholder_bg;
            cardConfig.bg_btn_color = this.bg_btn_color;
            cardConfig.txt_btn_color = this.txt_btn_color;
            cardConfig.showTitleRight = this.showTitleRight;
            cardConfig.titleRightColor = this.titleRightColor;
            // Copies the builder's text, which is null unless titleRightTxt() was called.
            cardConfig.titleRightTxt = this.titleRightTxt;
            cardConfig.titleRightType = this.titleRightType;
            // The builder remains usable; each build() returns a new config with the builder's
            // current values.
            return cardConfig;
        }
    }
}
