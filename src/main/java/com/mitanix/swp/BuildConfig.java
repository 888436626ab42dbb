package com.mitanix.swp;

public final class BuildConfig {
  public static final String SHARRY_GPS_LAT = "50.0755";
  public static final String SHARRY_GPS_LNG = "14.4378";
}
