/*
 * Stand-in of the AMap SDK for this build: the checked error of the search part.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Android's geocoder could not answer. */
    public static final int CODE_GEOCODER_FAILED = 1804;

    public AMapException(String message) {
        super(message);
    }
}
