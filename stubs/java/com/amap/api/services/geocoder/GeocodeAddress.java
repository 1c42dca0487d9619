/*
 * Stand-in of the AMap SDK for this build: one point found for an address (the app only counts
 * them).
 */
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
