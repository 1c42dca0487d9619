/*
 * Stand-in of the AMap SDK for this build: the outcome of a route calculation (error code 0 and
 * the route ids on success).
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final String errorDetail;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, String errorDetail, int[] routeid) {
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
