/*
 * Stand-in of the AMap SDK for this build: where the navigation is now (the listeners read
 * nothing of it).
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
