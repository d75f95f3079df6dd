package com.nornevik.user.iotanks;

/**
 * The build type that MainActivity picks its ad units by.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
