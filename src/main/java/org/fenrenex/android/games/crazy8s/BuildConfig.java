package org.fenrenex.android.games.crazy8s;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.fenrenex.android.games.crazy8s.prod";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 337922429;
  public static final String VERSION_NAME = "1.37.6";
  public static final int PLATFORM = 0;
  public static final int DIST = 1;
}
