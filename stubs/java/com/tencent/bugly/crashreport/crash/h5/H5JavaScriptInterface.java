/* Stand-in for Tencent Bugly's H5JavaScriptInterface: the bridge Bugly would add to a page. */
package com.tencent.bugly.crashreport.crash.h5;

public class H5JavaScriptInterface {
}
