/* Stand-in for the AMap location SDK's AMapLocationQualityReport: the quality of a fix. */
package com.amap.api.location;

public class AMapLocationQualityReport {
}
