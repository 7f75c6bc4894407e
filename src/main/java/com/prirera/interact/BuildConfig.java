package com.prirera.interact;

public final class BuildConfig {
  public static final Boolean DEBUG = Boolean.parseBoolean("false");
}
