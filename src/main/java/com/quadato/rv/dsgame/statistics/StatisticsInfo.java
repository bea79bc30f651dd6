/*
 * Holds constant strings for usage statistics, grouped by screen into nested interfaces. The
 * ACTION_ values are event names, the PROPERTY_ values are keys for an event's property map, and
 * PAGE_NAME gives a screen name. Interface fields are implicitly public static final, so each
 * value is a compile-time constant.
 */
package com.quadato.rv.dsgame.statistics;

public class StatisticsInfo {

    /*******************************************************************************************
     * =============================================================================== Action List
     * ===============================================================================
     *******************************************************************************************/

    public interface MainActivityAction {
        /**
         * If passed as pageName to UsageStatsHelper's reporting methods, this is reported as
         * main_activity because its first letter is uppercase.
         */
        String PAGE_NAME = "MainActivity";
        // 游戏中心启动打点
        String ACTION_GAMECENTER_START = "action_gamecenter_start";

        //mainActivity传递而来的打点信息
        String PROPERTY_SOURCE_CHAIN = "property_source_chain";
        //底部tab栏点击
        String ACTION_BOTTOMBAR_GAME_CLICK = "bottombar_game_click";
        //打开的tab表名
        String PROPERTY_TABID = "tabid";
    }

    public interface TopicAction {
        /**
         * Each of these three events shares the property keys declared below in this interface.
         */
        String ACTION_EXPOSURE1_TOPIC_SHOW = "exposure1_topic_show";
        String ACTION_EXPOSURE1_GAME_SHOW = "exposure1_game_show";
        String ACTION_EXPOSURE1_GAME_CLICK = "exposure1_game_click";
        //topicId
        String PROPERTY_SPECIALID = "specialID";
        //topicName
        String PROPERTY_SPECIALNAME = "specialName";
        String PROPERTY_APPID = "appid";

        String PROPERTY_APPNAME = "appName";

    }

    public interface SettingAction {
        // "游戏管家"的点击动作
        String ACTION_MANAGE_GAME_CLICK = "manage_game_click";
        String ACTION_PUSH_GAME_CLICK = "push_game_click";
        // "关于游戏中心"的点击动作
        String ACTION_ABOUT_GAME_CLICK = "about_game_click";

        String PROPERTY_PUSH_STATUS = "pushStatus";

    }

    public interface SearchAction {
        /**
         * Reported as search_activity after the same page-name conversion as
         * MainActivityAction.PAGE_NAME.
         */
        String PAGE_NAME = "SearchActivity";
        String ACTION_APPSEARCH_GAME_CONTENT = "appsearch_game_content";
        String ACTION_APPSEARCH_GAME_CLICK = "appsearch_game_click";
        String PROPERTY_PAGENAME = "pagename";

    }
}
