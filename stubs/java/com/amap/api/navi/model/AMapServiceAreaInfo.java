/*
 * Stand-in of the AMap SDK for this build: a navigation event type that the activities' listener
 * methods name; this engine sends none of them.
 */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
