package com.quadato.rv.dsgame;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quadato.rv.dsgame";
    public static final String BUILD_TYPE = "release";
    public static final String CARRIER = null;
    public static final int VERSION_CODE = 11002006;
    public static final String VERSION_NAME = "11.2.6_u";

    public static final boolean isInternational = false;
    public static final boolean isChinaTelecom = false;
    public static final boolean isChinaMobile = false;
    public static final boolean isChinaUnicom = false;
}
