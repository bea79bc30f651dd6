// Stand-in for com.meizu.statsapp.v3.InitConfig of the maker's usage-statistics SDK: the settings
// given to UsageStatsProxy3.init.
package com.meizu.statsapp.v3;

public class InitConfig {
    boolean reportLocation;
    boolean offline;

    public InitConfig setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
        return this;
    }

    public InitConfig setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }
}
