/* Stand-in for Tencent Bugly's Beta (upgrade service, not rebuilt): no upgrade is ever offered. */
package com.tencent.bugly.beta;

public class Beta {
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
