// Stand-in for com.meizu.statsapp.v3.PkgType of the maker's usage-statistics SDK: the kind of
// package that reports.
package com.meizu.statsapp.v3;

public enum PkgType {
    APP
}
