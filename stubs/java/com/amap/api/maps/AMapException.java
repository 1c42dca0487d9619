/*
 * Stand-in of the AMap SDK for this build: the checked error of the map and navigation parts.
 */
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
