/* Stand-in for Tencent Bugly's beta UpgradeInfo: a published app version. */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public int versionCode;
    public String versionName;
}
