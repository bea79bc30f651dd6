/*
 * Event record for StatsReporter: TrackParamsBuilder collects up to seven optional string fields,
 * build copies them into a TrackParams that has no setters, and toMap turns them into the form
 * keys the stats upload sends.
 */
package com.meizu.flyme.appcenter.appcentersdk.stats;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackParams {

    private String positionId;

    private String requestId;

    private String keyword;

    private String biz;

    private String downloadPkg;

    private String status;

    private String action;

    public static TrackParamsBuilder builder(){
        return new TrackParamsBuilder();
    }

    /**
     * Puts only non-null, non-empty fields in a new HashMap each call, renaming keyword to kw.
     * Example: keyword "maps" and action "click" alone give {kw=maps, action=click}.
     */
    public Map<String, String> toMap(){
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(positionId))
            map.put("position_id", positionId);

        if (!TextUtils.isEmpty(requestId))
            map.put("request_id", requestId);

        if (!TextUtils.isEmpty(keyword))
            map.put("kw", keyword);

        if (!TextUtils.isEmpty(biz))
            map.put("biz", biz);

        if (!TextUtils.isEmpty(downloadPkg))
            map.put("download_pkg", downloadPkg);

        if (!TextUtils.isEmpty(status))
            map.put("status", status);

        if (!TextUtils.isEmpty(action))
            map.put("action", action);

        return map;
    }
    /**
     * Setters return this for chaining; fields never set stay null and toMap leaves them out.
     */
    public static class TrackParamsBuilder{
        private String positionId;

        private String requestId;

        private String keyword;

        private String biz;

        private String downloadPkg;

        private String status;

        private String action;


        public TrackParamsBuilder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public TrackParamsBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public TrackParamsBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public TrackParamsBuilder setBiz(String biz) {
            this.biz = biz;
            return this;
        }

        public TrackParamsBuilder setDownloadPkg(String downloadPkg) {
            this.downloadPkg = downloadPkg;
            return this;
        }

        public TrackParamsBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public TrackParamsBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        /**
         * Copies the current values, so setter calls on the same builder after build do not change
         * the object already built.
         */
        public TrackParams build(){
            TrackParams params = new TrackParams();
            params.action = this.action;
            params.biz = this.biz;
            params.keyword = this.keyword;
            params.downloadPkg = this.downloadPkg;
            params.positionId = this.positionId;
            params.requestId = this.requestId;
            params.status = this.status;
            return params;

        }
    }
}
