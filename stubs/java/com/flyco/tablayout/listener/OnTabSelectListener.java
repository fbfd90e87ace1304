/*
 * Stand-in for com.flyco.tablayout (FlycoTabLayout_Lib, not served by Maven Central): told when a
 * tab of a CommonTabLayout is tapped. Only the members the app calls.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
