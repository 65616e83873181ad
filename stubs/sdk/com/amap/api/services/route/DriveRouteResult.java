// Stand-in for the AMap route search SDK: only the listener and result types the app names.
package com.amap.api.services.route;

public class DriveRouteResult {
}
